/*
 * Sends order-flow events and timings to Google Analytics through EasyTracker, each tagged with
 * the app package name and the merchant ID. Static timestamps shared by all callers, with -1
 * meaning not yet recorded, link the calls. orderCreated resets the scan count, itemScanned counts
 * scans, and payStarted marks a start for cardSwiped. payCompleted reports intervals since order
 * creation and since the previous completion, then the scan count. logAnalyticsPayEvent separately
 * reports one payment or credit amount by ID.
 */
package com.calvotro.common2.orders;

import android.content.Context;

import com.calvotro.common2.orders.v3.OrderUtils;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.payments.Credit;
import com.calvotro.sdk.v3.payments.Payment;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class OrderAnalytics {
    /**
     * Epoch-millisecond timestamps; while one is -1, the timing that depends on it is skipped.
     */
    private static long payStarted = -1;
    private static long orderCompleted = -1;
    private static long orderCreated = -1;
    /**
     * Scans since the last orderCreated call; payCompleted reports it but does not reset it.
     */
    private static long itemScans = 0;

    public static void payStarted() {
        payStarted = System.currentTimeMillis();
    }

    public static void orderCreated() {
        orderCreated = System.currentTimeMillis();
        itemScans = 0;
    }

    public static void itemScanned(Context context, Merchant merchant, String productCode) {
        itemScans++;

        EasyTracker easyTracker = EasyTracker.getInstance(context);
        easyTracker.send(MapBuilder.createEvent(
                context.getPackageName() + "_ITEM_SCANNED",
                productCode,
                merchant.getId(),
                null
        ).build());
    }

    public static void cardSwiped(Context context, Merchant merchant) {
        if(payStarted != -1) {
            EasyTracker easyTracker = EasyTracker.getInstance(context);
            // Example: payStarted at 10,000 ms and a swipe at 13,500 ms sends a 3,500 ms timing.
            easyTracker.send(MapBuilder.createTiming(
                    context.getPackageName() + "_PAY_SWIPE_INTERVAL",
                    System.currentTimeMillis() - payStarted,
                    null,
                    merchant.getId()
            ).build());
        }
    }

    public static void payCompleted(Context context, Merchant merchant) {
        if(orderCreated != -1) {
            EasyTracker easyTracker = EasyTracker.getInstance(context);
            easyTracker.send(MapBuilder.createTiming(
                    context.getPackageName() + "_CREATE_PAY_INTERVAL",
                    System.currentTimeMillis() - orderCreated,
                    null,
                    merchant.getId()
            ).build());
        }

        // Time from the previous completed payment to this one; skipped on the first completion
        // after the class loads, while the field is still -1.
        if(orderCompleted != -1) {
            EasyTracker easyTracker = EasyTracker.getInstance(context);
            easyTracker.send(MapBuilder.createTiming(
                    context.getPackageName() + "_PAY_INTERVAL",
                    System.currentTimeMillis() - orderCompleted,
                    null,
                    merchant.getId()
            ).build());
        }

        EasyTracker easyTracker = EasyTracker.getInstance(context);
        easyTracker.send(MapBuilder.createEvent(
                context.getPackageName() + "_ITEM_SCAN_COUNT",
                null,
                merchant.getId(),
                itemScans
        ).build());

        // Recorded after the sends above so the next call measures from this completion; clearing
        // payStarted makes a later swipe report nothing until payStarted runs again.
        orderCompleted = System.currentTimeMillis();
        payStarted = -1;
    }

    public static void logAnalyticsPayEvent(BaseOrderActivity commonActivity, String paymentId) {
        try {
            // Nothing is sent unless the activity reports both flags; the ID is looked up first as
            // a payment, then as a credit.
            if (commonActivity.isSystemSecure() && commonActivity.isAnalytics()) {
                Payment payment = OrderUtils.getPaymentById(commonActivity.getOrder(), paymentId);
                if(payment != null) {
                    EasyTracker easyTracker = EasyTracker.getInstance(commonActivity);
                    easyTracker.send(MapBuilder.createEvent(
                            commonActivity.getPackageName() + "_PAY",
                            commonActivity.getOrder().getPayType().name(),
                            commonActivity.getMerchant().getId(),
                            payment.getAmount()
                    ).build());
                }
                else {
                    Credit credit = OrderUtils.getCreditById(commonActivity.getOrder(), paymentId);
                    if(credit != null) {
                        EasyTracker easyTracker = EasyTracker.getInstance(commonActivity);
                        easyTracker.send(MapBuilder.createEvent(
                                commonActivity.getPackageName() + "_CREDIT",
                                commonActivity.getOrder().getPayType().name(),
                                commonActivity.getMerchant().getId(),
                                credit.getAmount()
                        ).build());
                    }
                }
            }
        } catch (Exception e) {
            // A failure in the lookup or the send is printed and dropped, so an analytics error
            // does not reach the caller.
            e.printStackTrace();
        }
    }
}
