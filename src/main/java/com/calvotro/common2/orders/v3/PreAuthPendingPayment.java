/*
 * Pending payment for a pre-authorization whose amount is a fixed customAmount when positive, or
 * otherwise what OrderUtils reports as left to pay on the order when getAmount is called. Only
 * customAmount is parceled, and update returns null.
 */
package com.calvotro.common2.orders.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.List;

public class PreAuthPendingPayment extends SimplePendingPayment {
    /**
     * Zero or negative means the order's remaining amount is used.
     */
    private final long customAmount;

    public PreAuthPendingPayment(long customAmount) {
        this.customAmount = customAmount;
    }

    @Override
    public long getAmount(Order mOrder) {
        return customAmount > 0 ? customAmount : OrderUtils.getAmountLeftToPay(mOrder);
    }

    /**
     * Reads the single long written by writeToParcel; the two must stay in the same order.
     */
    public PreAuthPendingPayment(Parcel in) {
        customAmount = in.readLong();
    }

    @Override
    public List<LineItem> update(Order mOrder, Payment payment) { return null; }

    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(customAmount);
    }

    /**
     * The creator builds a PreAuthPendingPayment, so unparceling this object gives back a
     * PreAuthPendingPayment.
     */
    public static final Parcelable.Creator<PreAuthPendingPayment> CREATOR = new Parcelable.Creator<PreAuthPendingPayment>() {
        public PreAuthPendingPayment createFromParcel(Parcel in) {
            return new PreAuthPendingPayment(in);
        }

        public PreAuthPendingPayment[] newArray(int size) {
            return new PreAuthPendingPayment[size];
        }
    };
}
