/*
 * Holds one Payment object and exposes selected fields of it through getters and a few setters;
 * every read and write goes straight to that object, so changes made through the wrapper show up
 * in getPayment(). Apart from the constructor taking an existing Payment, each constructor builds
 * a fresh Payment, gives it a new id from Ids.nextBase32Id() and the current time in milliseconds,
 * and fills only the fields its parameters cover. Many overloads delegate to a shorter one and
 * then set one extra field. The existing-Payment constructor wraps the card at once; every other
 * path wraps it lazily in getPaymentCard().
 */
package com.calvotro.common.base;

import com.calvotro.core.MerchantTenderWrapper;
import com.calvotro.core.api.dcc.DCCInfo;
import com.calvotro.core.api.payments.Payment;
import com.calvotro.core.api.payments.PaymentCard;
import com.calvotro.core.api.payments.TransactionInfo;
import com.calvotro.core.api.payments.TransactionSettings;
import com.calvotro.core.api.payments.VaultedCard;
import com.calvotro.core.api.servicecharge.ServiceChargeAmount;
import com.calvotro.core.api.taxrates.TaxableAmountRate;
import com.calvotro.core.api.tenders.MerchantTender;
import com.calvotro.sdk.Ids;

import java.util.ArrayList;
import java.util.List;

public class PaymentWrapper {

    /**
     * The only state; every accessor reads or writes this object, never a copy of it.
     */
    private Payment mPayment;


    public PaymentWrapper(Payment payment){
        this.mPayment = payment;
        // Replaces the card on the caller's own Payment with a PaymentCardWrapper, so the passed
        // object is changed in place and getPaymentCard() can later return it by a plain cast; a
        // null card stays null.
        PaymentCard pc = payment.card;
        payment.card = pc != null ? new PaymentCardWrapper(pc) : null;
    }

    public Payment getPayment(){
        return this.mPayment;
    }

    public PaymentWrapper(long amount, long taxAmount, List<TaxableAmountRate> taxableAmountRates, PaymentCard paymentCard, MerchantTender merchantTender, ServiceChargeAmount serviceChargeAmount){
        // Card form without extra charges or external id: passes null for both, which leaves
        // additionalCharges untouched and externalPaymentId null.
        this(amount, taxAmount, taxableAmountRates, paymentCard, merchantTender, serviceChargeAmount, null, null);
    }

    public PaymentWrapper(long amount, long taxAmount, List<TaxableAmountRate> taxableAmountRates, PaymentCard paymentCard, MerchantTender merchantTender, ServiceChargeAmount serviceChargeAmount, List<?> additionalChargeAmounts, String externalPaymentId){


        this.mPayment = new Payment();
        // Every new Payment gets a freshly generated id and, below, a timestamp of the moment of
        // construction, so two wrappers built from identical arguments are still distinct
        // payments.
        this.mPayment.id = Ids.nextBase32Id();
        this.mPayment.amount = amount;
        this.mPayment.taxAmount = taxAmount;
        // additionalCharges is set only for a non-empty list, and then as a new ArrayList copy; a
        // null or empty list leaves the field at Payment's default, and later changes to the
        // caller's list do not reach the payment.
        if(additionalChargeAmounts != null && additionalChargeAmounts.size() > 0)
        this.mPayment.additionalCharges = new ArrayList(additionalChargeAmounts);
        this.mPayment.merchantTender = merchantTender;
        // The card is stored as given, possibly unwrapped; getPaymentCard() wraps it on first
        // access.
        this.mPayment.card = paymentCard;
        this.mPayment.taxableAmounts = taxableAmountRates;
        this.mPayment.serviceChargeAmount = serviceChargeAmount;
        this.mPayment.externalPaymentId = externalPaymentId;

        this.mPayment.timestamp = System.currentTimeMillis();
    }


    /**
     * Takes externalPaymentId before additionalChargeAmounts, the reverse of the eight-argument
     * form, and swaps them back when delegating; overloads with a String and a List in
     * neighbouring slots must keep this order straight.
     */
    public PaymentWrapper(long amount, long taxAmount,  List<TaxableAmountRate> taxableAmountRates, PaymentCard paymentCard, MerchantTender merchantTender, ServiceChargeAmount serviceChargeAmount, String externalPaymentId, List<?> additionalChargeAmounts, TransactionSettings transactionSettings){
        this(amount, taxAmount,   taxableAmountRates,  paymentCard, merchantTender, serviceChargeAmount, additionalChargeAmounts,externalPaymentId);
        this.mPayment.transactionSettings = transactionSettings;
    }

