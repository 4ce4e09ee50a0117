/*
 * Translates payment data between an older model built on public fields and a newer model built on
 * getters and setters, in both directions, using static methods only. Top-level converters for
 * payments, payment requests, refunds, credits and credit refunds each build the target object and
 * hand nested parts to smaller converters in this class: tenders, cards, card transactions,
 * transaction data, tax rates, line items, service charges, DCC info and German info. Enum values
 * cross between the two models by constant name through convertEnum, so each pair of enum types
 * must keep matching names. Card extras pass through the CARD_TRANSACTION_EXTRAS key list. Null
 * handling differs per method: some return null, some skip the field, and some read the argument
 * directly and need a non-null value.
 */
package com.calvotro.common2.orders.v3;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.base.PaymentRecordWrapper;
import com.calvotro.common.base.PaymentWrapper;
import com.calvotro.core.EntryType;
import com.calvotro.core.TxType;
import com.calvotro.core.api.CreditRecord;
import com.calvotro.core.api.payments.Payment;
import com.calvotro.core.api.payments.PaymentCard;
import com.calvotro.core.api.payments.PaymentCardHelper;
import com.calvotro.core.api.payments.PaymentRecord;
import com.calvotro.core.api.refunds.Refund;
import com.calvotro.core.api.servicecharge.ServiceChargeAmount;
import com.calvotro.core.api.tenders.MerchantTender;
import com.calvotro.sdk.Json;
import com.calvotro.sdk.v3.JsonHelper;
import com.calvotro.sdk.v3.base.Reference;
import com.calvotro.sdk.v3.base.Tender;
import com.calvotro.sdk.v3.merchant.TipSuggestion;
import com.calvotro.sdk.v3.pay.ErrorCode;
import com.calvotro.sdk.v3.pay.GwTxResult;
import com.calvotro.sdk.v3.pay.PaymentRequest;
import com.calvotro.sdk.v3.pay.PaymentRequestCardDetails;
import com.calvotro.sdk.v3.pay.ServiceCode1;
import com.calvotro.sdk.v3.pay.ServiceCode2;
import com.calvotro.sdk.v3.pay.ServiceCode3;
import com.calvotro.sdk.v3.pay.TransactionData;
import com.calvotro.sdk.v3.pay.TxResult;
import com.calvotro.sdk.v3.payments.AVSResult;
import com.calvotro.sdk.v3.payments.CardEntryType;
import com.calvotro.sdk.v3.payments.CardTransaction;
import com.calvotro.sdk.v3.payments.CardTransactionState;
import com.calvotro.sdk.v3.payments.CardTransactionType;
import com.calvotro.sdk.v3.payments.CardType;
import com.calvotro.sdk.v3.payments.CashAdvanceCustomerIdentification;
import com.calvotro.sdk.v3.payments.CashAdvanceExtra;
import com.calvotro.sdk.v3.payments.Credit;
import com.calvotro.sdk.v3.payments.CreditRefund;
import com.calvotro.sdk.v3.payments.CvmResult;
import com.calvotro.sdk.v3.payments.DCCInfo;
import com.calvotro.sdk.v3.payments.GermanInfo;
import com.calvotro.sdk.v3.payments.IdType;
import com.calvotro.sdk.v3.payments.LineItemPayment;
import com.calvotro.sdk.v3.payments.PaymentTaxRate;
import com.calvotro.sdk.v3.payments.Result;
import com.calvotro.sdk.v3.payments.TaxableAmountRate;
import com.calvotro.sdk.v3.payments.VaultedCard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between V2 and V3 objects.
 */
public class ObjectConverter {

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private ObjectConverter() {}

    /**
     * Whitelist of keys that both getV3CardTransactionFromV2 overloads carry from a v2 card's
     * extra data into the v3 card transaction's extra map. A key not in this array is dropped
     * during conversion. A key that is listed but absent from the source is simply not written.
     * Adding an entry here makes both converters start copying it.
     */
    public static final String[] CARD_TRANSACTION_EXTRAS = {
            "cvmResult",
            "applicationIdentifier",
            "applicationLabel",
            "availableOfflineSpendingAmount",
            "authorizingNetworkName",
            "routingIndicator",
            "signatureIndicator",
            // german fields
            "gerReceiptType", "gerConfigProductLabel", "gerTransactionType", "gerReceiptNumber",
            "gerTraceNumber", "gerOldTraceNumber", "gerTxDate", "gerTxTime", "gerCardPan",
            "gerCardSeqNumber", "gerExpirationDate", "gerCustomerPaymentDOL", "gerMerchantPaymentDOL",
            "gerConfigMerchantId", "gerHostResponsePrintDataBM60", "gerHostResponseAidParBMP53",
            "gerTerminalID",
            // alipay fields
            "aliPayTransId",
            "buyerLoginId",
            "buyerUserId",
            "cnyTransAmount",
            "exchangeRate",
            // mac fields
            "mac",
            "macKsn",
            // IPG fields
            "ipgTxId"
    };

    /**
     * Gets the line item v2 object from the v3 object
     */
    @SuppressWarnings("deprecation")
    public static List<Payment.LineItem> getV2LineItemPaymentFromV3(List<LineItemPayment> v3LineItemPayments) {
        // Returns null, not an empty list, when the input is null or empty, so callers see null in
        // both cases. Otherwise each v3 entry becomes a new v2 line item that carries only id and
        // percentage, in the same order; two input entries give a two-element list.
        List<Payment.LineItem> v2LineItemPayments = null;
        if (v3LineItemPayments != null && !v3LineItemPayments.isEmpty()) {
            v2LineItemPayments = new ArrayList<Payment.LineItem>();
            for (LineItemPayment v3lineItemPayment: v3LineItemPayments) {
                Payment.LineItem lineItemPayment = new Payment.LineItem();
                lineItemPayment.id = v3lineItemPayment.getId();
                lineItemPayment.percentage = v3lineItemPayment.getPercentage();
                v2LineItemPayments.add(lineItemPayment);
            }
        }
        return v2LineItemPayments;
    }

