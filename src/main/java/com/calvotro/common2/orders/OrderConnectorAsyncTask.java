/*
 * Base for background work through the order connector. The order is taken from the activity or
 * fragment when the task is built, then handed with the activity's connector to doInBackgroundImpl
 * off the main thread. The resulting pair returns to onSafePostExecute, where a non-null order
 * replaces the activity's order before the subclass hook runs with both parts.
 */
package com.calvotro.common2.orders;

import android.os.RemoteException;
import android.util.Pair;

import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ServiceException;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.OrderConnector;

public abstract class OrderConnectorAsyncTask<Result> extends
        ConnectorSafeAsyncTask<Void, Void, Pair<Order, Result>>
{
    private final BaseOrderActivity mBaseOrderActivity;

    /**
     * Captured at construction, so the background step works on the order the caller held at that
     * moment.
     */
    private final Order mOrderParam;

    protected OrderConnectorAsyncTask(BaseOrderActivity baseOrderActivity) {
        super(baseOrderActivity);
        mBaseOrderActivity = baseOrderActivity;

        mOrderParam = mBaseOrderActivity.getOrder();
    }

    protected OrderConnectorAsyncTask(BaseOrderFragment baseOrderFragment) {
        super(baseOrderFragment);
        mBaseOrderActivity = baseOrderFragment.getOrderActivity();

        mOrderParam = baseOrderFragment.getOrder();
    }

    protected abstract Pair<Order, Result> doInBackgroundImpl(OrderConnector connector,
            Order param)
            throws RemoteException, ClientException, ServiceException, BindingException;

    @Override
    protected final Pair<Order, Result> doInBackground(Void... params) {
        Pair<Order, Result> pair;
        OrderConnector orderConnector = mBaseOrderActivity.getOrderConnector();
        try {
            pair = doInBackgroundImpl(orderConnector, mOrderParam);
        } catch (Exception e) {
            e.printStackTrace();
            pair = new Pair<Order, Result>(null, null);
        }

        return pair;
    }

    @Override
    protected final void onSafePostExecute(Pair<Order, Result> pair) {
        // A null order leaves the activity's current order in place.
        if (pair != null && pair.first != null) {
            mBaseOrderActivity.setOrder(pair.first);
        }

        if (pair != null) {
            onSafePostExecute(pair.first, pair.second);
        } else {
            onSafePostExecute(null, null);
        }
    }

    /**
     * Does nothing by default; subclasses override it to use the new order and result.
     */
    protected void onSafePostExecute(Order newOrder, Result result) {}
}
