/*
 * Shows a cancelable dialog that lists payments and hands the tapped payment to a callback
 * supplied by the caller. Each row shows the amount, formatted in the given currency. It then
 * shows either the card type with the last four digits, or the tender label. The payment list and
 * the currency travel in the fragment's argument bundle, but the callback lives only in a field
 * set by newInstance. onCreateDialog inflates the layout, wraps the payments in the inner adapter,
 * and wires item clicks only when a callback exists.
 */
package com.calvotro.common2.orders;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class PaymentsDialogFragment extends DialogFragment {
  private static final String TAG = PaymentsDialogFragment.class.getSimpleName();
  private static final String ARG_PAYMENTS = "payments";
  private static final String ARG_CURRENCY = "currency";

  /**
   * Set only by newInstance and never put in the arguments; when null, rows still show but tapping
   * them does nothing.
   */
  private ItemOnClickListener onClickListener;

  public interface ItemOnClickListener {
    void onClick(Payment payment);
  }

  /**
   * Stores payments and currency in the arguments so getArgPayments and getCurrency can read them
   * back later; listener may be null.
   */
  public static PaymentsDialogFragment newInstance(ArrayList<Payment> payments, Currency currency, ItemOnClickListener listener) {
    PaymentsDialogFragment paymentsDialogFragment = new PaymentsDialogFragment();
    Bundle args = new Bundle();
    args.putParcelableArrayList(ARG_PAYMENTS, payments);
    args.putSerializable(ARG_CURRENCY, currency);
    paymentsDialogFragment.setArguments(args);
    paymentsDialogFragment.onClickListener = listener;
    return paymentsDialogFragment;
  }

  public ArrayList<Payment> getArgPayments() {
    return getArguments().getParcelableArrayList(ARG_PAYMENTS);
  }

  public Currency getCurrency() {
    return (Currency) getArguments().getSerializable(ARG_CURRENCY);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Inflated with a null root because the AlertDialog supplies the parent through setView.
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_payments, null);
    AlertDialog builder = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.select_payment)
        .setView(view)
        .setCancelable(true)
        .create();

    final ListView paymentList = (ListView) view.findViewById(R.id.payment_list);
    paymentList.setAdapter(new PaymentListAdapter(getArgPayments()));
    // No item click handler is installed when there is no callback.
    if (onClickListener != null) {
      paymentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                           @Override
                                           public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                             // Resolves the payment by position through the list's
                                             // current adapter rather than the captured list.
                                             onClickListener.onClick(((PaymentListAdapter) paymentList.getAdapter()).getItem(position));
                                           }
                                         }
      );
    }

    return builder;
  }

  /**
   * Row factory over the payment list; every item id is 0, and rows are reused through
   * convertView.
   */
  private class PaymentListAdapter extends BaseAdapter {
    private List<Payment> payments;

    public PaymentListAdapter(List<Payment> payments) {
      this.payments = payments;
    }

    @Override
    public int getCount() {
      return payments.size();
    }

    @Override
    public Payment getItem(int position) {
      return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // A new row is inflated only when no recycled view is offered; a recycled row has its
        // texts and detail visibility overwritten below.
        convertView = getActivity().getLayoutInflater().inflate(R.layout.dialog_payments_row, null);
      }
      Payment payment = getItem(position);
      TextView amount = ((TextView) convertView.findViewById(R.id.payment_amount));
      // getCurrency reads the currency back from the arguments on every row bind.
      amount.setText(CurrencyUtils.longToAmountString(getCurrency(), payment.getAmount()));

      TextView detail = (TextView) convertView.findViewById(R.id.payment_detail);
      TextView tender = (TextView) convertView.findViewById(R.id.payment_type);

      // Detail visibility is set in both branches because a recycled row may still carry the other
      // branch's state.
      if (payment.isNotNullCardTransaction()) {
        tender.setText(payment.getCardTransaction().getCardType().name());
        detail.setVisibility(View.VISIBLE);
        detail.setText(payment.getCardTransaction().getLast4());
      } else {
        detail.setVisibility(View.GONE);
        tender.setText(payment.getTender().getLabel());
      }


      return convertView;
    }
  }
}
