/*
 * Renders the subtotal, tax, discount and service-charge lines of an order, using a customer
 * layout or a regular one. onCreateView binds the views and hides the summary button and total
 * header in customer mode, off Clover, or when Platform.get() is C100. updateInternal fills the
 * data when the base class reports the order loaded, or through update once setup is complete. It
 * sets the tax and subtotal lines from the merchant's VAT flag, then rebuilds the discount rows
 * and the service-charge line. Discount rows sit in a LinearLayout inside a ScrollView whose
 * height is capped.
 */
package com.calvotro.common2.orders;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.base.Money;
import com.calvotro.common.base.ServiceCharges;
import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.common2.orders.v3.OrderUtils;
import com.calvotro.sdk.Currency;
import com.calvotro.sdk.util.CustomerMode;
import com.calvotro.sdk.util.Platform;
import com.calvotro.sdk.v3.base.ServiceCharge;
import com.calvotro.sdk.v3.order.Discount;
import com.calvotro.sdk.v3.order.OrderCalc;

import java.util.List;

public class SubtotalFragment extends BaseOrderFragment {
    /**
     * These public view fields are assigned in onCreateView and are null before it runs.
     */
    public TextView subtotalAmount;
    public TextView discountAmount;
    public LinearLayout discountLayout;
    public LinearLayout subtotalLayout;
    public LinearLayout taxLayout;
    public TextView taxLabel;
    public TextView taxAmount;
    public ScrollView scrollView;
    public View serviceChargeLayout;
    public TextView serviceChargeText;
    public TextView serviceChargeAmount;
    /**
     * Only when this is true and the order has tax removed does the tax label read as removed.
     */
    public boolean showTaxRemoved;
    private Button showSummaryButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;

        if (getOrderActivity().isCustomerMode()) {
            v = inflater.inflate(R.layout.customer_subtotal_fragment, container, false);
        } else {
            v = inflater.inflate(R.layout.subtotal_fragment, container, false);
        }

        subtotalAmount = (TextView) v.findViewById(R.id.orderListSubtotalText);
        discountAmount = (TextView) v.findViewById(R.id.orderListDiscountText);

        discountLayout = (LinearLayout) v.findViewById(R.id.orderListDiscountLayout);

        scrollView = (ScrollView) v.findViewById(R.id.scrollView);
        taxAmount = (TextView) v.findViewById(R.id.orderListTaxText);
        taxLabel = (TextView) v.findViewById(R.id.orderListTaxLabel);

        subtotalLayout = (LinearLayout) v.findViewById(R.id.orderListSubtotalLayout);
        taxLayout = (LinearLayout) v.findViewById(R.id.orderListTaxLayout);

        serviceChargeLayout = v.findViewById(R.id.orderServiceLayout);
        serviceChargeText = (TextView) v.findViewById(R.id.orderServiceText);
        serviceChargeAmount = (TextView) v.findViewById(R.id.orderServiceAmount);

