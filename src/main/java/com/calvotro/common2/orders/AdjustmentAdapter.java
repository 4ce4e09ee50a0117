/*
 * Adapts a list of Discount adjustments into rows that show each adjustment's name and formatted
 * amount. The row layout is chosen once, in the constructor. On the two device platforms it
 * checks, the customer layout is used unless customer mode is disabled; elsewhere, it is used when
 * the screen is in portrait. getView reuses recycled row views through a ViewHolder stored in the
 * view's tag, and renames the "Tax" row when tax was removed.
 */
package com.calvotro.common2.orders;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.sdk.util.CustomerMode;
import com.calvotro.sdk.util.Platform;
import com.calvotro.sdk.v3.order.Discount;

import java.util.Currency;
import java.util.List;

public class AdjustmentAdapter extends ArrayAdapter<Discount> {
  /**
   * When true, a row whose name is exactly "Tax" (case-sensitive) shows the removed-tax string
   * instead.
   */
  final boolean noTax;
  final Currency currency;
  private boolean isCustomerMode;

  public AdjustmentAdapter(final Context context, final int textViewResourceId, final List<Discount> objects,
                           boolean taxWasRemoved, Currency currency) {
    super(context, textViewResourceId, objects);
    this.noTax = taxWasRemoved;
    this.currency = currency;

    // This field is set only here, so a later orientation or customer-mode change does not switch
    // layouts for this adapter; recycled views therefore always match the chosen layout.
    if (Platform.isCloverMobile() || Platform.isCloverMini()) {
      isCustomerMode = CustomerMode.getState(context) != CustomerMode.State.DISABLED;
    } else {
        isCustomerMode = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
  }

  /**
   * A simple {@link ViewHolder} type that will hold a TextView for
   * the adjustment type and amount.
   */
  static class ViewHolder {
    TextView type;
    TextView amount;
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Only new row views are inflated and searched. A recycled convertView already carries its
    // ViewHolder as its tag, so findViewById runs once per row view.
    if (convertView == null) {
      final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      if(isCustomerMode) {
        convertView = inflater.inflate(R.layout.customer_adjustment_item, parent, false);
      } else {
        convertView = inflater.inflate(R.layout.adjustment_item, parent, false);
      }

      holder = new ViewHolder();
      holder.type = (TextView) convertView.findViewById(R.id.adjustmentItemType);
      holder.amount = (TextView) convertView.findViewById(R.id.adjustmentItemAmount);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    Discount discount = getItem(pos);

    String t = discount.getName();
    if (t.equals("Tax") && noTax) {
      t = getContext().getString(R.string.orderTaxRemoved);
    }

    holder.type.setText(t);
    // The long amount is formatted in the adapter's currency for every row, including the renamed
    // tax row.
    holder.amount.setText(CurrencyUtils.longToAmountString(currency, discount.getAmount()));
    return convertView;
  }
}
