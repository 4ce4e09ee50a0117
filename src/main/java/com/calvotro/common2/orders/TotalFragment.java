/*
 * Shows the order total and, when showTips is on and the order's tip is not zero, the tip amount.
 * onCreateView picks the customer or regular layout and binds the views. onOrderLoaded and update
 * both refresh through updateInternal, but update refreshes only once isSetupComplete() is true.
 */
package com.calvotro.common2.orders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.base.Money;
import com.calvotro.common2.orders.v3.OrderUtils;
import com.calvotro.sdk.Currency;
import com.calvotro.sdk.v3.order.Order;

public class TotalFragment extends BaseOrderFragment {

  public TextView totalText;
  public View tipLayout;
  public TextView tipAmount;
  /**
   * Set by the owner and read on each refresh, so a change only shows on the next update or order
   * load.
   */
  public boolean showTips = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v;
    if (getOrderActivity().isCustomerMode())
      v = inflater.inflate(R.layout.customer_total_fragment, container, false);
    else
      v = inflater.inflate(R.layout.total_fragment, container, false);

    totalText = (TextView) v.findViewById(R.id.totalText);
    tipLayout = v.findViewById(R.id.orderTipsLayout);
    tipAmount = (TextView) v.findViewById(R.id.orderListTipsAmount);

    return v;
  }

  @Override
  protected void onOrderLoaded() {
    updateInternal();
  }

  public void update() {
    if (isSetupComplete())
      updateInternal();
  }

  private void updateInternal() {
    // Skips the refresh before the views exist or when no order is loaded.
    if (totalText != null) {
      Order order = getOrder();
      if (order != null) {
        String total = OrderUtils.totalString(order);
        totalText.setText(total);
        boolean anyTips = false;
        if (showTips) {
          long tips = OrderUtils.tip(getOrder());
          if (tips != 0) {
            anyTips = true;
            Currency currency = Currency.valueOf(getOrder().getCurrency());
            tipAmount.setText(new Money(tips, currency).toString());
          }
        }
        // Hides the tip row when tips are off or the tip is zero; tipAmount keeps its last text
        // while hidden.
        tipLayout.setVisibility(anyTips && showTips ? View.VISIBLE : View.GONE);
      }
    }
  }
}
