/*
 * Wraps a payment record so a finished payment can be shown on receipts and tracked through tips,
 * refunds and offline state. A record is built by the static newInstance factories, which copy
 * fields from a live payment wrapper and an employee id. After that, the instance methods read and
 * change that one record, which is the only state. Refund methods keep a running refunded total
 * and a list of refunded taxable amounts. The amount and tax helpers combine these figures into
 * what is left, and the string helpers turn card fields into empty-safe text for printing.
 */
package com.calvotro.common.base;

import android.content.Context;

import com.calvotro.common.R;
import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.core.CardType;
import com.calvotro.core.MerchantTenderWrapper;
import com.calvotro.core.api.dcc.DCCInfo;
import com.calvotro.core.api.payments.Payment;
import com.calvotro.core.api.payments.PaymentCardHelper;
import com.calvotro.core.api.payments.PaymentRecord;
import com.calvotro.core.api.servicecharge.ServiceChargeAmount;
import com.calvotro.core.api.taxrates.TaxableAmountRate;
import com.calvotro.core.api.terminal.fd40.TransactionData;
import com.calvotro.core.internal.calc.Decimal;
import com.calvotro.core.internal.calc.RoundingMode;
import com.calvotro.sdk.v3.employees.Employee;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class PaymentRecordWrapper {

    /**
     * The wrapped record is not final, and every method reads or writes it in place. Changes made
     * here are seen by anyone who holds the record from getPaymentRecord().
     */
    private PaymentRecord mPaymentRecord;

    public PaymentRecordWrapper(PaymentRecord paymentRecord) {
        mPaymentRecord = paymentRecord;
    }

    public PaymentRecord getPaymentRecord() {
        return mPaymentRecord;
    }

    public static PaymentRecordWrapper newInstance(PaymentWrapper paymentWrapper, Employee employee) {
        return newInstance(paymentWrapper, employee.getId());
    }

    /**
     * Starts from a fresh record and copies the payment's fields into it one by one. Fields read
     * straight from getPayment(), such as taxableAmounts, additionalCharges and paymentAttributes,
     * are assigned by reference. The record and the payment therefore share those objects.
     */
    public static PaymentRecordWrapper newInstance(PaymentWrapper paymentWrapper, String employeeId) {

        PaymentRecordWrapper paymentRecordWrapper = new PaymentRecordWrapper(new PaymentRecord());

        paymentRecordWrapper.mPaymentRecord.id = paymentWrapper.getId();
        paymentRecordWrapper.mPaymentRecord.customerId = paymentWrapper.getCustomerId();
        paymentRecordWrapper.mPaymentRecord.employeeId = employeeId;
        paymentRecordWrapper.mPaymentRecord.amount = paymentWrapper.getAmount();
        paymentRecordWrapper.mPaymentRecord.timestamp = paymentWrapper.getTimestamp();
        paymentRecordWrapper.mPaymentRecord.merchantTender = paymentWrapper.getMerchantTender().getMerchantTender();
        paymentRecordWrapper.mPaymentRecord.authorizationCode = paymentWrapper.getAuthorizationCode();
        paymentRecordWrapper.mPaymentRecord.cashTendered = paymentWrapper.getCashTendered();
        paymentRecordWrapper.mPaymentRecord.lineItems = paymentWrapper.getLineItems();
        paymentRecordWrapper.mPaymentRecord.externalPaymentId = paymentWrapper.getExternalId();
        paymentRecordWrapper.mPaymentRecord.tipAmount = paymentWrapper.getPayment().tipAmount;
        paymentRecordWrapper.mPaymentRecord.cashbackAmount = paymentWrapper.getPayment().cashbackAmount;
        paymentRecordWrapper.mPaymentRecord.taxAmount = paymentWrapper.getPayment().taxAmount;
        paymentRecordWrapper.mPaymentRecord.taxableAmounts = paymentWrapper.getPayment().taxableAmounts;
        paymentRecordWrapper.mPaymentRecord.externalReferenceId = paymentWrapper.getPayment().externalReferenceId;
        paymentRecordWrapper.mPaymentRecord.paymentAttributes = paymentWrapper.getPayment().paymentAttributes;
        // transactionInfo is copied only when it is present, so a null on the payment leaves the
        // fresh record's own value in place.
        if (paymentWrapper.getPayment().transactionInfo != null) {
            paymentRecordWrapper.mPaymentRecord.transactionInfo = paymentWrapper.getPayment().transactionInfo;
        }

        paymentRecordWrapper.mPaymentRecord.additionalCharges = paymentWrapper.getPayment().additionalCharges;

        // The card's maskedPan is filled from getLast4(), so records built here hold only four
        // digits. The card type is worked out from the first six digits.
        if (paymentWrapper.getPaymentCard() != null) {
            paymentRecordWrapper.mPaymentRecord.card = new PaymentRecord.Card();
            paymentRecordWrapper.mPaymentRecord.card.maskedPan = paymentWrapper.getPaymentCard().getLast4();
            paymentRecordWrapper.mPaymentRecord.card.type = PaymentCardHelper.getCardType(paymentWrapper.getPaymentCard().getFirst6());
            if (paymentWrapper.getPaymentCard().transactionData != null) {
                throw null;
            }
            // These read the payment's own card field, which is set whenever getPaymentCard() is
            // non-null.
            paymentRecordWrapper.mPaymentRecord.card.isAuth = paymentWrapper.getPayment().card.isAuth;
            paymentRecordWrapper.mPaymentRecord.card.transactionNo = paymentWrapper.getPayment().card.transactionNo;
        }

        // DCC details are copied field by field into a new DCCInfo, so the record does not share
        // the payment's DCC object.
        if (paymentWrapper.getDCCInfo() != null) {
            paymentRecordWrapper.mPaymentRecord.dccInfo = new DCCInfo();
            paymentRecordWrapper.mPaymentRecord.dccInfo.inquiryRateId = paymentWrapper.getDCCInfo().inquiryRateId;
            paymentRecordWrapper.mPaymentRecord.dccInfo.dccApplied = paymentWrapper.getDCCInfo().dccApplied;
            paymentRecordWrapper.mPaymentRecord.dccInfo.foreignCurrencyCode = paymentWrapper.getDCCInfo().foreignCurrencyCode;
            paymentRecordWrapper.mPaymentRecord.dccInfo.foreignAmount = paymentWrapper.getDCCInfo().foreignAmount;
            paymentRecordWrapper.mPaymentRecord.dccInfo.exchangeRate = paymentWrapper.getDCCInfo().exchangeRate;
            paymentRecordWrapper.mPaymentRecord.dccInfo.marginRatePercentage = paymentWrapper.getDCCInfo().marginRatePercentage;
            paymentRecordWrapper.mPaymentRecord.dccInfo.exchangeRateSourceName = paymentWrapper.getDCCInfo().exchangeRateSourceName;
            paymentRecordWrapper.mPaymentRecord.dccInfo.dccEligible = paymentWrapper.getDCCInfo().dccEligible;
        }

        // The null check uses the wrapper's getServiceChangeAmount(), but the value copied is the
        // payment's serviceChargeAmount field.
        if (paymentWrapper.getServiceChangeAmount() != null) {
            paymentRecordWrapper.mPaymentRecord.serviceChargeAmount = paymentWrapper.getPayment().serviceChargeAmount;
        }

        return paymentRecordWrapper;
    }

    public String getId() {
        return mPaymentRecord.id;
    }

    /**
     * A new tender wrapper is created on each call, so callers that need it several times should
     * keep it in a local variable.
     */
    public MerchantTenderWrapper getMerchantTender() {
        return new MerchantTenderWrapper(mPaymentRecord.merchantTender);
    }

    /**
     * Returns the enum's toString() text, except that the MC constant gets a fixed longer label.
     */
    private String getCardTypeString(CardType cardType) {
        String result =  cardType.toString();
        if (cardType == CardType.MC) {
            return "MASTERCARD";
        }

        return result;
    }

    /**
     * For system credit card tenders this returns the card type and the stored masked PAN in full.
     * If the card, its type or its PAN is missing, it returns the plain word "Credit". Any other
     * tender gets the tender's label.
     */
    public String getTypeAndMaskedString() {
        MerchantTenderWrapper merchantTenderWrapper = getMerchantTender();
        if (merchantTenderWrapper.isSystemCreditCard()) {
            return ((mPaymentRecord.card == null || mPaymentRecord.card.type == null || mPaymentRecord.card.maskedPan == null)
                    ? "Credit" : (getCardTypeString(mPaymentRecord.card.type)  + " " + mPaymentRecord.card.maskedPan));
        }
        return merchantTenderWrapper.getLabel();
    }

    /**
     * Like getTypeAndMaskedString, but a PAN longer than four characters is cut to its last four.
     * For example, "XXXX1234" has length 8, so substring(4, 8) gives "1234". A PAN of four
     * characters or fewer is used as it is.
     */
    public String getTypeAndLastFour() {
        MerchantTenderWrapper merchantTenderWrapper = getMerchantTender();
        if (merchantTenderWrapper.isSystemCreditCard()) {
            return ((mPaymentRecord.card == null || mPaymentRecord.card.type == null
                    || mPaymentRecord.card.maskedPan == null) ? "Credit"
                    : ""
                    + getCardTypeString(mPaymentRecord.card.type)
                    + " "
                    + (mPaymentRecord.card.maskedPan.length() > 4 ? mPaymentRecord.card.maskedPan
                    .substring(mPaymentRecord.card.maskedPan.length() - 4,
                            mPaymentRecord.card.maskedPan.length())
                    : mPaymentRecord.card.maskedPan));
        }
        return merchantTenderWrapper.getLabel();
    }

    private ServiceChargeAmount getServiceChargeAmount() {
        return mPaymentRecord.serviceChargeAmount;
    }

    /**
     * Returns null when there is no service charge, when the charge is zero, or when
     * totalPaymentAmount is zero. The zero check keeps the code from dividing by zero.
     */
    public ServiceChargeAmount calcualteRefundServiceChargeAmount(long refundAmount, long totalPaymentAmount) {
        // figure out the refund service charge amount
        // serviceChargeAmount * (refundAmount / totalPaymentAmount)
        ServiceChargeAmount serviceChargeAmount = getServiceChargeAmount();
        if (serviceChargeAmount != null
                && serviceChargeAmount.amount.longValue() != 0
                && totalPaymentAmount != 0) {

            Decimal dcs  = new Decimal(serviceChargeAmount.amount.longValue());
            Decimal dRefundAmount = new Decimal(refundAmount);
            Decimal dTotalPayAmount = new Decimal(totalPaymentAmount);

            // The ratio is found first and rounded half-up to two places, and only then multiplied
            // by the charge. For example, a charge of 500 with a refund of 1000 out of 3000 gives
            // a ratio of 0.33, and 500 × 0.33 = 165. The two-place ratio limits precision: a
            // refund of 1 out of 3000 rounds to a ratio of 0.00, so the result is 0.
            Decimal dScsRefundAmountDec = dcs.multiply(dRefundAmount.divide(dTotalPayAmount, 2, RoundingMode.HALF_UP));
            long refundScsAmount =  dScsRefundAmountDec.setScale(0, RoundingMode.HALF_UP).longValue();

            ServiceChargeAmount refundServiceChargeAmount = new ServiceChargeAmount();
            // The refund keeps the original charge's id so it can be matched to that charge.
            refundServiceChargeAmount.id = serviceChargeAmount.id;
            refundServiceChargeAmount.amount = Long.valueOf(refundScsAmount);	// round it to integer

            return refundServiceChargeAmount;
        } else {
            return null;
        }
    }

    /**
     * For a cash tender with a recorded cashTendered, the receipt shows the cash handed over.
     * Otherwise it shows the amount plus the tip.
     */
    public String getAmountForReceipt(Currency currency) {
        if (getMerchantTender().isSystemCash() && mPaymentRecord.cashTendered != null) {
            return CurrencyUtils.longToAmountString(currency, mPaymentRecord.cashTendered);
        }
        return getAmountWithTipString(currency);
    }

    /**
     * Change is tendered cash minus the amount, with the tip not included. For example, 2000
     * tendered against 1850 gives 150. It is 0 when no cash was recorded, and the result is not
     * clamped.
     */
    public long cashChange() {
        return mPaymentRecord.cashTendered != null ? (mPaymentRecord.cashTendered - mPaymentRecord.amount) : 0;
    }

    public String cashChangeString(Currency currency) {
        return CurrencyUtils.longToAmountString(currency, cashChange());
    }

    /**
     * Returns an empty string when there is no card or no transaction type, so receipt code can
     * print the value directly.
     */
    public String getCardTxTypeString() {
        String txTypeStr = "";

        if (mPaymentRecord.card != null && mPaymentRecord.card.txType != null) {
            txTypeStr = mPaymentRecord.card.txType.name();
        }

        return txTypeStr;
    }

    public String getAuthCodeString() {
        String authCodeStr = "";

        // Returns an empty string when there is no card or neither code is set.
        if (mPaymentRecord.card != null && mPaymentRecord.card.authCode != null) {
            authCodeStr = mPaymentRecord.card.authCode;
        }

        // otherwise fall back to the status code
        else if (mPaymentRecord.card != null && mPaymentRecord.card.statusCode != null) {
            authCodeStr = mPaymentRecord.card.statusCode;
        }

        return authCodeStr;
    }

    public String getReferenceId() {
        String referenceIdStr = "";

        if (mPaymentRecord.card != null && mPaymentRecord.card.referenceId != null) {
            referenceIdStr = mPaymentRecord.card.referenceId;
        }

        return referenceIdStr;
    }

    public String getAvsResponse() {
        String avsStr = "";

        // The map is checked with containsKey before get, so a missing map or a missing "avs" key
        // gives an empty string. A key that maps to null still returns null.
        if (this.mPaymentRecord.card != null
                && mPaymentRecord.card.verificationResponses != null
                && mPaymentRecord.card.verificationResponses.containsKey("avs")) {
            avsStr = mPaymentRecord.card.verificationResponses.get("avs");
        }

        return avsStr;
    }

    public String getCvvResponse() {
        String cvvStr = "";

        // Works the same way as getAvsResponse, using the "cvv" key.
        if (this.mPaymentRecord.card != null
                && mPaymentRecord.card.verificationResponses != null
                && mPaymentRecord.card.verificationResponses.containsKey("cvv")) {
            cvvStr = mPaymentRecord.card.verificationResponses.get("cvv");
        }

        return cvvStr;
    }

    public String getApplicationIdentifier() {
        String aidStr = "";

        if (mPaymentRecord.card != null && mPaymentRecord.card.applicationIdentifier != null) {
            aidStr = mPaymentRecord.card.applicationIdentifier;
        }

        return aidStr;
    }

    /**
     * Known CVM result names are swapped for localized text. Both online PIN and offline PIN map
     * to the same "PIN verified" string, and any other value is returned as raw text. The context
     * is only used when a value matches one of these names.
     */
    public String getCvmResult(Context context) {
        String cvmResult = "";
        if (mPaymentRecord.card != null && mPaymentRecord.card.cvmResult != null) {
            cvmResult = mPaymentRecord.card.cvmResult;
            if (cvmResult.equals(TransactionData.CvmResult.NO_CVM_REQUIRED.toString())) {
                cvmResult = context.getString(R.string.cvm_no_cardholder_verification);
            } else if (mPaymentRecord.card.cvmResult.equals(TransactionData.CvmResult.ONLINE_PIN.toString())
                    || mPaymentRecord.card.cvmResult.equals(TransactionData.CvmResult.PIN.toString())) {
                cvmResult = context.getString(R.string.cvm_pin_verified);
            } else if (mPaymentRecord.card.cvmResult.equals(TransactionData.CvmResult.SIGNATURE.toString())) {
                cvmResult = context.getString(R.string.cvm_signature_verified);
            } else if (mPaymentRecord.card.cvmResult.equals(TransactionData.CvmResult.SIGNATURE_AND_PIN.toString())) {
                cvmResult = context.getString(R.string.cvm_pin_and_signature_verified);
            }
        }
        return cvmResult;
    }

    /**
     * A record whose amount is zero counts as fully refunded even when nothing was refunded,
     * because 0 >= 0.
     */
    public boolean isFullyRefunded() {
        if (mPaymentRecord.amountRefunded >= mPaymentRecord.amount) {
            return true;
        }
        // This is checked second, so a REFUNDED record with a partly refunded nonzero amount still
        // returns false.
        if (mPaymentRecord.state == Payment.State.REFUNDED && mPaymentRecord.amountRefunded == 0) {
            // all REFUNDED payments are still fully refunded, even when the paymentRecord has amountRefunded set to zero.
            return true;
        }

        return false;
    }


    public long calcTaxAmount() {
        return (mPaymentRecord.taxAmount == null)?0:mPaymentRecord.taxAmount;
    }

    public long getAmount() {
        return mPaymentRecord.amount;
    }

    public Long getTipAmount() {
        return mPaymentRecord.tipAmount;
    }

    public void setState(Payment.State state) {
        mPaymentRecord.state = state;
    }

    public Payment.State getState() {
        return mPaymentRecord.state;
    }

    /**
     * Replaces any earlier tip instead of adding to it.
     */
    public void addTip(long tipAmount) {
        mPaymentRecord.tipAmount = tipAmount;
    }

    /**
     * A missing tip counts as zero, so the amount sums below never have to deal with a null.
     */
    public long calcTipAmount() {
        return (mPaymentRecord.tipAmount == null)?0:mPaymentRecord.tipAmount.longValue();
    }

    public String getAmountString(Currency currency) {
        return CurrencyUtils.longToAmountString(currency, getAmount());
    }

    public String getAmountWithTipString(Currency currency) {
        return CurrencyUtils.longToAmountString(currency, getAmount() + calcTipAmount());
    }

    /**
     * Each call adds to the running refunded total. The taxable refund list is created the first
     * time it is needed and then appended to. A null list changes only the total.
     */
    public void addRefund(long amountRefunded, List<TaxableAmountRate> refundTaxableAmounts) {
        mPaymentRecord.amountRefunded += amountRefunded;
        if (refundTaxableAmounts != null) {
            if (mPaymentRecord.taxableAmountRefunds == null) {
                mPaymentRecord.taxableAmountRefunds = new ArrayList<>();
            }
            mPaymentRecord.taxableAmountRefunds.addAll(refundTaxableAmounts);
        }
    }

    /**
     * Only the refunded total is reset. Taxable refunds added earlier stay in the list, and
     * remainingTaxableAmounts still subtracts them.
     */
    public void clearAmountRefunded() {
        mPaymentRecord.amountRefunded = 0;
    }

    // amount + tip amount
    public long amountWithTip() {
        return mPaymentRecord.amount + calcTipAmount();
    }

    // amount - amountRefunded
    public long amountAfterRefunds() {
        return mPaymentRecord.amount - mPaymentRecord.amountRefunded;
    }

    // amountWithTip - amountRefunded
    public long amountWithTipAfterRefunds() {
        return mPaymentRecord.amount + calcTipAmount() - mPaymentRecord.amountRefunded;
    }

    // taxable amounts reduced by the refunded taxable amounts with the same id, never below zero
    public List<TaxableAmountRate> remainingTaxableAmounts() {
        // When there are no taxable amounts the result is null. When nothing has been refunded,
        // the result is the record's own list, not a copy.
        List<TaxableAmountRate> taxableAmounts = mPaymentRecord.taxableAmounts;
        if (taxableAmounts == null) {
            return null;
        }
        if (mPaymentRecord.taxableAmountRefunds == null) {
            return taxableAmounts;
        }

        // Each rate is copied, so the refunds are taken off the copies and not off the record's own rates.
        ArrayList<TaxableAmountRate> result = new ArrayList<TaxableAmountRate>();
        for (TaxableAmountRate rate : mPaymentRecord.taxableAmounts) {
            TaxableAmountRate copy = new TaxableAmountRate(rate.id, rate.name, rate.rate, rate.taxableAmount);
            copy.isVat = rate.isVat;
            copy.taxAmount = rate.taxAmount;
            result.add(copy);
        }

        // Each refund reduces every copy that has the same id, and the result is clamped at zero
        // after each subtraction. Refunds whose id matches no rate are ignored. For example, a
        // taxable amount of 1000 with refunds of 300 and then 900 goes 1000, then 700, then -200,
        // which is clamped to 0.
        for (TaxableAmountRate refund : mPaymentRecord.taxableAmountRefunds) {
            for (TaxableAmountRate remaining : result) {
                if (refund.id.equals(remaining.id)) {
                    remaining.taxableAmount -= refund.taxableAmount;
                    if (remaining.taxableAmount < 0) {
                        remaining.taxableAmount = 0L;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sets only the record's offline flag. The card entry type is set separately by setOffline.
     */
    public void setOfflineAttribute(boolean isOffline) {
        mPaymentRecord.offline = isOffline;
    }

    /**
     * The keyed or swiped entry type is written only when a card is present. Without a card, this
     * call changes nothing.
     */
    public void setOffline(boolean isManual) {
        if (mPaymentRecord.card != null) {
            if (isManual) {
                mPaymentRecord.card.entryType = "OFFLINE_KEYED";
            } else {
                mPaymentRecord.card.entryType = "OFFLINE_SWIPED";
            }
        }
    }

    public List<?> getLineItems() {
        return mPaymentRecord.lineItems;
    }
}
