/*
 * A refund made against a payment, held as public fields with boxed amounts and times so that any
 * value not supplied stays null. Six argument constructors each fill a different subset of the
 * fields. Fields that none of them sets, such as tipAmount, cashbackAmount, voided and
 * refundExtraData, are filled only by assigning the public field. The reporting-period flag is
 * private and is read through a getter that treats an unset flag as false. getOverrideTender
 * converts the stored merchant tender to the older Tender type.
 */
package com.calvotro.core.api.refunds;

import com.calvotro.core.api.Tender;
import com.calvotro.core.api.payments.TransactionInfo;
import com.calvotro.core.api.servicecharge.ServiceChargeAmount;
import com.calvotro.core.api.taxrates.TaxableAmountRate;
import com.calvotro.core.api.tenders.MerchantTender;

import java.util.List;
import java.util.Map;

public class Refund {

    /**
     * Set by every argument constructor except the nine-argument one; that constructor and the
     * no-argument one leave it null.
     */
    public String id;
    public Map<String, String> refundExtraData;
    public String employeeId;
    public String employeeName;
    /**
     * Boxed so a missing amount reads as null rather than zero; unboxing it while null throws a
     * NullPointerException.
     */
    public Long amount;
    public Long taxAmount;
    /**
     * No constructor sets this or cashbackAmount, so both stay null unless assigned directly.
     */
    public Long tipAmount;
    public Long cashbackAmount;
    public Long time;
    public String paymentId;
    public String externalReferenceId;
    public MerchantTender overrideMerchantTender;
    public Boolean voided;

    public String transactionNo;
    public List<String> lineItemIds;
    public String authcode;

    public List<TaxableAmountRate> taxableAmounts;

    public List<?> additionalCharges;

    public List<?> terminalManagementComponents;
    public ServiceChargeAmount serviceChargeAmount;
    public TransactionInfo transactionInfo;
    /**
     * Private and boxed: null until setInReportingPeriod is called, and never null afterwards
     * because the setter takes a primitive.
     */
    private Boolean inReportingPeriod;

    /**
     * Converts the stored merchant tender through Tender.getLegacyTender on every call; nothing is
     * cached, so a changed overrideMerchantTender field shows up in the next result.
     */
    public Tender getOverrideTender() {
        return Tender.getLegacyTender(overrideMerchantTender);
    }

    /**
     * Leaves id, authcode, externalReferenceId, transactionInfo, transactionNo and lineItemIds
     * null.
     */
    public Refund(String employeeId, String employeeName, Long amount, Long taxAmount, Long time, String paymentId, MerchantTender overrideMerchantTender, List<TaxableAmountRate> taxableAmounts, ServiceChargeAmount serviceChargeAmount) {
        super();
        this.employeeId = employeeId;
        this.employeeName = employeeName;
        this.amount = amount;
        this.taxAmount = taxAmount;
        this.time = time;
        this.paymentId = paymentId;
        this.overrideMerchantTender = overrideMerchantTender;
        this.taxableAmounts = taxableAmounts;
        this.serviceChargeAmount = serviceChargeAmount;
    }

    /**
     * Adds id and authcode to the nine-argument set; externalReferenceId stays null.
     */
    public Refund(String id, String employeeId, String employeeName, Long amount, Long taxAmount, Long time, String paymentId, MerchantTender overrideMerchantTender, List<TaxableAmountRate> taxableAmounts, ServiceChargeAmount serviceChargeAmount, String authcode) {
        super();
        this.id = id;
        this.employeeId = employeeId;
        this.employeeName = employeeName;
        this.amount = amount;
        this.taxAmount = taxAmount;
        this.time = time;
        this.paymentId = paymentId;
        this.overrideMerchantTender = overrideMerchantTender;
        this.taxableAmounts = taxableAmounts;
        this.serviceChargeAmount = serviceChargeAmount;
        this.authcode = authcode;
    }