    public PaymentWrapper(long amount, long taxAmount, List<TaxableAmountRate> taxableAmountRates, PaymentCard paymentCard, MerchantTender merchantTender, ServiceChargeAmount serviceChargeAmount, String externalPaymentId, List<?> additionalChargeAmounts, TransactionSettings transactionSettings, TransactionInfo transactionInfo){
        // Chains through the nine-argument form, which chains to the eight-argument one, then adds
        // transactionInfo on top of transactionSettings.
        this(amount, taxAmount,  taxableAmountRates,  paymentCard, merchantTender, serviceChargeAmount, externalPaymentId,  additionalChargeAmounts, transactionSettings);
        this.mPayment.transactionInfo = transactionInfo;
    }

    /**
     * Vaulted-card form. It sets no card, and stores lineItemIdPayments as the payment's line
     * items.
     */
    public PaymentWrapper(long amount, long taxAmount, List<TaxableAmountRate> taxableAmountRates, MerchantTender merchantTender, ServiceChargeAmount serviceChargeAmount, String externalPaymentId, List<?> lineItemIdPayments, VaultedCard vaultedCard){

        // Built from scratch rather than by delegation, so additionalCharges, transactionSettings
        // and transactionInfo stay unset.
        this.mPayment = new Payment();
        this.mPayment.id = Ids.nextBase32Id();
        this.mPayment.amount = amount;
        this.mPayment.taxAmount = taxAmount;
        this.mPayment.merchantTender = merchantTender;
        this.mPayment.taxableAmounts = taxableAmountRates;
        this.mPayment.serviceChargeAmount = serviceChargeAmount;
        this.mPayment.externalPaymentId = externalPaymentId;
        this.mPayment.timestamp = System.currentTimeMillis();
        this.mPayment.vaultedCard = vaultedCard;
        this.mPayment.lineItems = lineItemIdPayments;
    }

    public PaymentWrapper(long amount, long taxAmount, List<TaxableAmountRate> taxableAmountRates, PaymentCard paymentCard, MerchantTender merchantTender,  ServiceChargeAmount serviceChargeAmount, List<?> lineItemIdPayments){
        // Goes through the six-argument card constructor, so externalPaymentId ends up null and
        // additionalCharges unset before the line items are added.
        this(amount,taxAmount,taxableAmountRates,paymentCard,merchantTender,serviceChargeAmount);
        this.mPayment.lineItems = lineItemIdPayments;
    }

    public PaymentWrapper( long amount, long taxAmount,List<TaxableAmountRate> taxableAmountRates, long cashTendered, MerchantTender merchantTender,ServiceChargeAmount serviceChargeAmount){

        // Cash form: sets cashTendered but no card, external id or additional charges.
        this.mPayment = new Payment();
        this.mPayment.id = Ids.nextBase32Id();
        this.mPayment.amount = amount;
        this.mPayment.taxAmount = taxAmount;
        this.mPayment.merchantTender = merchantTender;
        this.mPayment.cashTendered = cashTendered;
        this.mPayment.taxableAmounts = taxableAmountRates;
        this.mPayment.serviceChargeAmount = serviceChargeAmount;
        this.mPayment.timestamp = System.currentTimeMillis();
    }

    public PaymentWrapper( long amount, long taxAmount,List<TaxableAmountRate> taxableAmountRates, long cashTendered, MerchantTender merchantTender, ServiceChargeAmount serviceChargeAmount, List<?> mLineItemIdPayments) {
        this(amount, taxAmount,  taxableAmountRates, cashTendered, merchantTender, serviceChargeAmount);
        this.mPayment.lineItems = mLineItemIdPayments;
    }

    /**
     * Tender-only form: no card, cash amount or external id.
     */
    public PaymentWrapper( long amount, long taxAmount,List<TaxableAmountRate> taxableAmountRates, MerchantTender merchantTender, ServiceChargeAmount serviceChargeAmount) {

        this.mPayment = new Payment();
        this.mPayment.id = Ids.nextBase32Id();
        this.mPayment.amount = amount;
        this.mPayment.taxAmount = taxAmount;
        this.mPayment.merchantTender = merchantTender;
        this.mPayment.taxableAmounts = taxableAmountRates;
        this.mPayment.serviceChargeAmount = serviceChargeAmount;
        this.mPayment.timestamp = System.currentTimeMillis();
    }



    public PaymentWrapper( long amount, long taxAmount,List<TaxableAmountRate> taxableAmountRates, MerchantTender merchantTender, ServiceChargeAmount serviceChargeAmount, List<?> lineItemIdPayments) {
        this(amount, taxAmount, taxableAmountRates, merchantTender, serviceChargeAmount);
        this.mPayment.lineItems = lineItemIdPayments;
    }


