/*
 * Lists an order's payments on the receipt screen, one row each, showing the amount, card details
 * and buttons to print or void. The adapter keeps its own copy of the payment list. It leaves
 * voided checks, printing and the void dialog to PrintReceiptActivity. When a card payment needs
 * an on-screen signature, the signature is loaded in the background from the payment device,
 * falling back to a local cache. The result is applied only if the row still shows that payment,
 * which is checked through the row's tag. Voiding a row, whether from the void or reject-signature
 * button, marks it with a void label and a struck-through amount once the activity runs the
 * callback.
 */
package com.calvotro.common2.orders;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.common2.Signature2;
import com.calvotro.common2.SignatureView2;
import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.orders.v3.OrderUtils;
import com.calvotro.common2.payments.DeclineReason;
import com.calvotro.common2.payments.PaymentDevice;
import com.calvotro.common2.printer.SignatureHelperV3;
import com.calvotro.common2.signature.SignatureCache;
import com.calvotro.sdk.v1.printer.job.PrintJob;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.VoidReason;
import com.calvotro.sdk.v3.payments.CvmResult;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Adapter for use in PrintReceiptActivity
 */
public class PaymentsAdapter extends BaseAdapter {

  private List<Payment> payments = new ArrayList<Payment>();
  private PrintReceiptActivity activity;
  private Currency currency;
  private PaymentDevice paymentDevice;

  public PaymentsAdapter(PrintReceiptActivity activity, List<Payment> payments, Currency currency) {
    this.activity = activity;
    // The adapter holds its own list, so later changes to the caller's list do not affect the
    // rows.
    this.payments = new ArrayList<Payment>();
    this.payments.addAll(payments);
    this.currency = currency;
    this.paymentDevice = PaymentDevice.getDefault(activity);
  }

  @Override
  public int getCount() {
    return this.payments.size();
  }

