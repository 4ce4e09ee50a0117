package com.calvotro.common2.signature;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.common2.Signature2;
import com.calvotro.common2.SignatureView2;
import com.calvotro.common2.orders.BaseOrderFragment;
import com.calvotro.common2.orders.OrderConnectorAsyncTask;
import com.calvotro.common2.orders.v3.OrderUtils;
import com.calvotro.common2.payments.PaymentDevice;
import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ServiceException;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.OrderConnector;
import com.calvotro.sdk.v3.order.VoidReason;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.ArrayList;

/**
 * Dialog fragment used to run the signature verification flow.
 *
 */
public class VerifySignatureDialogFragment extends BaseOrderFragment {

  public interface OnSignatureVerifyListener {
    void onSignatureVerified(String paymentId);
    void onSignatureRejected(String paymentId);
  }

  private static final String TAG = VerifySignatureDialogFragment.class.getSimpleName();

  private TextView mLabel;
  private SignatureView2 mSignatureView;
  private PaymentDevice mPaymentDevice;
  private OnSignatureVerifyListener mOnSignatureVerifyListener;
  private ArrayList<Payment> mPayments;
  private int mCurrentIndex = 0;
  private boolean mIsDismissed;

  public static VerifySignatureDialogFragment newInstance(ArrayList<Payment> payments) {
    VerifySignatureDialogFragment fragment = new VerifySignatureDialogFragment();
    Bundle args = new Bundle();
    args.putParcelableArrayList("clover.intent.extra.PAYMENT", payments);
    fragment.setArguments(args);
    return fragment;
  }

  /** {@inheritDoc} */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Normal style, so the dialog title set per payment stays visible
    setStyle(STYLE_NORMAL, R.style.DialogTheme);
    setCancelable(false);
  }

  /** {@inheritDoc} */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof OnSignatureVerifyListener) {
      mOnSignatureVerifyListener = (OnSignatureVerifyListener)activity;
    }
    else {
      mOnSignatureVerifyListener = null;
    }
  }

  /** {@inheritDoc} */
  @Override
  public void onDetach() {
    super.onDetach();
    mOnSignatureVerifyListener = null;
  }

  /** {@inheritDoc} */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.verify_signature_dialog_fragment, container, false);

    mPayments = this.getArguments().getParcelableArrayList("clover.intent.extra.PAYMENT");
    mPaymentDevice = PaymentDevice.getDefault(getActivity());

    Button verifyButton = (Button)view.findViewById(R.id.verifyButton);
    verifyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String paymentId = mPayments.get(mCurrentIndex).getId();
        if (mOnSignatureVerifyListener != null) {
          mOnSignatureVerifyListener.onSignatureVerified(paymentId);
        }
        if (!goToNext()) {
          dismissAllowingStateLoss();
        }
      }
    });

    Button rejectButton = (Button)view.findViewById(R.id.rejectButton);
    rejectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String paymentId = mPayments.get(mCurrentIndex).getId();
        voidPayment(getOrder().getId(), paymentId, VoidReason.REJECT_SIGNATURE);
      }
    });

    mLabel = (TextView)view.findViewById(R.id.label);
    mSignatureView = (SignatureView2)view.findViewById(R.id.signature);

    mSignatureView.setEnabled(false);
    mSignatureView.setPaintColor(getResources().getColor(R.color.black_100));

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    showSetupProgress(true);
  }

  @Override
  protected void onOrderLoaded() {
    if (!mIsDismissed) {
      setDataForPayment(mPayments.get(mCurrentIndex));
    }
  }

  @Override
  protected boolean isShowSetupProgressAsSpinner() {
    return true;
  }

  @Override
  public void dismiss() {
    mIsDismissed = true;
    super.dismiss();
  }

  @Override
  public void dismissAllowingStateLoss() {
    mIsDismissed = true;
    super.dismissAllowingStateLoss();
  }

  private boolean goToNext() {
    if (mCurrentIndex < mPayments.size() - 1) {
      mCurrentIndex++;
      setDataForPayment(mPayments.get(mCurrentIndex));
      return true;
    }

    return false;
  }

  private void setDataForPayment(final Payment payment) {
    getDialog().setTitle(getString(R.string.verify_signature_title, mCurrentIndex+1));
    mLabel.setText(OrderUtils.getTypeAndLastFour(payment));

    new ConnectorSafeAsyncTask<Void, Void, Signature2>(this) {

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        showSetupProgress(true);
      }

      @Override
      protected Signature2 doInBackground(Void... params) {
        Signature2 sig = null;

        if( mPaymentDevice != null) {
          sig = mPaymentDevice.getSignatureForPayment(getActivity(), payment.getId());
        }

        // paymentDevice.getSignatureForPayment may or may not have found the signature we're looking
        // for. If it fails, attempt to load via a cache lookup
        if (sig == null) {
          SignatureCache cache = SignatureCache.getInstance(getActivity());
          sig = cache.get(payment.getId());
        }

        return sig;
      }

      @Override
      protected void onSafePostExecute(Signature2 sig) {
        showSetupProgress(false);
        if (sig != null) {
          mSignatureView.setSignature(sig);
        }
        else {
          ALog.e(this, "Signature not found for payment: %s", payment.getId());
          dismissAllowingStateLoss();
        }
      }
    }.execute();
  }

  protected void voidPayment(final String orderId, final String paymentId, final VoidReason voidReason) {
    new OrderConnectorAsyncTask<Void>(this) {

      @Override
      protected Pair<Order, Void> doInBackgroundImpl(OrderConnector orderConnector, Order currentOrder)
          throws RemoteException, ClientException, ServiceException, BindingException {
        currentOrder = orderConnector.voidPayment2(orderId, paymentId, null, voidReason, getActivity().getPackageName());
        return new Pair<>(currentOrder, null);
      }

      @Override
      protected void onSafePostExecute(Order newOrder, Void aVoid) {
        if (mOnSignatureVerifyListener != null) {
          mOnSignatureVerifyListener.onSignatureRejected(paymentId);
        }
        if (!goToNext()) {
          dismissAllowingStateLoss();
        }
      }
    }.execute();
  }
}
