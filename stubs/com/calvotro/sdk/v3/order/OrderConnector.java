// Stands in for the platform SDK: the connector of the platform's order service.
package com.calvotro.sdk.v3.order;

import android.accounts.Account;
import android.content.Context;
import android.os.IBinder;
import android.content.ComponentName;
import android.os.RemoteException;
import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ResultStatus;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.ServiceException;
import com.calvotro.sdk.v3.payments.Payment;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Binds the platform's service by its action in the platform's package, and calls it. */
public class OrderConnector extends ServiceConnector<IOrderService> {
  public static final String SERVICE_ACTION = "com.calvotro.common.intent.action.ORDER_SERVICE_V3";
  public static final String SERVICE_PACKAGE = "com.calvotro.engine";

  public OrderConnector(Context context, Account account, OnServiceConnectedListener client) {
    super(context, account, client);
  }

  @Override
  protected String getServiceIntentAction() {
    return SERVICE_ACTION;
  }

  @Override
  protected String getServiceIntentPackage() {
    return SERVICE_PACKAGE;
  }

  @Override
  protected IOrderService getServiceInterface(IBinder service) {
    return IOrderService.Stub.asInterface(service);
  }

  public interface OnOrderUpdateListener {
    void onOrderUpdated(String orderId, boolean selfChange);
  }

  private final List<OnOrderUpdateListener> listeners = new CopyOnWriteArrayList<OnOrderUpdateListener>();
  private boolean listening;

  /** Passes the service's notices on to the listeners, on the main thread. */
  private final IOrderServiceListener serviceListener = new IOrderServiceListener.Stub() {
    @Override
    public void onOrderUpdated(final String orderId, final boolean selfChange) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          for (OnOrderUpdateListener listener : listeners) {
            listener.onOrderUpdated(orderId, selfChange);
          }
        }
      });
    }
  };

  public void addOnOrderChangedListener(OnOrderUpdateListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
    updateServiceListener();
  }

  public void removeOnOrderChangedListener(OnOrderUpdateListener listener) {
    listeners.remove(listener);
    updateServiceListener();
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    listening = false;
    super.onServiceConnected(name, service);
    updateServiceListener();
  }

  /** Listens to the service while this connector has listeners and is connected. */
  private synchronized void updateServiceListener() {
    IOrderService service = mService;
    if (service == null) {
      return;
    }
    try {
      if (!listeners.isEmpty() && !listening) {
        service.addOrderChangedListener(serviceListener, new ResultStatus());
        listening = true;
      } else if (listeners.isEmpty() && listening) {
        service.removeOrderChangedListener(serviceListener, new ResultStatus());
        listening = false;
      }
    } catch (RemoteException e) {
      listening = false;
    }
  }

  public Order getOrder(final String orderId) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IOrderService, Order>() {
      @Override
      public Order call(IOrderService service, ResultStatus status) throws RemoteException {
        return service.getOrder(orderId, status);
      }
    });
  }

  public Order createOrder(final Order order) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IOrderService, Order>() {
      @Override
      public Order call(IOrderService service, ResultStatus status) throws RemoteException {
        return service.createOrder(order, status);
      }
    });
  }

  public Order updateOrder(final Order order) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IOrderService, Order>() {
      @Override
      public Order call(IOrderService service, ResultStatus status) throws RemoteException {
        return service.updateOrder(order, status);
      }
    });
  }

  public Boolean deleteOrder(final String orderId) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IOrderService, Boolean>() {
      @Override
      public Boolean call(IOrderService service, ResultStatus status) throws RemoteException {
        return service.deleteOrder(orderId, status);
      }
    });
  }

  public LineItem addCustomLineItem(final String orderId, final LineItem lineItem, final boolean isTaxable) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IOrderService, LineItem>() {
      @Override
      public LineItem call(IOrderService service, ResultStatus status) throws RemoteException {
        return service.addCustomLineItem(orderId, lineItem, isTaxable, status);
      }
    });
  }

  public Order deleteLineItems(final String orderId, final List<String> lineItemIds) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IOrderService, Order>() {
      @Override
      public Order call(IOrderService service, ResultStatus status) throws RemoteException {
        return service.deleteLineItems(orderId, lineItemIds, status);
      }
    });
  }

  public Order addPayment(final String orderId, final Payment payment, final List<LineItem> lineItems) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IOrderService, Order>() {
      @Override
      public Order call(IOrderService service, ResultStatus status) throws RemoteException {
        return service.addPayment(orderId, payment, lineItems, status);
      }
    });
  }

  public Order addTip(final String orderId, final String paymentId, final long tipAmount, final boolean online) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IOrderService, Order>() {
      @Override
      public Order call(IOrderService service, ResultStatus status) throws RemoteException {
        return service.addTip(orderId, paymentId, tipAmount, online, status);
      }
    });
  }

  public Order voidPayment2(final String orderId, final String paymentId, final String iccContainer, final VoidReason reason, final String source) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IOrderService, Order>() {
      @Override
      public Order call(IOrderService service, ResultStatus status) throws RemoteException {
        return service.voidPayment(orderId, paymentId, iccContainer, reason, source, status);
      }
    });
  }
}