  @Override
  public Payment getItem(int position) {
    return this.payments.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0, so rows cannot be told apart by id.
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    View itemView;
    if (convertView == null) {
      itemView = LayoutInflater.from(activity).inflate(com.calvotro.common.R.layout.item_receipt_payment, null);
    } else {
      itemView = convertView;
    }
    
    final Payment payment = getItem(position);
    // The tag records which payment the row currently shows; the background signature load
    // compares against it to detect recycling.
    itemView.setTag(payment);

    TextView paymentAmount = (TextView) itemView.findViewById(R.id.payment_amount);
    paymentAmount.setText(OrderUtils.getAmountForReceipt(payment, currency));
    
    // Recycled rows may carry an earlier void state, so both branches set the label and button
    // visibility explicitly.
    if (activity.isPaymentVoided(payment)) {
      setVoidState(itemView);
    } else {
      itemView.findViewById(R.id.void_label).setVisibility(View.GONE);
      itemView.findViewById(R.id.reject_signature).setVisibility(View.VISIBLE);
      itemView.findViewById(R.id.void_payment).setVisibility(View.VISIBLE);
    }

    itemView.findViewById(R.id.print_receipt).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (activity.isPaymentVoided(payment)) {
          // A voided payment prints a decline receipt with the VOID reason; nothing is printed
          // when that job is null.
          PrintJob pj = PrintReceiptActivity.getDeclinePrintJob(activity, payment, DeclineReason.VOID);
          if (pj != null) {
            activity.print(pj);
          }
        } else {
          activity.handlePrint(payment, 64);
        }
      }
    });
    final View itemView_ = itemView;
    itemView.findViewById(R.id.void_payment).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        voidPayment(payment, itemView_);
      }
    });
    // Rejecting the signature takes the same path as voiding the payment.
    itemView.findViewById(R.id.reject_signature).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        voidPayment(payment, itemView_);
      }
    });
    
    // See if there is a signature to set
    itemView.findViewById(R.id.signature_section).setVisibility(View.GONE);
    
    if (payment.getCardTransaction() != null) {
      ((TextView) itemView.findViewById(R.id.payment_description)).setText(activity.getString(R.string.space_separated_items,
          payment.getCardTransaction().getCardType(), payment.getCardTransaction().getLast4()));

      // Headers are numbered from 1 by position and include the cardholder name only when one is
      // present.
      if (TextUtils.isEmpty(payment.getCardTransaction().getCardholderName())) {
        ((TextView) itemView.findViewById(R.id.payment_header)).setText(activity.getString(R.string.payment_header,
            (position + 1)));
      } else {
        ((TextView) itemView.findViewById(R.id.payment_header)).setText(activity.getString(
            R.string.payment_header_with_name, (position + 1), payment.getCardTransaction().getCardholderName()));
      }
      
      CvmResult cvmResult = OrderUtils.getCvmResultEnum(payment.getCardTransaction());
      if (cvmResult != null) {
        Clover clover = activity.getClover();
        Order order = activity.getOrder();
        // A null tip counts as 0, so the signature check uses the payment amount plus any tip.
        long tipAmount = payment.getTipAmount() == null ? 0 : payment.getTipAmount();
        SignatureHelperV3 sigHelper = new SignatureHelperV3(clover, order, payment.getAmount() + tipAmount, cvmResult, 0); 
        // Signatures taken on paper are excluded, so the section appears only for signatures that
        // can be shown on screen.
        boolean requiresSignature = sigHelper.isRequiresSignature() && !sigHelper.isRequiresOnPaperSignature();
        
        if (requiresSignature) {
          // Show the signature section
          itemView.findViewById(R.id.signature_section).setVisibility(View.VISIBLE);

          // Setup the custom signature view
          SignatureView2 sigView = (SignatureView2) itemView.findViewById(R.id.payment_signature);
          sigView.setLeftAligned(true);
          // The view is set up for display only, not for drawing.
          sigView.setEnabled(false);
          sigView.setExpand(true);
          sigView.setPaintColor(activity.getResources().getColor(R.color.black_100));

          // Do some async work to get the signature to show
          new ConnectorSafeAsyncTask<Void, Void, Signature2>(activity) {

            @Override
            protected Signature2 doInBackground(Void... params) {
              Signature2 signature = null;
              if (paymentDevice != null) {
                signature = paymentDevice.getSignatureForPayment(activity, payment.getId());
              } 
              if (signature == null) {
                SignatureCache sigCache = SignatureCache.getInstance(activity);
                signature = sigCache.get(payment.getId());
              }
              
              return signature;
            }
            
            @Override
            protected void onSafePostExecute(Signature2 signature) {
              // Only use the signature if the view hasn't been recycled
              if (itemView_.getTag() != null && 
                  itemView_.getTag().equals(payment)) { 
                SignatureView2 sigView = (SignatureView2) itemView_.findViewById(R.id.payment_signature);
                if (signature != null) {
                  sigView.setVisibility(View.VISIBLE);
                  sigView.setSignature(signature);
                } else {
                  // INVISIBLE keeps the space the signature would take in the row.
                  sigView.setVisibility(View.INVISIBLE);
                }
              }
            }
            
          }.execute();
        }
      }
    }


    return itemView;
  }
  
  /**
   * The row is marked voided only when the activity runs the callback after the void.
   */
  protected void voidPayment(Payment payment, final View v_) {
    activity.showVoid(payment, VoidReason.USER_CANCEL, new Runnable() {
      @Override
      public void run() {
        setVoidState(v_);
      }
    });
  }

  /**
   * Hides both void buttons, shows the void label, and strikes through whatever amount text the
   * row currently shows.
   */
  protected void setVoidState(final View v_) {
    TextView paymentAmount = (TextView) v_.findViewById(R.id.payment_amount);
    v_.findViewById(R.id.void_payment).setVisibility(View.INVISIBLE);
    v_.findViewById(R.id.reject_signature).setVisibility(View.INVISIBLE);
    v_.findViewById(R.id.void_label).setVisibility(View.VISIBLE);
    String amount = paymentAmount.getText().toString();
    Spannable spannableText = new SpannableString(amount);
    // The span covers the whole amount string, from index 0 to its length.
    spannableText.setSpan(new StrikethroughSpan(), 0, amount.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    paymentAmount.setText(spannableText);
  }
  
}
