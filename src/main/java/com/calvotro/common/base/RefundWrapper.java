/*
 * Wraps a Refund and reads or writes its fields directly, while also holding the original
 * payment's tender beside it, since that tender lives only in this wrapper and not in the Refund.
 * getTypeAndLastFour() combines that tender with a payment record to build a display label.
 */
package com.calvotro.common.base;

import com.calvotro.core.MerchantTenderWrapper;
import com.calvotro.core.api.refunds.Refund;
import com.calvotro.core.api.taxrates.TaxableAmountRate;
import com.calvotro.core.api.tenders.MerchantTender;
import com.calvotro.sdk.Employee;

import java.util.Date;
import java.util.List;

public class RefundWrapper {
	
	private Refund mRefund;
	private MerchantTender mPaymentTender;
	
	public RefundWrapper(Refund refund) {
		mRefund = refund;
	}

	public Refund getRefund() {
		return mRefund;
	}

	public void setEmployee(Employee employee) {
		// A null employee is ignored and leaves any existing employee id and name in place.
		if(employee != null){
			mRefund.employeeId = employee.getId();
            mRefund.employeeName = employee.getName();
		}
	}

	public void setAmount(Long amount) {
		mRefund.amount = amount;
	}

    public Long getAmount() {
        return mRefund.amount;
    }

	public void setTaxAmount(Long taxAmount) {
		mRefund.taxAmount = taxAmount;
	}
	
	public void setTaxableAmounts(List<TaxableAmountRate> taxableAmounts){
		this.mRefund.taxableAmounts = taxableAmounts;
	}
	
	public List<TaxableAmountRate> getTaxableAmounts(){
		return this.mRefund.taxableAmounts;
	}

	public void setPaymentId(String paymentId) {
		mRefund.paymentId = paymentId;
	}

    public String getPaymentId() {
        return mRefund.paymentId;
    }

	public void setOverrideMerchantTender(MerchantTender merchantTender) {
		mRefund.overrideMerchantTender = merchantTender;
	}
	
	public MerchantTenderWrapper getOverrideMerchantTender() {
		// Returns a wrapper even when no override tender has been set.
		return new MerchantTenderWrapper(mRefund.overrideMerchantTender);
	}

	public void setLineItemIds(List<String> lineItemIds) {
		mRefund.lineItemIds = lineItemIds;
	}
	
	public List<String> getLineItemIds() {
		return mRefund.lineItemIds;
	}

	public Date getTime() {
		return new Date(mRefund.time);
	}
	
	public void setTime(Long time) {
		mRefund.time = time;
	}

	public void setPaymentTender(MerchantTenderWrapper tender) {
		// Stores the unwrapped tender; getPaymentTender() wraps it anew on each call and gives
		// null until this has been called.
		mPaymentTender = tender.getMerchantTender();
	}
	
	public MerchantTenderWrapper getPaymentTender() {
		return mPaymentTender != null ? new MerchantTenderWrapper(mPaymentTender) : null;
	}
	
	public String getTypeAndLastFour(PaymentRecordWrapper payment) {
		MerchantTenderWrapper tender = getPaymentTender();
		
		if( tender == null ) {
			return "Unknown";
		}
		// Card-specific text is used only for system credit-card tenders and only when the payment
		// record supplies it; otherwise the tender's label is returned, and "Unknown" when no
		// tender was set.
		if(tender.isSystemCreditCard() && payment != null && payment.getTypeAndLastFour() != null) {
			return payment.getTypeAndLastFour();
		}
		return tender.getLabel();
	}
}