        showSummaryButton = (Button) v.findViewById(R.id.showSummary);
        // The summary button switches the activity into customer mode.
        showSummaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerMode.enable(getActivity());
            }
        });

        // The total header is hidden together with the button under these conditions.
        if (getOrderActivity().isCustomerMode() || !Platform.isClover() ||
                Platform.get() == Platform.C100) {
            showSummaryButton.setVisibility(View.GONE);
            v.findViewById(R.id.orderListTotalHeaderLayout).setVisibility(View.GONE);
        }
        return v;
    }

    private void updateDiscountView() {
        Long subTotal = OrderUtils.subtotal(getOrder());
        // Discount adjustments are computed against the current subtotal.
        List<Discount> discounts = OrderUtils.getDiscountAdjustments(getOrder(), subTotal);

        if (discountLayout != null && discountAmount != null) {
            // With no discounts the section is hidden and emptied. The amount text is reset to
            // zero only once a merchant is available, because its currency is needed.
            if (discounts == null || discounts.size() <= 0) {
                scrollView.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                discountLayout.removeAllViews();
                if (getMerchant() != null) {
                    discountAmount.setText(CurrencyUtils.longToAmountString(merchant.getCurrency(), 0));
                }

            } else {
                // The layout is emptied before the rows are added, so repeated updates do not
                // stack duplicate discount rows.
                discountLayout.removeAllViews();
                // The adapter serves only as a row factory: each row is built with a null
                // convertView and added directly, since a LinearLayout does no recycling.
                ListAdapter adapter = new AdjustmentAdapter(getActivity(),
                        R.id.totalText, discounts, false, merchant.getCurrency());
                for (int i = 0; i < adapter.getCount(); i++) {
                    View v = adapter.getView(i, null, discountLayout);
                    discountLayout.addView(v);
                }
                discountLayout.setVisibility(View.VISIBLE);

                // Here the height is (discount rows + 1) × row height, capped at the maximum. For
                // example, with 40 px rows and a 200 px cap, 2 discounts give 3 × 40 = 120 px and
                // 5 discounts give 240, capped to 200.
                if ((!Platform.isCloverMobile() && !Platform.isCloverMini()) ||
                        CustomerMode.getState(getActivity()) == CustomerMode.State.DISABLED) {
                    boolean isPortrait = (this.getResources().getConfiguration().orientation)
                            == Configuration.ORIENTATION_PORTRAIT;

                    // Adjust the height using the number of discounts
                    float scrollViewMaxHeight = isPortrait ?
                            getResources().getDimensionPixelOffset(R.dimen.max_discount_layout_height_port) :
                            getResources().getDimensionPixelOffset(R.dimen.max_discount_layout_height_land);
                    float scrollViewAllChildrenHeight = 1 + discountLayout.getChildCount();
                    scrollViewAllChildrenHeight *= isPortrait ?
                            getResources().getDimensionPixelOffset(R.dimen.discount_row_height_port) :
                            getResources().getDimensionPixelOffset(R.dimen.discount_row_height_land);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            (int) Math.min(scrollViewMaxHeight, scrollViewAllChildrenHeight)
                    );
                    scrollView.setLayoutParams(layoutParams);
                } else {
                    // We'll adjust the height of the scrollView, so that it shows only
                    // 3 and half children. Adjusting the height means
                    //   - measuring each of the children (needed to fetch the correct height)
                    //   - computing the height of the children as a sum of the children heights

                    int maxHeight = 0;
                    // After the loop this holds the height of the last measured row, while
                    // maxHeight holds the sum of all rows.
                    int visibleHeight = 0;
                    int numChildren = discountLayout.getChildCount();
                    for (int i = 0; i < numChildren; i++) {
                        View child = discountLayout.getChildAt(i);
                        // Each row is measured with AT_MOST specs bounded by the fragment root's
                        // measured size, so getMeasuredHeight is filled in.
                        child.measure(
                                View.MeasureSpec.makeMeasureSpec(this.getView().getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(this.getView().getMeasuredHeight(), View.MeasureSpec.AT_MOST));
                        visibleHeight = child.getMeasuredHeight();
                        maxHeight += child.getMeasuredHeight();
                    }

                    // With more than three rows the height becomes 3.5 × the last row's height.
                    // For example, five 30 px rows give 105 px instead of 150, so a half row hints
                    // that more can be scrolled.
                    if (numChildren > 3) {
                        maxHeight = (int) (3.5f * visibleHeight);
                    }

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeight);
                    scrollView.setLayoutParams(layoutParams);
                }

                scrollView.setVisibility(View.VISIBLE);
                // Scrolls to the bottom so the last discount row is in view.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    }

    @Override
    protected void onOrderLoaded() {
        updateInternal();
    }

    public void update() {
        // Calls before the base class reports setup complete are ignored.
        if (isSetupComplete()) {
            updateInternal();
        }
    }

    private void updateInternal() {
        // The order's currency formats tax and subtotal, while the discount and service-charge
        // amounts use the merchant's currency.
        Currency currency = Currency.valueOf(getOrder().getCurrency());

        if (merchant.isVat()) {
            // Hide the tax line
            taxLayout.setVisibility(View.GONE);
        } else {
            // Set it to either tax or tax removed
            if (showTaxRemoved && getOrder().getTaxRemoved()) {
                taxLabel.setText(R.string.orderTaxRemoved);
            } else {
                taxLabel.setText(R.string.orderTax);
            }

            taxAmount.setText(new Money(OrderUtils.tax(getOrder()), currency).toString());
            taxLayout.setVisibility(View.VISIBLE);
        }

        // The subtotal is hidden only for VAT merchants whose order has no service charge.
        if (merchant.isVat() && getOrder().getServiceCharge() == null) {
            // We are in VAT mode, and no service charge is available. Hide the subtotal layout.
            subtotalLayout.setVisibility(View.GONE);
        } else {
            subtotalAmount.setText(new Money(OrderUtils.subtotal(getOrder()), currency).toString());
            subtotalLayout.setVisibility(View.VISIBLE);
        }

        updateDiscountView();
        updateServiceChargeView();

        // The summary button is hidden again on every update while in customer mode.
        if (getOrderActivity().isCustomerMode()) {
            showSummaryButton.setVisibility(View.GONE);
        }
    }

    private void updateServiceChargeView() {
        if (getOrder().getServiceCharge() != null) {
            ServiceCharge sc = getOrder().getServiceCharge();
            serviceChargeLayout.setVisibility(View.VISIBLE);

            Double percentageDouble = ServiceCharges.toDouble(sc);

            serviceChargeText.setText(sc.getName() + " (" + percentageDouble + "%)");
            OrderCalc orderCalc = new OrderCalc(getOrder());
            long calculatedServiceCharge = orderCalc.getServiceCharge();
            serviceChargeAmount.setText(CurrencyUtils.longToAmountString(merchant.getCurrency(), calculatedServiceCharge));
        } else {
            serviceChargeLayout.setVisibility(View.GONE);
        }
    }
}
