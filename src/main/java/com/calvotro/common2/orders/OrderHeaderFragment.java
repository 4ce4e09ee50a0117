/*
 * Header above the current order, holding a title, an empty-order hint, an order type button and a
 * note button. onCreateView builds the views with both buttons hidden and disabled. updateInternal
 * then sets them from the order when it loads, or when update is called after setup. The enabled
 * field keeps the requested state so later updates reapply it, while an empty order forces the
 * buttons off and paying mode makes the note read-only. The order type button clears the type and
 * saves; the note button opens the note screen for the order ID.
 */
package com.calvotro.common2.orders;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.OrderType;

public class OrderHeaderFragment extends BaseOrderFragment {
    TextView sectionTitle;
    TextView noItems;
    Button orderTypeButton;
    Button noteLabel;

    /**
     * Read from the arguments in onCreateView; while true the order type button is disabled and
     * the note cannot be edited.
     */
    private boolean isPaying;

    /**
     * Keeping the flag in the arguments bundle lets Android restore it when it recreates the
     * fragment.
     */
    public static OrderHeaderFragment newInstance(boolean isPaying) {
        OrderHeaderFragment f = new OrderHeaderFragment();

        // Supply input arguments as an argument.
        Bundle args = new Bundle();
        args.putBoolean("isPaying", isPaying);
        f.setArguments(args);

        return f;
    }

    /**
     * Requested state from setEnabled, reapplied on each update; starts enabled.
     */
    private boolean enabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v;
        // Customer mode uses its own layout, which must still hold every view ID looked up below.
        if (getOrderActivity().isCustomerMode()) {
            v = inflater.inflate(R.layout.customer_order_header_fragment,
                    container, false);
        } else {
            v = inflater.inflate(R.layout.order_header_fragment, container,
                    false);
        }

        sectionTitle = (TextView) v.findViewById(R.id.orderListTitle);
        noItems = (TextView) v.findViewById(R.id.emptyOrderInstructions);
        orderTypeButton = (Button)v.findViewById(R.id.orderTypeButton);
        // Both buttons start hidden and disabled until updateInternal decides from the loaded
        // order.
        orderTypeButton.setVisibility(View.GONE);
        orderTypeButton.setEnabled(false);
        orderTypeButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the type saves the order, and the activity refreshes only once
                        // the save has finished.
                        if (getOrder() != null) {
                            getOrder().setOrderType(null);
                            getOrderActivity().saveOrderAsync(
                                    new BaseOrderActivity.OnOrderSavedListener() {
                                        @Override
                                        public void onOrderSaved(Order order) {
                                            getOrderActivity().refreshActivity();
                                        }
                                    });
                        }
                    }
                });

        noteLabel = (Button) v.findViewById(R.id.note);
        noteLabel.setVisibility(View.GONE);
        noteLabel.setEnabled(false);
        noteLabel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getOrder() != null) {
                            Intent intent = new Intent(
                                    "com.calvotro.intent.action.START_ORDER_NOTE");
                            intent.putExtra("com.calvotro.intent.extra.ORDER_ID",
                                    getOrder().getId());
                            startActivity(intent);
                        }
                    }
                });

        // Missing arguments or a missing key leave isPaying false.
        if (getArguments() != null) {
            isPaying = getArguments().getBoolean("isPaying", false);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Plain title first; updateInternal swaps in the order's own title once the order loads.
        sectionTitle.setText(R.string.currentOrderTitle);
    }

    @Override
    protected void onOrderLoaded() {
        updateInternal();
    }

    /**
     * Ignored before setup; onOrderLoaded covers the first fill.
     */
    public void update() {
        if (isSetupComplete()) {
            updateInternal();
        }
    }

    private void updateInternal() {
        Order currentOrder = getOrder();

        // Nothing is updated without an order or once the fragment is detached from its activity.
        if (currentOrder != null && getActivity() != null) {

            if (currentOrder.isNotEmptyLineItems()) {
                noItems.setVisibility(View.GONE);
                // An empty order disables both buttons whatever the enabled field says.
                setViewsEnabled(enabled);

            } else {
                noItems.setVisibility(View.VISIBLE);
                setViewsEnabled(false);

            }

            if (clover.isNotesOnOrder() && !clover.isSelfServiceEnabled()) {
                noteLabel.setEnabled(enabled);
                noteLabel.setVisibility(View.VISIBLE);
                // While paying, the note is read-only, and it is hidden when empty so no add-note
                // prompt appears.
                if (isPaying) {
                    noteLabel.setEnabled(false);
                    if (TextUtils.isEmpty(getOrder().getNote())) {
                        noteLabel.setVisibility(View.GONE);
                    }
                }
            } else {
                noteLabel.setVisibility(View.GONE);
            }

            // The visibility set here is replaced just below, where the button shows only when the
            // order has a type.
            orderTypeButton.setVisibility(View.VISIBLE);
            orderTypeButton.setEnabled(enabled && !isPaying);
            OrderType orderType = getOrder().getOrderType();
            if (orderType != null) {
                orderTypeButton.setVisibility(View.VISIBLE);
                orderTypeButton.setText(orderType.getLabel());
            } else {
                orderTypeButton.setVisibility(View.GONE);
            }

            // Margins change only when both buttons are visible; for example if defaultPadding
            // were 16 and halfPadding 8, the outer margins are 16 and the gap between the buttons
            // is 8 + 8 = 16.
            if (orderTypeButton.getVisibility() == View.VISIBLE && noteLabel.getVisibility() == View.VISIBLE) {
                // Both buttons share the row with a half padding between them
                int defaultPadding = (int) getResources().getDimension(R.dimen.defaultPadding);
                int halfPadding = (int) getResources().getDimension(R.dimen.halfPadding);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
                params.setMargins(defaultPadding, 0, halfPadding, defaultPadding);
                orderTypeButton.setLayoutParams(params);

                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1F);
                params.setMargins(halfPadding, 0, defaultPadding, defaultPadding);
                noteLabel.setLayoutParams(params);
            }


            // Same view ID as sectionTitle; the order's own title is added when it has one.
            TextView orderTitle = (TextView)getView().findViewById(R.id.orderListTitle);
            if (orderTitle != null) {
                if (!TextUtils.isEmpty(currentOrder.getTitle())) {
                    orderTitle.setText(getResources().getString(R.string.currentOrderTitleWithOrderTitle, currentOrder.getTitle()));
                } else {
                    orderTitle.setText(getResources().getString(R.string.currentOrderTitle));
                }
            }

            updateNote();
        }
    }

    private void updateNote() {
        // Newlines become spaces so the whole note reads as one line of button text; an empty note
        // shows the add-note prompt instead.
        String noteString = getOrder().getNote();
        if (!TextUtils.isEmpty(noteString)) {
            noteString = noteString.replace("\n", " ");
            noteLabel.setText(noteString);
        } else {
            noteLabel.setText(getResources().getString(R.string.noteAdd));
        }
    }

    /**
     * Stored even before setup so updateInternal applies it later; after setup it takes effect at
     * once.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (isSetupComplete()) {
            setViewsEnabled(enabled);
        }
    }

    private void setViewsEnabled(boolean enabled) {
        orderTypeButton.setEnabled(enabled);
        noteLabel.setEnabled(enabled);
    }
}
