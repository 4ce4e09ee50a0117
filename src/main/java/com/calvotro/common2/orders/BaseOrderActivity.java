/*
 * Base for activities that work on one order: it resolves the order ID from saved state or the
 * launch intent, loads the order through the order connector once setup completes, and reloads it
 * when another party changes the same order. Loaded orders go through setOrder, which posts
 * onOrderLoaded, any stored activity result and every registered load listener to the handler. A
 * pending payment object, kept across recreation, gives the amount to pay. Helpers create, save
 * and delete orders on background tasks, print customer and merchant receipts, start the pay flow
 * and decide the signature mode. Static maps record which payments already had receipts printed.
 */
package com.calvotro.common2.orders;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;
import android.util.Pair;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.cardreader.ReadCardResult;
import com.calvotro.common.fragments.AlertDialogFragment;
import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.common2.csf.Csf;
import com.calvotro.common2.orders.v3.BinItems;
import com.calvotro.common2.orders.v3.BinItemsPendingPayment;
import com.calvotro.common2.orders.v3.CustomPendingPayment;
import com.calvotro.common2.orders.v3.OrderSource2;
import com.calvotro.common2.orders.v3.OrderUtils;
import com.calvotro.common2.orders.v3.PendingPayment;
import com.calvotro.common2.orders.v3.SimplePendingPayment;
import com.calvotro.common2.orders.v3.SplitPendingPayment;
import com.calvotro.common2.payments.CvmHelper;
import com.calvotro.common2.printer.SignatureHelperV3;
import com.calvotro.sdk.ReceiptProperties;
import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ServiceException;
import com.calvotro.sdk.v1.printer.job.PrintJob;
import com.calvotro.sdk.v1.printer.job.StaticCreditPrintJob;
import com.calvotro.sdk.v1.printer.job.StaticOrderPrintJob;
import com.calvotro.sdk.v1.printer.job.StaticPaymentPrintJob;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.OrderConnector;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base activity class that provides utility functions for Order based activities.
 */
public abstract class BaseOrderActivity extends BaseActivity implements OrderSource2, OrderConnector.OnOrderUpdateListener {
  private static final String TAG = BaseOrderActivity.class.getSimpleName();
  public static final String KEY_PENDING_PAYMENT = "pendingPayment";
  /**
   * The ID can be known before the order itself arrives; mOrder stays null until setOrder is
   * called, and setOrder keeps mOrderId in step with it.
   */
  private String mOrderId = null;
  private Order mOrder;
  private PendingPayment pendingPayment = null;

  private static final int ORDER_ERROR_DIALOG = 99;
  private static final int ORDER_DELETED_DIALOG = 100;

  /**
   * Notified after the subclass's own onOrderLoaded on every order delivered through setOrder.
   */
  private final List<OnOrderLoadedListener> mOnOrderLoadedListeners = new ArrayList<BaseOrderActivity.OnOrderLoadedListener>();
  /**
   * These three hold the last activity result until the next order load; the two Integers are null
   * when no result is waiting.
   */
  private Intent orderLoadedActivityResultData = null;
  private Integer orderLoadedActivityResultRequestCode = null;
  private Integer orderLoadedActivityResultResultCode = null;