    /**
     * Copies the v3 card details field by field into a new v2 PaymentCard. The argument must be
     * non-null because its getters are called directly; getV2PaymentFromV3 checks for null before
     * calling.
     */
    @SuppressWarnings("deprecation")
    public static PaymentCard getV2PaymentCardFromV3(PaymentRequestCardDetails paymentRequestCardDetails) {
        PaymentCard paymentCardV2 = new PaymentCard();
        paymentCardV2.track1 = paymentRequestCardDetails.getTrack1();
        paymentCardV2.track2 = paymentRequestCardDetails.getTrack2();
        paymentCardV2.track3 = paymentRequestCardDetails.getTrack3();
        paymentCardV2.encrypted = paymentRequestCardDetails.getEncrypted();
        paymentCardV2.maskedTrack1 = paymentRequestCardDetails.getMaskedTrack1();
        paymentCardV2.maskedTrack2 = paymentRequestCardDetails.getMaskedTrack2();
        paymentCardV2.maskedTrack3 = paymentRequestCardDetails.getMaskedTrack3();
        paymentCardV2.uniqueToken = paymentRequestCardDetails.getUniqueToken();

        paymentCardV2.pan = paymentRequestCardDetails.getPan();
        paymentCardV2.firstName = paymentRequestCardDetails.getFirstName();
        paymentCardV2.lastName = paymentRequestCardDetails.getLastName();
        paymentCardV2.countryCode = paymentRequestCardDetails.getCountryCode();
        paymentCardV2.exp = paymentRequestCardDetails.getExp();

        paymentCardV2.streetAddress = paymentRequestCardDetails.getStreetAddress();
        paymentCardV2.zip = paymentRequestCardDetails.getZip();
        paymentCardV2.cvv = paymentRequestCardDetails.getCvv();
        paymentCardV2.last4 = paymentRequestCardDetails.getLast4();
        paymentCardV2.first4 = paymentRequestCardDetails.getFirst4();

        paymentCardV2.dukptSerial = paymentRequestCardDetails.getDukptSerial();
        paymentCardV2.swipeStatus = paymentRequestCardDetails.getSwipeStatus();
        paymentCardV2.fingerprint = paymentRequestCardDetails.getFingerprint();
        paymentCardV2.deviceSerial = paymentRequestCardDetails.getDeviceSerial();
        paymentCardV2.manualEntered = paymentRequestCardDetails.getManualEntered();

        paymentCardV2.async = paymentRequestCardDetails.getAsync();
        paymentCardV2.transactionNo = paymentRequestCardDetails.getTransactionNo();
        // The nested transaction data is optional: when it is absent the v2 card keeps a null
        // transactionData. Otherwise a new v2 object is filled with the same fields that
        // getV3TransactionDataFromV2 reads, so a field added in only one direction does not
        // survive a round trip.
        TransactionData transactionData = paymentRequestCardDetails.getTransactionData();
        if (transactionData != null) {
            paymentCardV2.transactionData = new com.calvotro.core.api.terminal.fd40.TransactionData();
            // Enum fields cross over through convertEnum, which maps by constant name and keeps
            // null as null. A v3 constant with no v2 constant of the same name makes Enum.valueOf
            // throw IllegalArgumentException, and that stops the whole card conversion.
            paymentCardV2.transactionData.txResult = convertEnum(transactionData.getTxResult(), com.calvotro.core.api.terminal.fd40.TransactionData.TxResult.class);
            paymentCardV2.transactionData.txError = convertEnum(transactionData.getTxError(), com.calvotro.core.api.terminal.fd40.TransactionData.ErrorCode.class);
            paymentCardV2.transactionData.amount = transactionData.getAmount();
            paymentCardV2.transactionData.tipAmount = transactionData.getTipAmount();
            paymentCardV2.transactionData.cashBackAmount = transactionData.getCashBackAmount();
            paymentCardV2.transactionData.availableOfflineSpendingAmount = transactionData.getAvailableOfflineSpendingAmount();
            paymentCardV2.transactionData.errorCode = transactionData.getErrorCode();
            paymentCardV2.transactionData.errorText = transactionData.getErrorText();
            paymentCardV2.transactionData.transactionDate = transactionData.getTransactionDate();
            paymentCardV2.transactionData.transactionTime = transactionData.getTransactionTime();

            paymentCardV2.transactionData.msrContainer = transactionData.getMsrContainer();
            paymentCardV2.transactionData.msrMaskedTrack1 = transactionData.getMsrMaskedTrack1();
            paymentCardV2.transactionData.msrMaskedTrack2 = transactionData.getMsrMaskedTrack2();
            paymentCardV2.transactionData.maskedManualPan = transactionData.getMaskedManualPan();

            paymentCardV2.transactionData.sredContainer = transactionData.getSredContainer();
            paymentCardV2.transactionData.sred = transactionData.getSred();
            paymentCardV2.transactionData.ksn = transactionData.getKsn();

            paymentCardV2.transactionData.transArmorContainer = transactionData.getTransArmorContainer();
            paymentCardV2.transactionData.transArmorKey = transactionData.getTransArmorKey();
            paymentCardV2.transactionData.transArmorKeyId = transactionData.getTransArmorKeyId();
            paymentCardV2.transactionData.transArmorEncryptedTrack1 = transactionData.getTransArmorEncryptedTrack1();
            paymentCardV2.transactionData.transArmorEncryptedTrack2 = transactionData.getTransArmorEncryptedTrack2();

            paymentCardV2.transactionData.iccContainer = transactionData.getIccContainer();
            paymentCardV2.transactionData.iccApplicationInterchangeProfile = transactionData.getIccApplicationInterchangeProfile();

            paymentCardV2.transactionData.iccMaskedEmv57 = transactionData.getIccMaskedEmv57();
            paymentCardV2.transactionData.iccMaskedEmv5A = transactionData.getIccMaskedEmv5A();
            paymentCardV2.transactionData.iccApplicationPanSequenceNumber = transactionData.getIccApplicationPanSequenceNumber();

            paymentCardV2.transactionData.iccAmountAuthorized = transactionData.getIccAmountAuthorized();
            paymentCardV2.transactionData.iccTransactionCurrencyCode = transactionData.getIccTransactionCurrencyCode();
            paymentCardV2.transactionData.iccTransactionCurrencyExponent = transactionData.getIccTransactionCurrencyExponent();
            paymentCardV2.transactionData.iccApplicationUsageControl = transactionData.getIccApplicationUsageControl();
            paymentCardV2.transactionData.iccIssuerActionCodeDefault = transactionData.getIccIssuerActionCodeDefault();
            paymentCardV2.transactionData.iccIssuerActionCodeDenial = transactionData.getIccIssuerActionCodeDenial();
            paymentCardV2.transactionData.iccIssuerActionCodeOnline = transactionData.getIccIssuerActionCodeOnline();
            paymentCardV2.transactionData.iccApplicationLabel = transactionData.getIccApplicationLabel();
            paymentCardV2.transactionData.iccApplicationCryptogram = transactionData.getIccApplicationCryptogram();
            paymentCardV2.transactionData.iccApplicationIdentifierCard = transactionData.getIccApplicationIdentifierCard();
            paymentCardV2.transactionData.iccApplicationIdentifierTerminal = transactionData.getIccApplicationIdentifierTerminal();
            paymentCardV2.transactionData.iccApplicationTransactionCounter = transactionData.getIccApplicationTransactionCounter();
            paymentCardV2.transactionData.iccApplicationVersionNumber = transactionData.getIccApplicationVersionNumber();
            paymentCardV2.transactionData.iccCryptogramInformationData = transactionData.getIccCryptogramInformationData();
            paymentCardV2.transactionData.iccCvmResults = transactionData.getIccCvmResults();
            paymentCardV2.transactionData.iccInterfaceDeviceSerialNumber = transactionData.getIccInterfaceDeviceSerialNumber();
            paymentCardV2.transactionData.iccIssuerApplicationData = transactionData.getIccIssuerApplicationData();
            paymentCardV2.transactionData.iccPosEntryModeCode = transactionData.getIccPosEntryModeCode();
            paymentCardV2.transactionData.iccTerminalCapabilities = transactionData.getIccTerminalCapabilities();
            paymentCardV2.transactionData.iccTerminalCountryCode = transactionData.getIccTerminalCountryCode();
            paymentCardV2.transactionData.iccTerminalType = transactionData.getIccTerminalType();
            paymentCardV2.transactionData.iccTvr = transactionData.getIccTvr();
            paymentCardV2.transactionData.iccTransactionDate = transactionData.getIccTransactionDate();
            paymentCardV2.transactionData.iccTsi = transactionData.getIccTsi();
            paymentCardV2.transactionData.iccTransactionType = transactionData.getIccTransactionType();
            paymentCardV2.transactionData.iccUnpredictableNumber = transactionData.getIccUnpredictableNumber();

            paymentCardV2.transactionData.iccTransactionTime = transactionData.getIccTransactionTime();
            paymentCardV2.transactionData.iccAdditionalTerminalCapabilities = transactionData.getIccAdditionalTerminalCapabilities();
            paymentCardV2.transactionData.iccTransactionCategoryCode = transactionData.getIccTransactionCategoryCode();
            paymentCardV2.transactionData.iccIssuerApplicationPreferredName = transactionData.getIccIssuerApplicationPreferredName();
            paymentCardV2.transactionData.iccCardholderName = transactionData.getIccCardholderName();
            paymentCardV2.transactionData.iccIssuerCodeTableIndex = transactionData.getIccIssuerCodeTableIndex();

            paymentCardV2.transactionData.pinBlockContainer = transactionData.getPinBlockContainer();
            paymentCardV2.transactionData.pinBlock = transactionData.getPinBlock();
            paymentCardV2.transactionData.pinBlockKsn = transactionData.getPinBlockKsn();

            paymentCardV2.transactionData.gwContainer = transactionData.getGwContainer();
            paymentCardV2.transactionData.gwIssuerAuthenticationData = transactionData.getGwIssuerAuthenticationData();
            paymentCardV2.transactionData.gwIssuerScriptTemplate1 = transactionData.getGwIssuerScriptTemplate1();
            paymentCardV2.transactionData.gwIssuerScriptTemplate2 = transactionData.getGwIssuerScriptTemplate2();
            paymentCardV2.transactionData.gwIssuerAuthorizationResponseCode = transactionData.getGwIssuerAuthorizationResponseCode();
            paymentCardV2.transactionData.gwMessageControlField = transactionData.getGwMessageControlField();

            // These five enum fields convert the same way, so each v3 and v2 enum pair here must
            // share constant names.
            paymentCardV2.transactionData.gwTxResult = convertEnum(transactionData.getGwTxResult(), com.calvotro.core.api.terminal.fd40.TransactionData.GwTxResult.class);
            paymentCardV2.transactionData.cvmResult = convertEnum(transactionData.getCvmResult(), com.calvotro.core.api.terminal.fd40.TransactionData.CvmResult.class);
            paymentCardV2.transactionData.serviceCode1 = convertEnum(transactionData.getServiceCode1(), com.calvotro.core.api.terminal.fd40.TransactionData.ServiceCode1.class);
            paymentCardV2.transactionData.serviceCode2 = convertEnum(transactionData.getServiceCode2(), com.calvotro.core.api.terminal.fd40.TransactionData.ServiceCode2.class);
            paymentCardV2.transactionData.serviceCode3 = convertEnum(transactionData.getServiceCode3(), com.calvotro.core.api.terminal.fd40.TransactionData.ServiceCode3.class);
        }
        return paymentCardV2;
    }


