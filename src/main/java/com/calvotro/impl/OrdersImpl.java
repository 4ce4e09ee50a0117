/*
 * Sends order-summary commands for one merchant through its MerchantManagerImpl: each public
 * method builds a bundle with a fixed type and an instruction number, optionally nesting extra
 * data, and the reply bundle is dropped.
 */
package com.calvotro.impl;

import android.os.Bundle;

import com.calvotro.sdk.Orders;

public class OrdersImpl implements Orders {

    private MerchantImpl mMerchant;

    OrdersImpl(final MerchantImpl merchant) {
        mMerchant = merchant;
    }

    public void syncSummaries() {
        request(1);
    }

    public void loadSummaries() {
        request(2);
    }

    /**
     * The query travels under "data" with the same instruction 2 as the no-argument loadSummaries.
     */
    public void loadSummaries(String query) {
        final Bundle d = new Bundle();
        d.putString("query", query);
        request(2, d);
    }

    private Bundle request(int instruction) {
        return request(instruction, null);
    }
    private Bundle request(int instruction, Bundle data) {
        Bundle m = new Bundle();
        // request type 2 addresses the orders handler
        m.putInt("type", 2);
        m.putInt("instruction", instruction);
        if (data != null) {
            m.putBundle("data", data);
        }
        return mMerchant.getMerchantManager().request(mMerchant, m);
    }
}