  /**
   * Taken again from getConnector in each onStart, so it is null before the first start.
   */
  private OrderConnector mOrderConnector;

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // State is saved only once the order has an ID, so a pending payment set before the order
    // loads is not kept across recreation.
    if(mOrder != null && !TextUtils.isEmpty(mOrder.getId())) {
      outState.putString("com.calvotro.intent.extra.ORDER_ID", mOrder.getId());
      outState.putParcelable(KEY_PENDING_PAYMENT, pendingPayment);
    }
    ALog.d(this, " %s onSaveInstanceState() orderId: %s", this, mOrder != null ? mOrder.getId() : null );
  }

  public void setPendingPayment() {
    pendingPayment = new SimplePendingPayment();
  }

  public void setPendingPayment(long amount) {
    pendingPayment = new CustomPendingPayment(amount);
  }
  public void setPendingPayment(List<LineItem> lineItems) {
    SplitPendingPayment splitPendingPayment = new SplitPendingPayment();
    splitPendingPayment.addLineItemPayments(lineItems);
    pendingPayment = splitPendingPayment;
  }

  /**
   * The bin is taken from the first entry of latestBinItems and stays null when that list is null
   * or empty.
   */
  public void setPendingPayment(int splitNumber, List<BinItems> latestBinItems, BinItems selectedBinItems) {
    String bin = null;
    if (latestBinItems != null && latestBinItems.size() > 0){
      bin = latestBinItems.get(0).getBin();
    }
    BinItemsPendingPayment binPendingPayment = new BinItemsPendingPayment(getOrder(), splitNumber, bin);
    binPendingPayment.addBinPayments(latestBinItems, selectedBinItems);
    pendingPayment = binPendingPayment;
  }
  public void setPendingPayment(PendingPayment pendingPayment) {
    this.pendingPayment = pendingPayment;
  }

  public void removePendingPayment() { pendingPayment = null; }
  public PendingPayment getPendingPayment() {
    return pendingPayment;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A saved state takes priority over the launch intent; the intent is checked first under the
    // com.calvotro key, then under the older key.
    if (savedInstanceState != null) {
      // An empty saved ID leaves mOrderId null; it does not fall back to the intent, because a
      // saved state means the intent is not read at all.
      String savedOrderId = savedInstanceState.getString("com.calvotro.intent.extra.ORDER_ID");
      pendingPayment = savedInstanceState.getParcelable(KEY_PENDING_PAYMENT);
      if (!TextUtils.isEmpty(savedOrderId)) {
        mOrderId = savedOrderId;
      }
    } else {
      if (getIntent().hasExtra("com.calvotro.intent.extra.ORDER_ID")) {
        mOrderId = getIntent().getStringExtra("com.calvotro.intent.extra.ORDER_ID");
      } else {
        mOrderId = getIntent().getStringExtra("clover.intent.extra.ORDER_ID");
      }
    }

    // With no ID the activity closes unless a subclass overrides isCreatesNewOrder to return true.
    if (TextUtils.isEmpty(mOrderId) && !isCreatesNewOrder()) {
      ALog.e(this, "no order ID");
      finish();
    }
  }

  /**
   * Subclasses that build their own order override this so that starting without an order ID does
   * not finish the activity.
   */
  protected boolean isCreatesNewOrder() {
    return false;
  }

  @Override
  protected void onStart() {
    super.onStart();
    mOrderConnector = (OrderConnector) getConnector("order");
    // Registered here and removed in onStop, so order change events arrive only while the activity
    // is started.
    mOrderConnector.addOnOrderChangedListener(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (mOrderConnector != null) {
      mOrderConnector.removeOnOrderChangedListener(this);
    }
  }

  @Override
  protected boolean onSetupComplete() {
    boolean rc = super.onSetupComplete();
    ALog.d(this, "%s orderId = %s" ,this, mOrderId);
    // The progress shown here is hidden again in the post-execute step of the load task.
    if (rc && !TextUtils.isEmpty(mOrderId)) {
      // load the order first before continuing with completion of onSetupComplete
      showProgress(true);
      loadOrderFromService();
    }
    return rc;
  }

  @Override
  public void onOrderUpdated(String orderId, boolean selfChange) {
    // Events for other orders, or arriving while stopped, finishing or before setup completes, are
    // dropped; onSetupComplete loads the order itself.
    if (!TextUtils.isEmpty(mOrderId) && mOrderId.equals(orderId) && !isActivityStopped() && !isFinishing() && isSetupComplete()) {
      // Updates flagged as selfChange are ignored; only updates from elsewhere start a reload.
      if (!selfChange) {
        ALog.d(this, "%s orderId = %s",this, mOrderId);
        // reload the order
        loadOrderFromService();
      }
    }
  }

  /**
   * Hook called from setOrder with the result stored by onActivityResult, once that result is
   * delivered together with a freshly loaded order.
   */
  protected void onOrderLoadedActivityResult(int requestCode, int resultCode, Intent data, Order order) {
  }

  public void setPaymentAmount(long amount) {
    setPendingPayment(amount);
  }

  public long getPaymentAmount() {
    // Returns 0 when no pending payment is set; otherwise the pending payment works out its amount
    // from the current order.
    return getPendingPayment() != null ? getPendingPayment().getAmount(getOrder()) : 0;
  }

  /**
   * Save the current order (if necessary) and create a new blank order.  When the callback is called,
   * the new blank order will already be set to mOrder.  Do any further operations here based off the new
   * order.
   */
  public void createOrder(final OnOrderCreatedListener onOrderCreatedListener) {
    OrderAnalytics.orderCreated();
    // Kept only so that the finished task can log the previous order's ID.
    final Order oldOrder = mOrder;
    OrderConnectorAsyncTask<Void> saveAndCreateTask = new OrderConnectorAsyncTask<Void>(BaseOrderActivity.this) {
      @Override
      protected void onPreExecute() {
        BaseOrderActivity.this.showProgress(true);
        // The old order and its ID are cleared on the main thread before the background work
        // starts, so code reading getOrder during creation sees null.
        mOrder = null;
        mOrderId = null;
      }

      @Override
      protected Pair<Order, Void> doInBackgroundImpl(OrderConnector orderConnector, Order currentOrder) throws RemoteException, ClientException, ServiceException, BindingException {
        if (currentOrder != null) {
          // The current order is written back only when it carries unsaved changes, then a blank
          // order is created.
          if (currentOrder.containsChanges()) {
            orderConnector.updateOrder(currentOrder);
          }
        }
        return new Pair<>(orderConnector.createOrder(new Order()), null);
      }

      @Override
      protected void onSafePostExecute(Order newOrder, Void aVoid) {
        BaseOrderActivity.this.showProgress(false);
        // Any pending payment belonged to the previous order, so it is dropped whether creation
        // worked or not.
        removePendingPayment();
        ALog.d(this, "createNewOrder: new orderId=%s, old orderId=%s",
            BaseOrderActivity.this.mOrder != null ? BaseOrderActivity.this.mOrder.getId() : null,
            oldOrder != null ? oldOrder.getId() : null
        );
        // A null result shows the create error dialog instead of calling the listener.
        if (newOrder == null) {
          showOrderCreateError();
        } else if (onOrderCreatedListener != null) {
          onOrderCreatedListener.onOrderCreated(newOrder);
        }
      }
    };
    saveAndCreateTask.execute();
  }

  public String getOrderId() {
    return mOrderId;
  }

  public void setOrderId(String orderId) {
    mOrderId = orderId;
  }

  @Override
  public Order getOrder() {
    return mOrder;
  }

  public void getOrderAndRun(OrderSafeRunnable runnable) {
    Order order = getOrder();
    if (order != null) {
      ALog.d(this, "order is not null, will run on orderId: %s", order.getId());
      // The runnable is called only with a non-null order; when none is loaded the call is logged
      // and skipped.
      runnable.run(order);
    } else {
      ALog.e(this, "order is null, will not run");
    }
  }

  protected void loadOrderFromService() {
    ALog.d(this, "+loadOrderFromService: %s", mOrderId);
    if (!TextUtils.isEmpty(mOrderId)) {
      // The ID is captured now, so a later change to mOrderId does not alter which order this task
      // fetches.
      final String orderId = mOrderId;
      new OrderConnectorAsyncTask<RemoteException>(this) {
        @Override
        protected Pair<Order, RemoteException> doInBackgroundImpl(OrderConnector orderConnector, Order currentOrder) throws RemoteException, ClientException, ServiceException, BindingException {
          Order order = null;
          RemoteException error = null;
          try {
            order = orderConnector.getOrder(orderId);
          } catch (RemoteException e) {
            ALog.e(BaseOrderActivity.class, e, "RemoteException while loading order %s", orderId);
            error = e;
          }
          return Pair.create(order, error);
        }

        @Override
        protected void onSafePostExecute(Order newOrder, RemoteException error) {
          BaseOrderActivity.this.showProgress(false);
          // An error shows an error dialog and a null order shows the not-found dialog; each
          // dialog can finish the activity when dismissed.
          if (error != null) {
            onOrderError(error);
          } else if (newOrder == null) {
            onOrderDeleted();
          }
        }
      }.execute();
    }
  }

  public void saveOrderAsync(final OnOrderSavedListener onOrderSavedListener) {
    // Without a loaded order nothing is saved and the listener is never called.
    if (mOrder != null) {
      new OrderConnectorAsyncTask<Void>(BaseOrderActivity.this) {
        @Override
        protected Pair<Order, Void> doInBackgroundImpl(OrderConnector orderConnector, Order currentOrder) throws RemoteException, ClientException, ServiceException, BindingException {
          return new Pair<Order,Void>(orderConnector.updateOrder(currentOrder), null);
        }

        @Override
        protected void onSafePostExecute(Order newOrder, Void aVoid) {
          // The listener is skipped when the update returns null.
          if (onOrderSavedListener != null && newOrder != null) {
            onOrderSavedListener.onOrderSaved(newOrder);
          }
        }
      }.execute();
    }
  }

  public void deleteOrder(final OnOrderDeletedListener onOrderDeletedListener) {
    // The ID is copied so that the task deletes the order that was current when the call was made.
    if (mOrderId != null) {
      final String orderIdToDelete = mOrderId;
      new ConnectorSafeAsyncTask<Void, Void, Boolean>(this) {
        @Override
        protected Boolean doInBackground(Void... params) {
          try {
            // Uses the connector field set in onStart; any exception is printed and turned into
            // false.
            return mOrderConnector.deleteOrder(orderIdToDelete);
          } catch (Exception e) {
            e.printStackTrace();
          }
          return false;
        }

        @Override
        protected void onSafePostExecute(Boolean result) {
          // On false the order fields are left as they are and the listener is not called.
          if (result) {
            mOrder = null;
            mOrderId = null;

            if (onOrderDeletedListener != null) {
              onOrderDeletedListener.onOrderDeleted();
            }
          }
        }
      }.execute();
    }
  }

  @Override
  public String getBinName() {
    return null;
  }
  public boolean clearOrder() { return true; }
  public boolean cashDrawer() { return true; }
  public boolean discountBtn() { return true; }
  public boolean ordersBtn() { return true; }

  public void showInitialFragment() {};

  protected abstract void onOrderLoaded(Order order);

  public interface OnOrderSavedListener {
    public void onOrderSaved(Order order);
  }

  public interface OnOrderDeletedListener {
    public void onOrderDeleted();
  }

  public interface OnOrderCreatedListener {
    public void onOrderCreated(Order order);
  }

  public interface OrderSafeRunnable {
    /**
     * The callee of this method must ensure null-safety on the order parameter (e.g. result of {@link BaseOrderActivity#getOrder()}
     * by only calling {@link BaseOrderActivity#getOrderAndRun(OrderSafeRunnable)}.
     *
     * @param order Order, guaranteed to never be null
     */
    void run(Order order);
  }

  protected void printCustomerReceipt(String paymentId, boolean tenderSlip, boolean withSig) {
    // The payment is recorded as printed before any check, so it stays recorded even when the
    // method returns early.
    setCustomerReceiptPrinted(paymentId, true);

    if (getMerchant() == null) {
      return;
    }

    final Order order = getOrder();

    // For a quick refund a credit receipt is printed with the payment ID passed as the credit ID
    // and flag 0, and the payment receipt is skipped.
    if (OrderUtils.isQuickRefund(order)) {
      // QR
      printCreditReceipt(paymentId, 0);
      return ;
    }

    // Flag starts at 64; with a signature, 0x20 is ORed in, giving 96.
    int flag = 64;
    if (withSig) {
      flag |= 0x20;
    }

    PrintJob pj = new StaticPaymentPrintJob.Builder().paymentId(paymentId).order(getOrder()).flag(flag).build();
    print(pj);
    //automatically print the whole order to the customer receipt printer
    if (tenderSlip && shouldPrintOrderReceiptWithCustomerReceipt()) {
      int flags = 0;
      // Flags becomes 1 when OrderUtils reports all items of the order as already printed,
      // otherwise it stays 0.
      if (OrderUtils.isAllItemsPrinted(order, null)) {
        flags = 1;
      }
      pj = new StaticOrderPrintJob.Builder().markPrinted(true).order(order).flag(flags).build();
      print(pj);
    }
  }

  public void printMerchantReceipt(String paymentId, boolean withSig) {
    // Recorded as printed before the checks below, so isMerchantReceiptPrinted returns true even
    // when one of them stops the print.
    setMerchantReceiptPrinted(paymentId, true);

    if (getMerchant() == null) {
      ALog.e(this, "unable to print merchant receipt, merchant is null");
      // Each failed check below logs the reason and calls sendDebug before returning without
      // printing.
      Csf.instance(this).sendDebug();
      return;
    }

    final Order order = getOrder();
    if (order == null) {
      ALog.e(this, "unable to print merchant receipt, order is null");
      Csf.instance(this).sendDebug();
      return;
    }

    if (OrderUtils.isQuickRefund(order)) {
      ALog.e(this, "unable to print merchant receipt, order ID: %s is quick refund", order.getId());
      Csf.instance(this).sendDebug();
      return;
    }

    List<Payment> payments = order.getPayments();
    Payment payment = null;
    if (payments != null) {
      // The payment is found by matching its ID against paymentId; the first match is used.
      for (Payment p : payments) {
        if (p.getId().equals(paymentId)) {
          payment = p;
          break;
        }
      }

      if (payment == null) {
        ALog.e(this, "unable to print merchant receipt, payment ID: %s not found on order ID: %s", paymentId, order.getId());
        Csf.instance(this).sendDebug();
        return;
      }
    } else {
      ALog.e(this, "unable to print merchant receipt, payments are null on order ID: %s", order.getId());
      Csf.instance(this).sendDebug();
      return;
    }

    ALog.i(this, "printing merchant receipt for order ID: %s, payment ID: %s", order.getId(), payment.getId());
    // The payment is passed through CvmHelper.removeCvm and the result, not the payment on the
    // order, goes to the print job.
    payment = CvmHelper.removeCvm(payment);
    PrintJob.Builder builder = new StaticPaymentPrintJob.Builder().payment(payment).order(getOrder()).flag(128);
    if (withSig) {
      builder.flag(32);
    }
    PrintJob pj = builder.build();
    print(pj);
  }

  private void printPaymentReceipt(String paymentId, int flags) {
    PrintJob pj = new StaticPaymentPrintJob.Builder().paymentId(paymentId).order(getOrder()).flag(flags).build();
    print(pj);
  }

  private void printCreditReceipt(String creditId, int flags) {
    PrintJob pj = new StaticCreditPrintJob.Builder().creditId(creditId).order(getOrder()).flag(flags).build();
    print(pj);
  }

  /**
   * Static, so the record is shared by every instance of this activity in the process. Being a
   * LinkedHashMap in insertion order, each put after the tenth evicts the oldest entry: after
   * eleven distinct payment IDs the first returns false again from isCustomerReceiptPrinted.
   */
  private final static Map<String, Boolean> customerReceiptPrinted = new LinkedHashMap<String, Boolean>() {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
      // remove entries if the size > 10
      return this.size() > 10;
    }
  };

  /**
   * Same bounded, process-wide record as customerReceiptPrinted, for merchant receipts; at most
   * ten payment IDs are kept.
   */
  private final static Map<String, Boolean> merchantReceiptPrinted = new LinkedHashMap<String, Boolean>() {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
      // remove entries if the size > 10
      return this.size() > 10;
    }
  };

  private void setCustomerReceiptPrinted(String paymentId, boolean processed) {
    customerReceiptPrinted.put(paymentId,processed);
  }

  private void setMerchantReceiptPrinted(String paymentId, boolean processed) {
    merchantReceiptPrinted.put(paymentId,processed);
  }

  private boolean shouldPrintOrderReceiptWithCustomerReceipt() {
    ReceiptProperties rp = getClover().getReceiptProperties();
    // Missing receipt properties count as not printing the order receipt.
    return (rp == null) ? false : rp.shouldPrintOrderReceiptOnCustomerReceipt();
  }

  public static boolean isCustomerReceiptPrinted(String paymentId) {
    Boolean printed = customerReceiptPrinted.get(paymentId);
    // Unknown or evicted payment IDs report false.
    return (printed == null) ? false : printed;
  }

  public static boolean isMerchantReceiptPrinted(String paymentId) {
    Boolean printed = merchantReceiptPrinted.get(paymentId);
    return (printed == null) ? false : printed;
  }

  public interface OnOrderLoadedListener {
    /**
     * Called whenever an order is loaded.
     */
    public void onOrderLoaded(Order order);
  }

  public void setOrder(Order order) {
    mOrder = order;
    ALog.d(this, "setOrder orderId = %s", order != null ? order.getId() : "null order" );
    if (order == null) {
      // Clearing the order also clears its ID, so a later reload does nothing until a new ID is
      // set.
      mOrderId = null;
    } else {
      mOrderId = order.getId();
      // Callbacks are posted to the handler rather than called inline, so they run on a later
      // message and only if the activity is not finishing or destroyed by then.
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          if(!isFinishing() && !isActivityDestroyed()) {
            onOrderLoaded(order);
            // The stored activity result is passed on only when both codes are present, and the
            // three fields are cleared after every run so the result is delivered to at most one
            // load.
            if (orderLoadedActivityResultRequestCode != null && orderLoadedActivityResultResultCode != null) {
              BaseOrderActivity.this.onOrderLoadedActivityResult(orderLoadedActivityResultRequestCode,
                  orderLoadedActivityResultResultCode,
                  orderLoadedActivityResultData,
                  order);
            }
            orderLoadedActivityResultRequestCode = null;
            orderLoadedActivityResultResultCode = null;
            orderLoadedActivityResultData = null;
            if (!mOnOrderLoadedListeners.isEmpty()) {
              for (OnOrderLoadedListener listener : mOnOrderLoadedListeners) {
                listener.onOrderLoaded(order);
              }
            }
          }
        }
      });
    }
    ALog.d(this, "setOrder orderId = %s", mOrderId);
  }

  /**
   * Adds the listener so that it gets notified on order load.
   */
  public void addOnOrderLoadedListener(OnOrderLoadedListener listener) {
    mOnOrderLoadedListeners.add(listener);
  }
  public void removeOnOrderLoadedListener(OnOrderLoadedListener listener) {
    // A null listener or an empty list makes this a no-op.
    if (mOnOrderLoadedListeners != null && !mOnOrderLoadedListeners.isEmpty() && listener != null) {
      mOnOrderLoadedListeners.remove(listener);
    }
  }

  /**
   * Called when the load task gets a null order; subclasses may override it instead of showing the
   * not-found dialog.
   */
  protected void onOrderDeleted() {
    showOrderDeleted();
  }

  private void showOrderDeleted() {
    final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(ORDER_DELETED_DIALOG)
        .setTitle(R.string.error)
        .setMessage(R.string.err_order_not_found)
        .setCancelable(true)
        .setPositiveButton(R.string.ok);
    final DialogFragment d = builder.create();
    d.show(getFragmentManager(), "dialog");
  }

  protected void onOrderError(RemoteException error) {
    // TransactionTooLargeException is a RemoteException subclass, so an order too big for the
    // binder gets its own message.
    if (error instanceof TransactionTooLargeException) {
      showOrderTooLarge();
    } else {
      showOrderLoadError();
    }
  }

  protected final void showOrderTooLarge() {
    new AlertDialogFragment.Builder(ORDER_ERROR_DIALOG)
        .setTitle(R.string.error)
        .setMessage( R.string.err_order_too_large )
        .setCancelable(true)
        .setPositiveButton(R.string.ok)
        .create().show(getFragmentManager(), "dialog");
  }

  protected final void showOrderLoadError() {
    new AlertDialogFragment.Builder(ORDER_ERROR_DIALOG)
        .setTitle(R.string.error)
        .setMessage( R.string.err_order_error )
        .setCancelable(true)
        .setPositiveButton(R.string.ok)
        .create().show(getFragmentManager(), "dialog");
  }

  protected final void showOrderCreateError() {
    new AlertDialogFragment.Builder(ORDER_ERROR_DIALOG)
        .setTitle( R.string.error )
        .setMessage( R.string.err_order_create )
        .setCancelable(true)
        .setPositiveButton(R.string.ok)
        .create().show(getFragmentManager(), "dialog");
  }

  @Override
  public void onAlertDialogFragmentDismiss(int id, String tag) {
    super.onAlertDialogFragmentDismiss(id, tag);
    switch (id) {
      // Dismissing the not-found dialog always closes the activity.
      case ORDER_DELETED_DIALOG:
        finish();
        break;
      case ORDER_ERROR_DIALOG:
        // An error dialog closes the activity only when no order is loaded, so a failed reload
        // over a loaded order keeps the screen open; the case then falls through to default with
        // no further effect.
        if (mOrder == null) {
          finish();
        }
      default:
        break;
    }
  }

  public OrderConnector getOrderConnector() {
    return mOrderConnector;
  }

  public static void startPay(Activity activity, String txType, String orderId, int requestCode) {
      startPay(activity, txType, orderId, null, requestCode);
  }

  /**
   * Launches the pay activity for a result, passing the order ID, the transaction type, a flag to
   * obey automatic logout and, when given, the card read result.
   */
  public static void startPay(Activity activity, String txType, String orderId, ReadCardResult result, int requestCode) {
    Intent payIntent = new Intent("com.calvotro.intent.action.PAY");
    payIntent.putExtra("com.calvotro.intent.extra.ORDER_ID", orderId);
    if (result != null) {
      payIntent.putExtra(EXTRA_READ_CARD_RESULT, result);
    }

    payIntent.putExtra("com.calvotro.intent.extra.OBEY_AUTO_LOGOUT", true);
    payIntent.putExtra("clover.intent.extra.TRANSACTION_TYPE", txType);
    try {
      activity.startActivityForResult(payIntent, requestCode);
      // The pre-pay broadcast is sent only after the pay activity started; if no activity handles
      // the action, the error is logged and nothing is broadcast.
      broadcastPayBeingClicked(activity, orderId);
    } catch (ActivityNotFoundException e) {
      ALog.e(BaseOrderActivity.class, e, "failed to start pay");
    }
  }

  private static final String EXTRA_READ_CARD_RESULT = "readCardResult";


  private static void broadcastPayBeingClicked(Context context, String orderId){
    Intent intent = new Intent("com.calvotro.intent.action.PRE_PAY");
    intent.putExtra("com.calvotro.intent.extra.ORDER_ID", orderId);
    context.sendBroadcast(intent);
  }

  protected boolean isRequiresSignature(String paymentId) {
    boolean requiresSignature = false;
    // Quick refunds never require a signature; other orders ask a signature helper built from the
    // current order.
    if(!OrderUtils.isQuickRefund(getOrder())){
      SignatureHelperV3 signatureHelper =  getSignatureHelper(paymentId);
      requiresSignature = signatureHelper.isRequiresSignature();
    }
    return requiresSignature;
  }

  protected boolean isRequiresOnScreenSignature(String paymentId) {
    SignatureHelperV3 signatureHelper =  getSignatureHelper(paymentId);
    boolean requiresSignature = isRequiresSignature(paymentId);
    boolean requiresOnPaperSignature = signatureHelper.isRequiresOnPaperSignature();
    // On-screen signature means a signature is required and the helper does not ask for it on
    // paper.
    return requiresSignature && !requiresOnPaperSignature;
  }

  protected boolean isRequiresOnPaperSignature(String paymentId) {
    SignatureHelperV3 signatureHelper =  getSignatureHelper(paymentId);
    boolean requiresSignature = isRequiresSignature(paymentId);
    boolean requiresOnPaperSignature = signatureHelper.isRequiresOnPaperSignature();
    // On-paper signature needs both a required signature and the helper's on-paper answer.
    return requiresSignature && requiresOnPaperSignature;
  }

  private SignatureHelperV3 getSignatureHelper(String paymentId) {
    // A new helper is built on each call, so it always reads the order as it is now.
    return  new SignatureHelperV3(clover,getOrder(), paymentId,0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // kept until the next order load delivers them to onOrderLoadedActivityResult
    orderLoadedActivityResultData = data;
    orderLoadedActivityResultRequestCode = requestCode;
    orderLoadedActivityResultResultCode = resultCode;
  }
}