    /**
     * @param paymentCardV2 a payment card
     * @return the v3 payment request card details
     */
    @SuppressWarnings("deprecation")
    public static PaymentRequestCardDetails getV3PaymentCardFromV2(PaymentCard paymentCardV2) {
        // Builds v3 card details from a v2 card. Most fields copy straight across. First name,
        // last name, expiration, last four, leading digits and the dukptSerial value are read
        // through PaymentCardHelper instead of the raw fields, so that helper's logic decides the
        // v3 values.
        PaymentRequestCardDetails paymentRequestCardDetails = new PaymentRequestCardDetails();
        paymentRequestCardDetails.setTrack1(paymentCardV2.track1);
        paymentRequestCardDetails.setTrack2(paymentCardV2.track2);
        paymentRequestCardDetails.setTrack3(paymentCardV2.track3);
        paymentRequestCardDetails.setEncrypted(paymentCardV2.encrypted);
        paymentRequestCardDetails.setMaskedTrack1(paymentCardV2.maskedTrack1);
        paymentRequestCardDetails.setMaskedTrack2(paymentCardV2.maskedTrack2);
        paymentRequestCardDetails.setMaskedTrack3(paymentCardV2.maskedTrack3);
        paymentRequestCardDetails.setUniqueToken(paymentCardV2.uniqueToken);

        paymentRequestCardDetails.setPan(paymentCardV2.pan);
        paymentRequestCardDetails.setFirstName(PaymentCardHelper.getFirstName(paymentCardV2));
        paymentRequestCardDetails.setLastName(PaymentCardHelper.getLastName(paymentCardV2));
        paymentRequestCardDetails.setCountryCode(paymentCardV2.countryCode);
        paymentRequestCardDetails.setExp(PaymentCardHelper.getExpiration(paymentCardV2));

        paymentRequestCardDetails.setStreetAddress(paymentCardV2.streetAddress);
        paymentRequestCardDetails.setZip(paymentCardV2.zip);
        paymentRequestCardDetails.setCvv(paymentCardV2.cvv);
        paymentRequestCardDetails.setLast4(PaymentCardHelper.getLast4(paymentCardV2));
        paymentRequestCardDetails.setFirst4(PaymentCardHelper.getFirst6(paymentCardV2));

        paymentRequestCardDetails.setDukptSerial(PaymentCardHelper.getDukptSerial(paymentCardV2));
        paymentRequestCardDetails.setSwipeStatus(paymentCardV2.swipeStatus);
        paymentRequestCardDetails.setFingerprint(paymentCardV2.fingerprint);
        paymentRequestCardDetails.setDeviceSerial(paymentCardV2.deviceSerial);
        paymentRequestCardDetails.setManualEntered(paymentCardV2.manualEntered);

        paymentRequestCardDetails.setAsync(paymentCardV2.async);

        // Card type is derived from the leading digits that PaymentCardHelper.getFirst6 returns
        // rather than copied. Entry type comes from PaymentCardHelper.getEntryType. Both helper
        // results are then mapped into the v3 enums by constant name.
        paymentRequestCardDetails.setCardType(convertEnum(PaymentCardHelper.getCardType(PaymentCardHelper.getFirst6(paymentCardV2)), CardType.class));
        paymentRequestCardDetails.setEntryType(convertEnum(PaymentCardHelper.getEntryType(paymentCardV2), CardEntryType.class));
        paymentRequestCardDetails.setTransactionNo(paymentCardV2.transactionNo);
        // getV3TransactionDataFromV2 accepts null and returns null, so a card without transaction
        // data needs no guard here.
        paymentRequestCardDetails.setTransactionData(getV3TransactionDataFromV2(paymentCardV2.transactionData));
        return paymentRequestCardDetails;
    }

    public static TransactionData getV3TransactionDataFromV2(com.calvotro.core.api.terminal.fd40.TransactionData v2TransactionData) {
        TransactionData transactionData;

        // A null input returns null, so callers can pass an optional field straight through.
        // Otherwise every field below is copied into a new v3 TransactionData, and enum fields go
        // through convertEnum by name. The field set mirrors the one filled in
        // getV2PaymentCardFromV3.
        if (null == v2TransactionData) {
            transactionData = null;
        } else {
            transactionData = new TransactionData();

            transactionData.setTxResult(convertEnum(v2TransactionData.txResult, TxResult.class));
            transactionData.setTxError(convertEnum(v2TransactionData.txError, ErrorCode.class));
            transactionData.setAmount(v2TransactionData.amount);
            transactionData.setTipAmount(v2TransactionData.tipAmount);
            transactionData.setCashBackAmount(v2TransactionData.cashBackAmount);
            transactionData.setAvailableOfflineSpendingAmount(v2TransactionData.availableOfflineSpendingAmount);
            transactionData.setErrorCode(v2TransactionData.errorCode);
            transactionData.setErrorText(v2TransactionData.errorText);
            transactionData.setTransactionDate(v2TransactionData.transactionDate);
            transactionData.setTransactionTime(v2TransactionData.transactionTime);

            transactionData.setMsrContainer(v2TransactionData.msrContainer);
            transactionData.setMsrMaskedTrack1(v2TransactionData.msrMaskedTrack1);
            transactionData.setMsrMaskedTrack2(v2TransactionData.msrMaskedTrack2);
            transactionData.setMaskedManualPan(v2TransactionData.maskedManualPan);

            transactionData.setSredContainer(v2TransactionData.sredContainer);
            transactionData.setSred(v2TransactionData.sred);
            transactionData.setKsn(v2TransactionData.ksn);

            transactionData.setTransArmorContainer(v2TransactionData.transArmorContainer);
            transactionData.setTransArmorKey(v2TransactionData.transArmorKey);
            transactionData.setTransArmorKeyId(v2TransactionData.transArmorKeyId);
            transactionData.setTransArmorEncryptedTrack1(v2TransactionData.transArmorEncryptedTrack1);
            transactionData.setTransArmorEncryptedTrack2(v2TransactionData.transArmorEncryptedTrack2);

            transactionData.setIccContainer(v2TransactionData.iccContainer);
            transactionData.setIccApplicationInterchangeProfile(v2TransactionData.iccApplicationInterchangeProfile);

            transactionData.setIccMaskedEmv57(v2TransactionData.iccMaskedEmv57);
            transactionData.setIccMaskedEmv5A(v2TransactionData.iccMaskedEmv5A);
            transactionData.setIccApplicationPanSequenceNumber(v2TransactionData.iccApplicationPanSequenceNumber);

            transactionData.setIccAmountAuthorized(v2TransactionData.iccAmountAuthorized);
            transactionData.setIccTransactionCurrencyCode(v2TransactionData.iccTransactionCurrencyCode);
            transactionData.setIccTransactionCurrencyExponent(v2TransactionData.iccTransactionCurrencyExponent);
            transactionData.setIccApplicationUsageControl(v2TransactionData.iccApplicationUsageControl);
            transactionData.setIccIssuerActionCodeDefault(v2TransactionData.iccIssuerActionCodeDefault);
            transactionData.setIccIssuerActionCodeDenial(v2TransactionData.iccIssuerActionCodeDenial);
            transactionData.setIccIssuerActionCodeOnline(v2TransactionData.iccIssuerActionCodeOnline);
            transactionData.setIccApplicationLabel(v2TransactionData.iccApplicationLabel);
            transactionData.setIccApplicationCryptogram(v2TransactionData.iccApplicationCryptogram);
            transactionData.setIccApplicationIdentifierCard(v2TransactionData.iccApplicationIdentifierCard);
            transactionData.setIccApplicationIdentifierTerminal(v2TransactionData.iccApplicationIdentifierTerminal);
            transactionData.setIccApplicationTransactionCounter(v2TransactionData.iccApplicationTransactionCounter);
            transactionData.setIccApplicationVersionNumber(v2TransactionData.iccApplicationVersionNumber);
            transactionData.setIccCryptogramInformationData(v2TransactionData.iccCryptogramInformationData);
            transactionData.setIccCvmResults(v2TransactionData.iccCvmResults);
            transactionData.setIccInterfaceDeviceSerialNumber(v2TransactionData.iccInterfaceDeviceSerialNumber);
            transactionData.setIccIssuerApplicationData(v2TransactionData.iccIssuerApplicationData);
            transactionData.setIccPosEntryModeCode(v2TransactionData.iccPosEntryModeCode);
            transactionData.setIccTerminalCapabilities(v2TransactionData.iccTerminalCapabilities);
            transactionData.setIccTerminalCountryCode(v2TransactionData.iccTerminalCountryCode);
            transactionData.setIccTerminalType(v2TransactionData.iccTerminalType);
            transactionData.setIccTvr(v2TransactionData.iccTvr);
            transactionData.setIccTransactionDate(v2TransactionData.iccTransactionDate);
            transactionData.setIccTsi(v2TransactionData.iccTsi);
            transactionData.setIccTransactionType(v2TransactionData.iccTransactionType);
            transactionData.setIccUnpredictableNumber(v2TransactionData.iccUnpredictableNumber);
            transactionData.setIccTransactionTime(v2TransactionData.iccTransactionTime);
            transactionData.setIccAdditionalTerminalCapabilities(v2TransactionData.iccAdditionalTerminalCapabilities);
            transactionData.setIccTransactionCategoryCode(v2TransactionData.iccTransactionCategoryCode);
            transactionData.setIccIssuerApplicationPreferredName(v2TransactionData.iccIssuerApplicationPreferredName);
            transactionData.setIccCardholderName(v2TransactionData.iccCardholderName);
            transactionData.setIccIssuerCodeTableIndex(v2TransactionData.iccIssuerCodeTableIndex);

            transactionData.setPinBlockContainer(v2TransactionData.pinBlockContainer);
            transactionData.setPinBlock(v2TransactionData.pinBlock);
            transactionData.setPinBlockKsn(v2TransactionData.pinBlockKsn);

            transactionData.setGwContainer(v2TransactionData.gwContainer);
            transactionData.setGwIssuerAuthenticationData(v2TransactionData.gwIssuerAuthenticationData);
            transactionData.setGwIssuerScriptTemplate1(v2TransactionData.gwIssuerScriptTemplate1);
            transactionData.setGwIssuerScriptTemplate2(v2TransactionData.gwIssuerScriptTemplate2);
            transactionData.setGwIssuerAuthorizationResponseCode(v2TransactionData.gwIssuerAuthorizationResponseCode);
            transactionData.setGwMessageControlField(v2TransactionData.gwMessageControlField);

            transactionData.setGwTxResult(convertEnum(v2TransactionData.gwTxResult, GwTxResult.class));
            transactionData.setCvmResult(convertEnum(v2TransactionData.cvmResult, CvmResult.class));
            transactionData.setServiceCode1(convertEnum(v2TransactionData.serviceCode1, ServiceCode1.class));
            transactionData.setServiceCode2(convertEnum(v2TransactionData.serviceCode2, ServiceCode2.class));
            transactionData.setServiceCode3(convertEnum(v2TransactionData.serviceCode3, ServiceCode3.class));

            transactionData.setAvailableOfflineSpendingAmount(v2TransactionData.availableOfflineSpendingAmount);
        }
        return transactionData;
    }

