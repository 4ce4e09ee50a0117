/*
 * Base for fragments that act on the order held by their host activity, which must be a
 * BaseOrderActivity implementing OrderSource2. Between onStart and onStop a listener is registered
 * with that activity. Each reported load, and the end of setup, goes through handleOrderLoaded,
 * which calls the subclass's onOrderLoaded only when the fragment is attached, not dismissed, and
 * an order exists.
 */
package com.calvotro.common2.orders;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.CommonFragment;
import com.calvotro.common2.orders.v3.OrderSource2;
import com.calvotro.sdk.v3.order.Order;

public abstract class BaseOrderFragment extends CommonFragment {

  private BaseOrderActivity.OnOrderLoadedListener mOnOrderLoadedListener = new BaseOrderActivity.OnOrderLoadedListener() {
    @Override
    public void onOrderLoaded(Order order) {
      // Loads reported before setup ends are skipped here, but onSetupComplete repeats the check,
      // so an order loaded earlier is still handled.
      if (BaseOrderFragment.this.isSetupComplete()) {
        handleOrderLoaded();
      }
    }
  };

  public interface OrderSafeRunnable {
    void run(Order order);
  }

  public Order getOrder() {
    // The cast throws ClassCastException if the host does not implement OrderSource2.
    return ((OrderSource2) getActivity()).getOrder();
  }

  public BaseOrderActivity getOrderActivity() {
    return (BaseOrderActivity) getActivity();
  }

  String getBinName() {
    return ((OrderSource2) getActivity()).getBinName();
  }

  @Override
  public void onStart() {
    super.onStart();
    getOrderActivity().addOnOrderLoadedListener(mOnOrderLoadedListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    getOrderActivity().removeOnOrderLoadedListener(mOnOrderLoadedListener);
  }

  protected abstract void onOrderLoaded();

  @Override
  protected void onSetupComplete() {
    super.onSetupComplete();
    handleOrderLoaded();
  }

  private void handleOrderLoaded() {
    if (getActivity() == null || isDetached() || isDismissed()) {
      return;
    }
    if (getOrder() != null) {
      onOrderLoaded();
    }
  }

  /**
   * When there is no activity or no order, the runnable is skipped and only a log line records it.
   */
  public void getOrderAndRun(OrderSafeRunnable runnable) {
    if (getActivity() == null) {
      ALog.e(this, "getActivity is null, will not run");
      return;
    }
    Order order = getOrder();
    if (order != null) {
      ALog.d(this, "order is not null, will run on orderId: %s", order.getId());
      runnable.run(order);
    } else {
      ALog.e(this, "order is null, will not run");
    }
  }

}