    /**
     * Adds externalPaymentId to the tender-only form; Java picks this overload because the String
     * sits fifth, between the tender and the service charge.
     */
    public PaymentWrapper( long amount, long taxAmount, List<TaxableAmountRate> taxableAmountRates, MerchantTender merchantTender, String externalPaymentId, ServiceChargeAmount serviceChargeAmount){

        this.mPayment = new Payment();
        this.mPayment.id = Ids.nextBase32Id();
        this.mPayment.amount = amount;
        this.mPayment.taxAmount = taxAmount;
        this.mPayment.merchantTender = merchantTender;
        this.mPayment.taxableAmounts = taxableAmountRates;
        this.mPayment.timestamp = System.currentTimeMillis();
        this.mPayment.externalPaymentId = externalPaymentId;
        this.mPayment.serviceChargeAmount = serviceChargeAmount;
    }

    public PaymentWrapper( long amount, long taxAmount,List<TaxableAmountRate> taxableAmountRates, MerchantTender merchantTender, String externalPaymentId, ServiceChargeAmount serviceChargeAmount, List<?> lineItemIdPayments) {
        this(amount, taxAmount,  taxableAmountRates, merchantTender, externalPaymentId, serviceChargeAmount);
        this.mPayment.lineItems = lineItemIdPayments;
    }


    /**
     * Takes its String fourth, ahead of the tender, which tells it apart from the external-id
     * form; the Payment gets the same fields as the tender-only form.
     */
    public PaymentWrapper( long amount, long taxAmount,List<TaxableAmountRate> taxableAmountRates, String additionalData, MerchantTender merchantTender, ServiceChargeAmount serviceChargeAmount) {

        this.mPayment = new Payment();
        this.mPayment.id = Ids.nextBase32Id();
        this.mPayment.amount = amount;
        this.mPayment.taxAmount = taxAmount;
        this.mPayment.merchantTender = merchantTender;
        this.mPayment.taxableAmounts = taxableAmountRates;
        this.mPayment.serviceChargeAmount = serviceChargeAmount;
        this.mPayment.timestamp = System.currentTimeMillis();
    }

    public PaymentWrapper( long amount, long taxAmount,List<TaxableAmountRate> taxableAmountRates, String additionalData, MerchantTender merchantTender, ServiceChargeAmount serviceChargeAmount,List<?> lineItemIdPayments) {
        this(amount, taxAmount,  taxableAmountRates, additionalData, merchantTender, serviceChargeAmount);
        this.mPayment.lineItems = lineItemIdPayments;
    }



    public String getId() {
        return mPayment.id;
    }


    public String getCustomerId() {
        return mPayment.customerId;
    }

    public long getAmount() {
        return mPayment.amount;
    }

    public long getTimestamp() {
        return mPayment.timestamp;
    }

     public MerchantTenderWrapper getMerchantTender() {
        // Returns a new MerchantTenderWrapper on each call, built even when merchantTender is
        // null, so callers get a wrapper object rather than null.
        return new MerchantTenderWrapper( mPayment.merchantTender);
    }

    public PaymentCardWrapper getPaymentCard() {
        // Wraps a raw card once and stores the wrapper back into the Payment, so later calls and
        // users of getPayment() see the same PaymentCardWrapper instance; returns null when there
        // is no card.
        if ( mPayment.card == null){
            return null;
        }

        if (mPayment.card instanceof PaymentCardWrapper) {
            return (PaymentCardWrapper) mPayment.card;
        }
        mPayment.card = new PaymentCardWrapper( mPayment.card);
        return (PaymentCardWrapper) mPayment.card;
    }

   public  DCCInfo getDCCInfo() {
        return mPayment.dccInfo == null ? null : mPayment.dccInfo;
    }

    public String getAuthorizationCode() {
        return mPayment.authorizationCode;
    }

    public void setAuthorizationCode(String authCode) {
        mPayment.authorizationCode = authCode;
    }

    public Long getCashTendered() {
        return mPayment.cashTendered;
    }

    public Long getServiceChangeAmount() {
        // Returns 0 when no ServiceChargeAmount is attached, so callers get a number in that case.
        return mPayment.serviceChargeAmount != null ? mPayment.serviceChargeAmount.amount : 0L;
    }

    public void setExternalId(final String externalId) {
        mPayment.externalPaymentId = externalId;
    }

    public String getExternalId() {
        return mPayment.externalPaymentId;
    }

    public void generateNewId() {
        // Replaces only the id; every other field, including the timestamp, stays as it was.
        mPayment.id = Ids.nextBase32Id();
    }

    public List<?> getLineItems() {
        // Returns the Payment's own list reference, not a copy, so changes to it alter the
        // payment.
        return mPayment.lineItems;
    }

}