    @SuppressWarnings("deprecation")
    public static Payment getV2PaymentFromV3(PaymentRequest paymentRequest) {
        // Builds a v2 Payment for an outgoing request. The tender is converted without a null
        // check, so the request must carry a tender. The card is converted only when present. The
        // timestamp is not taken from the request; it is the clock time at conversion.
        Payment paymentV2 = new Payment();
        paymentV2.id = paymentRequest.getId();
        paymentV2.amount = paymentRequest.getAmount();
        paymentV2.taxAmount = paymentRequest.getTaxAmount();
        paymentV2.tipAmount = paymentRequest.getTipAmount();
        paymentV2.merchantTender = getV2TenderFromV3(paymentRequest.getTender());
        PaymentRequestCardDetails paymentRequestCardDetails = paymentRequest.getCard();
        if (paymentRequestCardDetails != null) {
            paymentV2.card = getV2PaymentCardFromV3(paymentRequest.getCard());
        }
        paymentV2.authorizationCode = paymentRequest.getAuthorizationCode();
        paymentV2.cashTendered = paymentRequest.getCashTendered();
        paymentV2.externalPaymentId = paymentRequest.getExternalPaymentId();
        // Line items, taxable rates and service charge each go through helpers that return null
        // for null input, so missing v3 parts become null v2 fields. Line items also become null
        // when the v3 list is empty, while an empty taxable-rate list stays an empty list.
        paymentV2.lineItems = getV2LineItemPaymentFromV3(paymentRequest.getLineItems());
        paymentV2.taxableAmounts = getV2TaxableAmountRateFromV3(paymentRequest.getTaxableAmountRates());
        paymentV2.serviceChargeAmount = getV2ServiceChargeAmountFromV3(paymentRequest.getServiceChargeAmount());

        //setting the timestamp
        paymentV2.timestamp = System.currentTimeMillis();
        paymentV2.serviceChargeAmount = getV2ServiceChargeAmountFromV3(paymentRequest.getServiceChargeAmount());
        return paymentV2;
    }

    @SuppressWarnings("deprecation")
    public static Payment getV2PaymentFromV3Payment(com.calvotro.sdk.v3.payments.Payment v3Payment) {
        // Only non-card payments are handled. A v3 payment that carries a card transaction throws
        // UnsupportedOperationException before any object is built, so callers must check
        // hasCardTransaction first or handle the exception.
        if (v3Payment.hasCardTransaction()) {
            throw new UnsupportedOperationException("card transaction conversion not supported");
        }
        Payment v2Payment = new Payment();
        v2Payment.id = v3Payment.getId();
        v2Payment.amount = v3Payment.getAmount();
        v2Payment.taxAmount = v3Payment.getTaxAmount();
        v2Payment.tipAmount = v3Payment.getTipAmount();
        // The tender is required, because getV2TenderFromV3 calls its getters directly.
        v2Payment.merchantTender = getV2TenderFromV3(v3Payment.getTender());
        v2Payment.cashTendered = v3Payment.getCashTendered();
        v2Payment.externalPaymentId = v3Payment.getExternalPaymentId();
        v2Payment.lineItems = getV2LineItemPaymentFromV3(v3Payment.getLineItemPayments());
        v2Payment.serviceChargeAmount = getV2ServiceChargeAmountFromV3(v3Payment.getServiceCharge());
        // As in getV2PaymentFromV3, the timestamp is the conversion time, not a time taken from
        // the v3 payment.
        v2Payment.timestamp = System.currentTimeMillis();
        return v2Payment;
    }

    @SuppressWarnings("deprecation")
    public static Refund getV2RefundFromV3(com.calvotro.sdk.v3.payments.Refund v3Refund) {
        // Builds a v2 Refund. The v3 refund must carry a payment reference, because its id is read
        // without a null check. Every other nested part is copied only when its isNotNull check
        // passes, and otherwise the v2 field keeps its default.
        Refund v2Refund = new Refund();

        v2Refund.amount = v3Refund.getAmount();
        v2Refund.taxAmount = v3Refund.getTaxAmount();
        v2Refund.paymentId = v3Refund.getPayment().getId();
        v2Refund.tipAmount = v3Refund.getTipAmount();

        v2Refund.id = v3Refund.getId();
        if (v3Refund.isNotNullOverrideMerchantTender()) {
            v2Refund.overrideMerchantTender = getV2TenderFromV3(v3Refund.getOverrideMerchantTender());
        }
        if (v3Refund.isNotNullServiceChargeAmount()) {
            v2Refund.serviceChargeAmount = getV2ServiceChargeAmountFromV3(v3Refund.getServiceChargeAmount());
        }
        if (v3Refund.isNotNullTaxableAmountRates()) {
            v2Refund.taxableAmounts = getV2TaxableAmountRateFromV3(v3Refund.getTaxableAmountRates());
        }
        if (v3Refund.isNotNullEmployee()) {
            v2Refund.employeeId = v3Refund.getEmployee().getId();
        }

        // Line item references are flattened to their ids in order: references with ids A and B
        // become the string list A, B. If the v3 refund has no line items, the v2 list stays
        // unset.
        if (v3Refund.isNotNullLineItems()) {
            List<String> lineItemIds = new ArrayList<String>();
            for (Reference lineItem: v3Refund.getLineItems()) {
                lineItemIds.add(lineItem.getId());
            }
            v2Refund.lineItemIds = lineItemIds;
        }

        return v2Refund;
    }

    @SuppressWarnings("deprecation")
    public static ServiceChargeAmount getV2ServiceChargeAmountFromV3(com.calvotro.sdk.v3.payments.ServiceChargeAmount v3ServiceChargeAmount) {
        // Null input gives null. Otherwise the result is a new v2 service charge with the same id
        // and amount.
        ServiceChargeAmount v2ServiceChargeAmount = null;
        if (v3ServiceChargeAmount != null) {
            v2ServiceChargeAmount = new ServiceChargeAmount();
            v2ServiceChargeAmount.id = v3ServiceChargeAmount.getId();
            v2ServiceChargeAmount.amount = v3ServiceChargeAmount.getAmount();
        }
        return v2ServiceChargeAmount;
    }