    /**
     * paymentId and externalReferenceId are adjacent String parameters, as are several String
     * parameters before them, so swapping two arguments still compiles and silently stores values
     * in the wrong fields.
     */
    public Refund(String id, String employeeId, String employeeName, Long amount, Long taxAmount, Long time, String paymentId, String externalReferenceId, MerchantTender overrideMerchantTender, List<TaxableAmountRate> taxableAmounts, ServiceChargeAmount serviceChargeAmount, String authcode) {
        super();
        this.id = id;
        this.employeeId = employeeId;
        this.employeeName = employeeName;
        this.amount = amount;
        this.taxAmount = taxAmount;
        this.time = time;
        this.paymentId = paymentId;
        this.externalReferenceId = externalReferenceId;
        this.overrideMerchantTender = overrideMerchantTender;
        this.taxableAmounts = taxableAmounts;
        this.serviceChargeAmount = serviceChargeAmount;
        this.authcode = authcode;
    }

    /**
     * Takes a transactionInfo argument and stores it in the transactionInfo field.
     */
    public Refund(String id, String employeeId, String employeeName, Long amount, Long taxAmount, Long time, String paymentId, String externalReferenceId, MerchantTender overrideMerchantTender, List<TaxableAmountRate> taxableAmounts, ServiceChargeAmount serviceChargeAmount, String authcode, TransactionInfo transactionInfo) {
        super();
        this.id = id;
        this.employeeId = employeeId;
        this.employeeName = employeeName;
        this.amount = amount;
        this.taxAmount = taxAmount;
        this.time = time;
        this.paymentId = paymentId;
        this.externalReferenceId = externalReferenceId;
        this.overrideMerchantTender = overrideMerchantTender;
        this.taxableAmounts = taxableAmounts;
        this.serviceChargeAmount = serviceChargeAmount;
        this.authcode = authcode;
        this.transactionInfo = transactionInfo;
    }

    /**
     * Takes id after overrideMerchantTender rather than first, unlike the other constructors, and
     * is the only one that sets transactionNo and lineItemIds. It has twelve parameters, like
     * another constructor, and Java picks between the two by the argument types.
     */
    public Refund(String employeeId, String employeeName, Long amount, Long taxAmount, Long time, String paymentId, MerchantTender overrideMerchantTender, String id, String transactionNo, List<String> lineItemIds, List<TaxableAmountRate> taxableAmounts, ServiceChargeAmount serviceChargeAmount) {
        super();
        this.employeeId = employeeId;
        this.employeeName = employeeName;
        this.amount = amount;
        this.taxAmount = taxAmount;
        this.time = time;
        this.paymentId = paymentId;
        this.overrideMerchantTender = overrideMerchantTender;
        this.id = id;
        this.transactionNo = transactionNo;
        this.lineItemIds = lineItemIds;
        this.taxableAmounts = taxableAmounts;
        this.serviceChargeAmount = serviceChargeAmount;
    }

    /**
     * The only constructor that sets additionalCharges; it also stores transactionInfo.
     */
    public Refund(String id, String employeeId, String employeeName, Long amount, Long taxAmount, Long time, String paymentId, String externalReferenceId, MerchantTender overrideMerchantTender, List<TaxableAmountRate> taxableAmounts, ServiceChargeAmount serviceChargeAmount, String authcode, TransactionInfo transactionInfo, List<?> additionalCharges) {
        super();
        this.id = id;
        this.employeeId = employeeId;
        this.employeeName = employeeName;
        this.amount = amount;
        this.taxAmount = taxAmount;
        this.time = time;
        this.paymentId = paymentId;
        this.externalReferenceId = externalReferenceId;
        this.overrideMerchantTender = overrideMerchantTender;
        this.taxableAmounts = taxableAmounts;
        this.serviceChargeAmount = serviceChargeAmount;
        this.authcode = authcode;
        this.transactionInfo = transactionInfo;
        this.additionalCharges = additionalCharges;
    }

    /**
     * Leaves every field null, with inReportingPeriod reading as false, for callers that fill the
     * public fields afterwards.
     */
    public Refund() {
        super();
    }

    public final boolean isInReportingPeriod() {
        // Comparing against Boolean.TRUE avoids unboxing the field, so an unset flag yields false
        // instead of a NullPointerException.
        return Boolean.TRUE.equals(this.inReportingPeriod);
    }

    public final void setInReportingPeriod(boolean inReportingPeriod) {
        this.inReportingPeriod = inReportingPeriod;
    }
}
