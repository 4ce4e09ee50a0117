// Stands in for the platform SDK: the platform's order service.
package com.calvotro.sdk.v3.order;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.calvotro.sdk.v1.ResultStatus;
import com.calvotro.sdk.v3.payments.Payment;
import java.util.List;

/**
 * A binder interface. The host runs the platform's services in this process, so a Stub is handed over
 * as it is: asInterface gives back the local object, and null for a binder of another process.
 */
public interface IOrderService extends IInterface {
  Order getOrder(String orderId, ResultStatus status) throws RemoteException;

  Order createOrder(Order order, ResultStatus status) throws RemoteException;

  /** Stores the fields of order that were set since it was read. */
  Order updateOrder(Order order, ResultStatus status) throws RemoteException;

  boolean deleteOrder(String orderId, ResultStatus status) throws RemoteException;

  LineItem addCustomLineItem(String orderId, LineItem lineItem, boolean isTaxable, ResultStatus status) throws RemoteException;

  Order deleteLineItems(String orderId, List<String> lineItemIds, ResultStatus status) throws RemoteException;

  Order addPayment(String orderId, Payment payment, List<LineItem> lineItems, ResultStatus status) throws RemoteException;

  Order addTip(String orderId, String paymentId, long tipAmount, boolean online, ResultStatus status) throws RemoteException;

  Order voidPayment(String orderId, String paymentId, String iccContainer, VoidReason reason, String source, ResultStatus status) throws RemoteException;

  void addOrderChangedListener(IOrderServiceListener listener, ResultStatus status) throws RemoteException;

  void removeOrderChangedListener(IOrderServiceListener listener, ResultStatus status) throws RemoteException;

  abstract class Stub extends Binder implements IOrderService {
    private static final String DESCRIPTOR = "com.calvotro.sdk.v3.order.IOrderService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IOrderService asInterface(IBinder binder) {
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      // Null for a binder of another process, where generated AIDL code would wrap it in a proxy.
      return local instanceof IOrderService ? (IOrderService) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