    @SuppressWarnings("deprecation")
    public static List<com.calvotro.core.api.taxrates.TaxableAmountRate> getV2TaxableAmountRateFromV3(List<TaxableAmountRate> v3TaxableAmountRates) {
        // Three cases keep the shape of the input. Null returns null. An empty list returns
        // Collections.emptyList(), which is immutable, so callers cannot add to it. A non-empty
        // list returns a new ArrayList of the same size, with one v2 rate per v3 rate in order.
        List<com.calvotro.core.api.taxrates.TaxableAmountRate> v2TaxableAmountRates = null;

        if (null == v3TaxableAmountRates) {
            v2TaxableAmountRates = null;
        } else if (v3TaxableAmountRates.isEmpty()) {
            v2TaxableAmountRates = Collections.emptyList();
        } else {
            v2TaxableAmountRates = new ArrayList<com.calvotro.core.api.taxrates.TaxableAmountRate>(v3TaxableAmountRates.size());
            for (TaxableAmountRate v3TaxableAmountRate: v3TaxableAmountRates) {
                com.calvotro.core.api.taxrates.TaxableAmountRate taxableAmountRate = new com.calvotro.core.api.taxrates.TaxableAmountRate();
                taxableAmountRate.id = v3TaxableAmountRate.getId();
                taxableAmountRate.rate = v3TaxableAmountRate.getRate();
                taxableAmountRate.taxableAmount = v3TaxableAmountRate.getTaxableAmount();
                taxableAmountRate.taxAmount = v3TaxableAmountRate.getTaxAmount();
                // isVat is copied only when the v3 rate has it set, so an unset flag leaves the v2
                // field at its default instead of overwriting it.
                if (v3TaxableAmountRate.isNotNullIsVat()) {
                    taxableAmountRate.isVat = v3TaxableAmountRate.getIsVat();
                }
                v2TaxableAmountRates.add(taxableAmountRate);
            }
        }
        return v2TaxableAmountRates;
    }

    public static MerchantTender getV2TenderFromV3(Tender v3Tender) {
        // The tender must be non-null, because its getters are called directly. editable falls
        // back to false when the v3 value is unset. The other flags are passed on exactly as their
        // getters return them.
        return new MerchantTender(
                v3Tender.getId(),
                v3Tender.isNotNullEditable() ? v3Tender.getEditable(): false,
                v3Tender.getLabelKey(),
                v3Tender.getLabel(),
                v3Tender.getOpensCashDrawer(),
                v3Tender.getEnabled(),
                v3Tender.getVisible(),
                v3Tender.getInstructions());
    }

    /**
     * Create a {@link CardTransaction} based on a {@link PaymentRecord.Card}.
     */
    @SuppressWarnings("deprecation")
    public static CardTransaction getV3CardTransactionFromV2(PaymentRecord.Card v2Card) {
        // A null card returns null. Otherwise the card fields are copied, last four is trimmed
        // from maskedPan, and an extras map is assembled in two passes. State is then chosen from
        // the transaction type, and the enums are mapped by name.
        CardTransaction v3CardTx = null;

        if (v2Card != null){
            v3CardTx = new CardTransaction();
            v3CardTx.setAuthCode(v2Card.authCode);

            if (v2Card.type != null) {
                v3CardTx.setCardType(convertEnum(v2Card.type, CardType.class));
            }
            if (null != v2Card.maskedPan) {
                // The maskedPan might not actually be masked.
                // We just want the last 4 digits.
                final String last4 = v2Card.maskedPan.length() > 4 ? v2Card.maskedPan.substring(v2Card.maskedPan.length() - 4, v2Card.maskedPan.length()) : v2Card.maskedPan;
                // A 16-character value ending in 1234 gives the substring of its last four
                // characters, 1234. A value of four characters or fewer, such as 12, is stored
                // whole.
                v3CardTx.setLast4(last4);
            }

            // When verification responses exist, two entries are written. cvv holds the value
            // stored under that key in the responses. verification holds the whole response map
            // serialized as a JSON object string.
            if(v2Card.verificationResponses != null) {

                Map<String, String> extra;
                if (v3CardTx.isNotNullExtra()) {
                    extra = v3CardTx.getExtra();
                } else {
                    extra = new HashMap<String, String>();
                }
                extra.put("cvv", v2Card.verificationResponses.get("cvv"));
                extra.put("verification", new JSONObject(v2Card.verificationResponses).toString());
                v3CardTx.setExtra(extra);
            }

            // Add extra field values here
            Map<String, String> extra;
            // The extras map is read again after the verification step, so those two entries are
            // kept. Whitelisted keys from v2Card.extra are then added on top. cvv and verification
            // are not in CARD_TRANSACTION_EXTRAS, so this pass cannot overwrite them.
            if (v3CardTx.isNotNullExtra()) {
                extra = v3CardTx.getExtra();
            } else {
                extra = new HashMap<String, String>();
            }

            if (v2Card.extra != null) {
                for (String f : CARD_TRANSACTION_EXTRAS) {
                    if (v2Card.extra.containsKey(f)) {
                        extra.put(f, v2Card.extra.get(f));
                    }
                }
            }

            // Every non-null card reaches setExtra, so the result always carries an extras map,
            // which is empty when nothing was copied.
            v3CardTx.setExtra(extra);

            v3CardTx.setReferenceId(v2Card.referenceId);
            v3CardTx.setTransactionNo(v2Card.transactionNo);
            // A PREAUTH transaction type yields PENDING state. Any other type, including a null
            // type, yields CLOSED.
            if (v2Card.txType != null && v2Card.txType == TxType.PREAUTH) {
                v3CardTx.setState(CardTransactionState.PENDING);
            } else {
                v3CardTx.setState(CardTransactionState.CLOSED);
            }
            // The entry type string must exactly match a CardEntryType constant name. Any other
            // non-null value makes valueOf throw IllegalArgumentException out of this method. The
            // CreditRecord overload instead uppercases the value and catches that failure.
            v3CardTx.setEntryType(v2Card.entryType != null ? CardEntryType.valueOf(v2Card.entryType) : null);

            // Transaction type and AVS result are mapped by constant name and left unset when
            // null.
            if (v2Card.txType != null) {
                v3CardTx.setType(convertEnum(v2Card.txType, CardTransactionType.class));
            }
            if (v2Card.avsResult != null) {
                v3CardTx.setAvsResult(convertEnum(v2Card.avsResult, AVSResult.class));
            }

            v3CardTx.setCardholderName(v2Card.cardholderName);
            v3CardTx.setToken(v2Card.token);
            // getV3VaultedCardFromV2 returns null for a missing or invalid vaulted card, so this
            // may set null.
            v3CardTx.setVaultedCard(getV3VaultedCardFromV2(v2Card.vaultedCard));
        }

        return v3CardTx;
    }

    public static VaultedCard getV3VaultedCardFromV2(com.calvotro.core.api.payments.VaultedCard vaultedCard) {
        // Returns a v3 vaulted card only when the input is non-null and passes
        // VaultedCard.isValid; otherwise it returns null. The expiration date comes from the
        // card's extra map under the exp key, not from a dedicated field, so a valid card needs
        // that map present.
        VaultedCard v3VaultedCard = null;

        if (vaultedCard != null && com.calvotro.core.api.payments.VaultedCard.isValid(vaultedCard)) {
            String first6 = vaultedCard.first6;
            String last4 = vaultedCard.last4;
            String cardholderName = vaultedCard.cardholderName;
            String expirationDate = vaultedCard.extra.get("exp");
            String token = vaultedCard.token;

            return new VaultedCard()
                    .setFirst6(first6)
                    .setLast4(last4)
                    .setCardholderName(cardholderName)
                    .setExpirationDate(expirationDate)
                    .setToken(token)
                    ;
        }

        return v3VaultedCard;
    }

    /**
     * Create a {@link CardTransaction} based on a {@link CreditRecord.Card}.
     */
    @SuppressWarnings("deprecation")
    public static CardTransaction getV3CardTransactionFromV2(CreditRecord.Card v2Card) {
        // A null card returns null. Unlike the payment-record overload, state is always CLOSED,
        // the extras hold only whitelisted keys, and no verification entries are added.
        CardTransaction v3CardTx = null;

        if (v2Card != null){
            v3CardTx = new CardTransaction();
            v3CardTx.setAuthCode(v2Card.authCode);

            if (v2Card.type != null) {
                v3CardTx.setCardType(convertEnum(v2Card.type, CardType.class));
            }
            // A stored last4 wins. maskedPan is the fallback and is cut to its final four
            // characters the same way as in the payment-record overload.
            if (v2Card.last4 != null) {
                v3CardTx.setLast4(v2Card.last4);
            } else if (null != v2Card.maskedPan){
                // The maskedPan might not actually be masked.
                // We just want the last 4 digits.
                final String last4 = v2Card.maskedPan.length() > 4 ? v2Card.maskedPan.substring(v2Card.maskedPan.length() - 4, v2Card.maskedPan.length()) : v2Card.maskedPan;
                v3CardTx.setLast4(last4);
            }

            // The entry type string is uppercased and parsed as an EntryType before it is mapped
            // to CardEntryType, so a lower-case value still matches its upper-case constant. An
            // unknown value, or a failure in that mapping, prints a stack trace and leaves the
            // entry type unset instead of failing the conversion.
            if (v2Card.entryType != null) {
                try {
                    EntryType entryType = EntryType.valueOf(v2Card.entryType.toUpperCase());
                    v3CardTx.setEntryType(convertEnum(entryType, CardEntryType.class));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            v3CardTx.setReferenceId(v2Card.referenceId);
            v3CardTx.setState(CardTransactionState.CLOSED);
            if (v2Card.txType != null) {
                v3CardTx.setType(convertEnum(v2Card.txType, CardTransactionType.class));
            }
            // The extra data is wrapped in a JSONObject, turned into a string map, and filtered to
            // the CARD_TRANSACTION_EXTRAS keys. If this throws JSONException, the error is logged
            // and setExtra is skipped, so the transaction ends up with no extras rather than a
            // partial map.
            if (v2Card.extra != null) {
                Map<String, String> extras = new HashMap<String, String>();
                try {
                    Map<String, String> gen = JsonHelper.toMap(new JSONObject(v2Card.extra));
                    if (gen != null) {
                        for (String f : CARD_TRANSACTION_EXTRAS) {
                            if (gen.containsKey(f)) {
                                extras.put(f, gen.get(f));
                            }
                        }
                    }
                    v3CardTx.setExtra(extras);
                } catch (JSONException e) {
                    ALog.e(ObjectConverter.class, e, "v2Card.extra conversion to map failed: %s", e.getMessage());
                }
            }
        }

        return v3CardTx;
    }

    @SuppressWarnings("deprecation")
    public static Credit getV3CreditFromV2(CreditRecord creditRecord) {
        // Builds a v3 Credit from a credit record. The employee reference is always created, even
        // when the record's employee id is null. The tender is converted without a check, so the
        // record needs a merchant tender. The card overload returns null for a null card.
        Credit creditV3 = new Credit();
        creditV3.setId(creditRecord.id);

        creditV3.setTaxAmount(creditRecord.taxAmount);
        creditV3.setAmount(creditRecord.amount);
        creditV3.setCreatedTime(creditRecord.timestamp);

        creditV3.setEmployee(new Reference().setId(creditRecord.employeeId));
        creditV3.setTender(getV3TenderFromV2(creditRecord.merchantTender));
        creditV3.setCardTransaction(getV3CardTransactionFromV2(creditRecord.card));

        // DCC info is converted only when present, because getV3DccInfoFromV2 reads its argument
        // directly.
        if (creditRecord.dccInfo != null){
        	creditV3.setDccInfo(getV3DccInfoFromV2(creditRecord.dccInfo));
        }

        // handle the results of the creditExtraData map, if present
        if (creditRecord.creditExtraData != null) {
            // German info is read from the germanInfo entry of creditExtraData. A missing entry or
            // a parse failure yields null.
            creditV3.setGermanInfo(getV3GermanInfoFromV2(creditRecord.creditExtraData));
        }
        return creditV3;
    }

    @SuppressWarnings("deprecation")
    public static List<LineItemPayment> getV3LineItemPaymentFromV2(List<Payment.LineItem> v2LineItemPayments) {
        // Same contract as getV2LineItemPaymentFromV3: null or empty input gives null. Each entry
        // also carries binName across, in addition to id and percentage.
        List<LineItemPayment> v3LineItemPayments = null;
        if (v2LineItemPayments != null && !v2LineItemPayments.isEmpty()) {
            v3LineItemPayments = new ArrayList<LineItemPayment>();
            for (Payment.LineItem v2lineItemPayment: v2LineItemPayments) {
                LineItemPayment lineItemPayment = new LineItemPayment();
                lineItemPayment.setId(v2lineItemPayment.id);
                lineItemPayment.setPercentage(v2lineItemPayment.percentage);
                lineItemPayment.setBinName(v2lineItemPayment.binName);
                v3LineItemPayments.add(lineItemPayment);
            }
        }
        return v3LineItemPayments;
    }


    @SuppressWarnings("deprecation")
    public static PaymentRequest getV3PaymentRequestFromV2(String orderId, PaymentWrapper paymentWrapper) {
        // Builds a v3 payment request from the wrapped v2 payment and tags it with the given order
        // id. The wrapped payment and its merchant tender must be non-null.
        Payment payment = paymentWrapper.getPayment();
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.setId(payment.id);
        paymentRequest.setOrderId(orderId);
        paymentRequest.setAmount(payment.amount);
        paymentRequest.setCashTendered(payment.cashTendered);
        paymentRequest.setTaxAmount(payment.taxAmount);
        paymentRequest.setTipAmount(payment.tipAmount);
        paymentRequest.setTimestamp(payment.timestamp);
        paymentRequest.setExternalPaymentId(payment.externalPaymentId);

        PaymentCard paymentCard = payment.card;
        if (paymentCard != null) {
            paymentRequest.setCard(getV3PaymentCardFromV2(paymentCard));
        }

        paymentRequest.setTender(getV3TenderFromV2(payment.merchantTender));
        // The cast treats lineItems as a list of Payment.LineItem. getV3LineItemPaymentFromV2 then
        // turns null or empty into null.
        paymentRequest.setLineItems(getV3LineItemPaymentFromV2((List<Payment.LineItem>) payment.lineItems));
        // Taxable rates are set only when present, so a missing list leaves the request field
        // unset instead of setting it to null.
        if (payment.taxableAmounts != null) {
            paymentRequest.setTaxableAmountRates(getV3TaxableAmountRatesFromV2(payment.taxableAmounts));
        }
        paymentRequest.setAuthorizationCode(payment.authorizationCode);

        // The service charge is built inline, with the same id and amount mapping as
        // getV3ServiceChargeAmountFromV2.
        if (payment.serviceChargeAmount != null) {
            com.calvotro.sdk.v3.payments.ServiceChargeAmount serviceChargeAmount = new com.calvotro.sdk.v3.payments.ServiceChargeAmount();
            serviceChargeAmount.setId(payment.serviceChargeAmount.id);
            serviceChargeAmount.setAmount(payment.serviceChargeAmount.amount);

            paymentRequest.setServiceChargeAmount(serviceChargeAmount);
        }

        return paymentRequest;
    }

    public static CashAdvanceCustomerIdentification getV3CashAdvanceIdentificationFromV2(
            com.calvotro.core.api.payments.CashAdvanceCustomerIdentification v2CustomerIdentification) {
        // Copies every identification field one to one. Only idType goes through convertEnum, so
        // the v2 and v3 IdType enums must share constant names. The argument must be non-null.
        CashAdvanceCustomerIdentification v3CustomerIdentification = new CashAdvanceCustomerIdentification();
        v3CustomerIdentification.setIdType(convertEnum(v2CustomerIdentification.idType,
                IdType.class));
        v3CustomerIdentification.setSerialNumber(v2CustomerIdentification.serialNumber);
        v3CustomerIdentification.setMaskedSerialNumber(v2CustomerIdentification.maskedSerialNumber);
        v3CustomerIdentification.setEncryptedSerialNumber(v2CustomerIdentification.encryptedSerialNumber);
        v3CustomerIdentification.setExpirationDate(v2CustomerIdentification.expirationDate);
        v3CustomerIdentification.setIssuingState(v2CustomerIdentification.issuingState);
        v3CustomerIdentification.setIssuingCountry(v2CustomerIdentification.issuingCountry);
        v3CustomerIdentification.setCustomerName(v2CustomerIdentification.customerName);
        v3CustomerIdentification.setAddressStreet1(v2CustomerIdentification.addressStreet1);
        v3CustomerIdentification.setAddressStreet2(v2CustomerIdentification.addressStreet2);
        v3CustomerIdentification.setAddressCity(v2CustomerIdentification.addressCity);
        v3CustomerIdentification.setAddressState(v2CustomerIdentification.addressState);
        v3CustomerIdentification.setAddressZipCode(v2CustomerIdentification.addressZipCode);
        v3CustomerIdentification.setAddressCountry(v2CustomerIdentification.addressCountry);
        return v3CustomerIdentification;
    }

    public static com.calvotro.core.api.payments.CashAdvanceCustomerIdentification getV2CashAdvanceIdentificationFromV3(
            CashAdvanceCustomerIdentification v3CustomerIdentification) {
        // Reverse of getV3CashAdvanceIdentificationFromV2, with the same field set and the same
        // by-name mapping of idType.
        com.calvotro.core.api.payments.CashAdvanceCustomerIdentification v2CustomerIdentification = new com.calvotro.core.api.payments.CashAdvanceCustomerIdentification();
        v2CustomerIdentification.idType = convertEnum(v3CustomerIdentification.getIdType(),
                com.calvotro.core.api.payments.CashAdvanceCustomerIdentification.IdType.class);
        v2CustomerIdentification.serialNumber = v3CustomerIdentification.getSerialNumber();
        v2CustomerIdentification.maskedSerialNumber = v3CustomerIdentification.getMaskedSerialNumber();
        v2CustomerIdentification.encryptedSerialNumber = v3CustomerIdentification.getEncryptedSerialNumber();
        v2CustomerIdentification.expirationDate = v3CustomerIdentification.getExpirationDate();
        v2CustomerIdentification.issuingState = v3CustomerIdentification.getIssuingState();
        v2CustomerIdentification.issuingCountry = v3CustomerIdentification.getIssuingCountry();
        v2CustomerIdentification.customerName = v3CustomerIdentification.getCustomerName();
        v2CustomerIdentification.addressStreet1 = v3CustomerIdentification.getAddressStreet1();
        v2CustomerIdentification.addressStreet2 = v3CustomerIdentification.getAddressStreet2();
        v2CustomerIdentification.addressCity = v3CustomerIdentification.getAddressCity();
        v2CustomerIdentification.addressState = v3CustomerIdentification.getAddressState();
        v2CustomerIdentification.addressZipCode = v3CustomerIdentification.getAddressZipCode();
        v2CustomerIdentification.addressCountry = v3CustomerIdentification.getAddressCountry();
        return v2CustomerIdentification;
    }

    public static com.calvotro.sdk.v3.payments.Payment getV3PaymentFromV2(String orderId, PaymentRecordWrapper paymentRecordWrapper) {
        // Builds a full v3 Payment from a stored v2 payment record for the given order id. The
        // wrapper and its record must be non-null.
        PaymentRecord paymentRecord = paymentRecordWrapper.getPaymentRecord();
        com.calvotro.sdk.v3.payments.Payment payment = new com.calvotro.sdk.v3.payments.Payment();
        payment.setId(paymentRecord.id);
        // Result depends on the card. A card flagged isAuth gives AUTH; any other card, or no card
        // at all, gives SUCCESS.
        if (paymentRecord.card != null) {
            payment.setResult(paymentRecord.card.isAuth ? Result.AUTH : Result.SUCCESS);
        } else {
            payment.setResult(Result.SUCCESS);
        }
        // Cash advance details travel as a string under the cashAdvanceExtra key of
        // paymentExtraData and are passed unchanged to the CashAdvanceExtra constructor. If the
        // map or the key is absent, the field stays unset.
        if (paymentRecord.paymentExtraData != null && paymentRecord.paymentExtraData.containsKey("cashAdvanceExtra")) {
            CashAdvanceExtra cashAdvanceExtra = new CashAdvanceExtra(paymentRecord.paymentExtraData.get("cashAdvanceExtra"));
            payment.setCashAdvanceExtra(cashAdvanceExtra);
        }

        payment.setOrder(new Reference().setId(orderId));
        payment.setAmount(paymentRecord.amount);
        payment.setCashTendered(paymentRecord.cashTendered);
        payment.setTaxAmount(paymentRecord.taxAmount);
        payment.setTipAmount(paymentRecord.tipAmount);
        payment.setCashbackAmount(paymentRecord.cashbackAmount);

        // Employee and order references are always created, with whatever id the record holds,
        // including null.
        payment.setEmployee(new Reference().setId(paymentRecord.employeeId));
        payment.setCreatedTime(paymentRecord.timestamp);

        // The v2 record keeps only a total refunded amount. A positive amount becomes a single
        // refund with only the amount and the refunded taxable rates set, so amountRefunded 500
        // produces one refund of 500. Zero or a negative value adds no refunds list. The list is a
        // singletonList and cannot be added to.
        if (paymentRecord.amountRefunded > 0) {
            com.calvotro.sdk.v3.payments.Refund refund = new com.calvotro.sdk.v3.payments.Refund();
            refund.setAmount(paymentRecord.amountRefunded);

            if (paymentRecord.taxableAmountRefunds != null) {
                refund.setTaxableAmountRates(getV3TaxableAmountRatesFromV2(paymentRecord.taxableAmountRefunds));
            }
            payment.setRefunds(Collections.singletonList(refund));
        }

        payment.setExternalPaymentId(paymentRecord.externalPaymentId);
        payment.setOffline(paymentRecord.offline);

        PaymentRecord.Card paymentCard = paymentRecord.card;

        // The card transaction is set only for card payments. The result branch above already
        // chose AUTH or SUCCESS from the same card.
        if (paymentCard != null) {
            payment.setCardTransaction(getV3CardTransactionFromV2(paymentCard));
        }

        payment.setTender(getV3TenderFromV2(paymentRecord.merchantTender));
        payment.setLineItemPayments(getV3LineItemPaymentFromV2((List<Payment.LineItem>) paymentRecord.lineItems));
        // getV3PaymentTaxRatesFromV2 keeps null as null and empty as empty, so the payment's tax
        // rates show whether the record had none or had an empty list.
        payment.setTaxRates(getV3PaymentTaxRatesFromV2(paymentRecord.taxableAmounts));
        if (paymentRecord.serviceChargeAmount != null) {
            payment.setServiceCharge(getV3ServiceChargeAmountFromV2(paymentRecord.serviceChargeAmount));
        }

        if (paymentRecord.dccInfo != null){
        	payment.setDccInfo(getV3DccInfoFromV2(paymentRecord.dccInfo));
        }

        return payment;
    }

    public static List<PaymentTaxRate> getV3PaymentTaxRatesFromV2(List<com.calvotro.core.api.taxrates.TaxableAmountRate> v2TaxableAmounts) {
        // Maps v2 taxable amount rates to v3 payment tax rates with the same null and empty rules
        // as getV2TaxableAmountRateFromV3. taxAmount is set only when non-null. Name, rate,
        // taxable amount and isVat are copied as they are.
        List<PaymentTaxRate> v3paymentTaxRate = null;

        if (null == v2TaxableAmounts) {
            v3paymentTaxRate = null;
        } else if (v2TaxableAmounts.isEmpty()){
            v3paymentTaxRate = Collections.emptyList();
        } else {
            v3paymentTaxRate = new ArrayList<PaymentTaxRate>(v2TaxableAmounts.size());
            for (com.calvotro.core.api.taxrates.TaxableAmountRate taxableAmountRate: v2TaxableAmounts) {
                final PaymentTaxRate paymentTaxRate = new PaymentTaxRate();
                paymentTaxRate.setId(taxableAmountRate.id);
                paymentTaxRate.setName(taxableAmountRate.name);
                paymentTaxRate.setRate(taxableAmountRate.rate);
                paymentTaxRate.setTaxableAmount(taxableAmountRate.taxableAmount);
                if (taxableAmountRate.taxAmount != null) {
                    paymentTaxRate.setTaxAmount(taxableAmountRate.taxAmount);
                }
                paymentTaxRate.setIsVat(taxableAmountRate.isVat);
                v3paymentTaxRate.add(paymentTaxRate);
            }
        }
        return v3paymentTaxRate;
    }
    public static List<TaxableAmountRate> getV3TaxableAmountRatesFromV2(List<com.calvotro.core.api.taxrates.TaxableAmountRate> v2TaxableAmounts) {
        // Same mapping as getV3PaymentTaxRatesFromV2 but produces TaxableAmountRate objects.
        // Payment requests, refunds and the synthetic refund in getV3PaymentFromV2 use it.
        List<TaxableAmountRate> v3paymentTaxRate = null;

        if (null == v2TaxableAmounts) {
            v3paymentTaxRate = null;
        } else if (v2TaxableAmounts.isEmpty()){
            v3paymentTaxRate = Collections.emptyList();
        } else {
            v3paymentTaxRate = new ArrayList<TaxableAmountRate>(v2TaxableAmounts.size());
            for (com.calvotro.core.api.taxrates.TaxableAmountRate taxableAmountRate: v2TaxableAmounts) {
                final TaxableAmountRate v3TaxableAmountRate = new TaxableAmountRate();
                v3TaxableAmountRate.setId(taxableAmountRate.id);
                v3TaxableAmountRate.setName(taxableAmountRate.name);
                v3TaxableAmountRate.setRate(taxableAmountRate.rate);
                v3TaxableAmountRate.setTaxableAmount(taxableAmountRate.taxableAmount);
                if (taxableAmountRate.taxAmount != null) {
                    v3TaxableAmountRate.setTaxAmount(taxableAmountRate.taxAmount);
                }
                v3TaxableAmountRate.setIsVat(taxableAmountRate.isVat);
                v3paymentTaxRate.add(v3TaxableAmountRate);
            }
        }
        return v3paymentTaxRate;
    }

    public static Tender getV3TenderFromV2(MerchantTender v2merchantTender) {
        // Copies each tender field straight across, so the argument must be non-null. The v2 field
        // named instruction feeds setInstructions.
        Tender tender = new Tender();
        tender.setId(v2merchantTender.id);
        tender.setEditable(v2merchantTender.editable);
        tender.setEnabled(v2merchantTender.enabled);
        tender.setInstructions(v2merchantTender.instruction);
        tender.setLabel(v2merchantTender.label);
        tender.setLabelKey(v2merchantTender.labelKey);
        tender.setOpensCashDrawer(v2merchantTender.opensCashDrawer);
        tender.setVisible(v2merchantTender.visible);
        return tender;
    }

    public static com.calvotro.sdk.v3.payments.Refund getV3RefundFromV2(Refund v2Refund) {
        // Builds a v3 refund from a v2 refund. The payment and employee references are always
        // created. Id, override tender, service charge and taxable rates are set only when the v2
        // value is non-null.
        com.calvotro.sdk.v3.payments.Refund refund = new com.calvotro.sdk.v3.payments.Refund();
        refund.setAmount(v2Refund.amount);
        refund.setTaxAmount(v2Refund.taxAmount);
        refund.setPayment(new Reference().setId(v2Refund.paymentId));
        if(v2Refund.id != null) {
            refund.setId(v2Refund.id);
        }
        if (v2Refund.overrideMerchantTender != null) {
            refund.setOverrideMerchantTender(getV3TenderFromV2(v2Refund.overrideMerchantTender));
        }
        if (v2Refund.serviceChargeAmount != null) {
            refund.setServiceChargeAmount(getV3ServiceChargeAmountFromV2(v2Refund.serviceChargeAmount));
        }
        if (v2Refund.taxableAmounts != null) {
            refund.setTaxableAmountRates(getV3TaxableAmountRatesFromV2(v2Refund.taxableAmounts));
        }
        refund.setEmployee(new Reference().setId(v2Refund.employeeId));
        // Both created times come from separate reads of the clock. They are conversion times, not
        // times stored on the v2 refund, and they can differ by a millisecond.
        refund.setCreatedTime(System.currentTimeMillis());

        refund.setClientCreatedTime(System.currentTimeMillis());
        // Each line item id becomes a Reference. A null or empty list leaves line items unset.
        if (v2Refund.lineItemIds != null && !v2Refund.lineItemIds.isEmpty()) {
            List<Reference> lineItemIds = new ArrayList<Reference>();
            for( String id: v2Refund.lineItemIds) {
                lineItemIds.add(new Reference().setId(id));
            }
            refund.setLineItems(lineItemIds);
        }

        return refund;
    }


    public static com.calvotro.sdk.v3.payments.ServiceChargeAmount getV3ServiceChargeAmountFromV2(ServiceChargeAmount v2ServiceChargeAmount) {
        // Null input gives null, mirroring getV2ServiceChargeAmountFromV3.
        com.calvotro.sdk.v3.payments.ServiceChargeAmount v3ServiceChargeAmount = null;
        if (v2ServiceChargeAmount != null) {
            v3ServiceChargeAmount = new com.calvotro.sdk.v3.payments.ServiceChargeAmount();
            v3ServiceChargeAmount.setId(v2ServiceChargeAmount.id);
            v3ServiceChargeAmount.setAmount(v2ServiceChargeAmount.amount);
        }
        return v3ServiceChargeAmount;
    }

    public static CvmResult getV3CvmResultFromV2(com.calvotro.core.api.terminal.fd40.TransactionData.CvmResult v2CvmResult) {
        // Maps by constant name through convertEnum; null stays null.
        return convertEnum(v2CvmResult, CvmResult.class);
    }

    public static TipSuggestion getV3TipSuggestionFromV2(com.calvotro.core.api.tip_suggestions.TipSuggestion v2TipSuggestion) {
        // Null input gives null. Otherwise the enabled flag, id, name and percentage are copied
        // into a new v3 tip suggestion.
        TipSuggestion v3TipSuggestion;

        if (null == v2TipSuggestion) {
            v3TipSuggestion = null;
        } else {
            v3TipSuggestion = new TipSuggestion();

            v3TipSuggestion.setIsEnabled(v2TipSuggestion.isEnabled);
            v3TipSuggestion.setId(v2TipSuggestion.id);
            v3TipSuggestion.setName(v2TipSuggestion.name);
            v3TipSuggestion.setPercentage(v2TipSuggestion.percentage);
        }

        return v3TipSuggestion;
    }

    private static <T extends Enum<T>> T convertEnum(Enum from, Class<T> to) {
        // Maps one enum to another by constant name: a TxType.PREAUTH value becomes the
        // CardTransactionType constant named PREAUTH. A null source returns null. A name with no
        // match in the target type makes Enum.valueOf throw IllegalArgumentException, which only
        // the entry type branch of the CreditRecord overload catches.
        return from == null ? null : Enum.valueOf(to, from.name());
    }

    /**
     * Converts a v2 dccInfo to the v3 DCCInfo.
     */
    public static DCCInfo getV3DccInfoFromV2(com.calvotro.core.api.dcc.DCCInfo dccInfo){
    	// Copies every DCC field. The argument must be non-null, and both callers check it first.
    	DCCInfo v3DccInfo = new DCCInfo();
    	v3DccInfo.setExchangeRate(dccInfo.exchangeRate);
    	v3DccInfo.setForeignAmount(dccInfo.foreignAmount);
    	v3DccInfo.setExchangeRateSourceName(dccInfo.exchangeRateSourceName);
    	v3DccInfo.setDccApplied(dccInfo.dccApplied);
    	v3DccInfo.setInquiryRateId(dccInfo.inquiryRateId);
    	v3DccInfo.setForeignCurrencyCode(dccInfo.foreignCurrencyCode);
    	v3DccInfo.setMarginRatePercentage(dccInfo.marginRatePercentage);
    	v3DccInfo.setExchangeRateSourceTimeStamp(dccInfo.exchangeRateSourceTimeStamp);
    	return v3DccInfo;
    }

    /**
     * Converts a map of credit extra data (V2 implementation) to a v3 implementation of the germanInfo.
     * @param extraData credit extra data: should contain a JSON String determining the German info.
     * @return germanInfo for v3 purposes.
     */
    public static GermanInfo getV3GermanInfoFromV2(Map<String, String> extraData) {
        // Returns null when the map is null, when it has no germanInfo entry, or when the JSON in
        // that entry fails to parse. Parse failures of any exception type are logged, not thrown,
        // so callers cannot tell a bad value from a missing one.
        if (extraData != null) {
            String gerInfo = extraData.get("germanInfo");
            if (gerInfo != null) {
                try {
                    return Json.mapper.readValue(gerInfo, GermanInfo.class);
                } catch (Exception e) {
                    ALog.e(ObjectConverter.class, e, "GermanInfo conversion from map failed: %s", e.getMessage());
                }
            }
        }
        return null;
    }

    public static CreditRefund getV3CreditRefundFromV2(CreditRecord creditRecord){
        // Builds a v3 credit refund from the same record a credit is built from. A full Credit is
        // converted first and supplies the order reference, the credit reference (built from its
        // JSON object) and the app tracking value.
        CreditRefund creditRefundV3 = new CreditRefund();

        Credit credit = getV3CreditFromV2(creditRecord);

        creditRefundV3.setId(creditRecord.id);
        creditRefundV3.setOrderRef(credit.getOrderRef());
        // Both times are read from the clock at conversion, in two separate calls, so they can
        // differ slightly and do not reflect the record's timestamp.
        creditRefundV3.setCreatedTime(System.currentTimeMillis());
        creditRefundV3.setClientCreatedTime(System.currentTimeMillis());
        creditRefundV3.setCredit(new Reference(credit.getJSONObject()));

        creditRefundV3.setEmployee(new Reference().setId(creditRecord.employeeId));

        // German info is parsed again from creditExtraData, separately from the copy made inside
        // getV3CreditFromV2, so the refund and the credit each get their own parsed object.
        if (creditRecord.creditExtraData != null) {
            creditRefundV3.setGermanInfo(getV3GermanInfoFromV2(creditRecord.creditExtraData));
        }

        creditRefundV3.setAppTracking(credit.getAppTracking());
        return creditRefundV3;
    }
}
