// Stands in for the platform's order service (package com.calvotro.engine), another program on the device: it keeps the merchant's orders.
package com.calvotro.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvotro.sdk.v1.ResultStatus;
import com.calvotro.sdk.v3.order.IOrderService;
import com.calvotro.sdk.v3.order.IOrderServiceListener;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.VoidReason;
import com.calvotro.sdk.v3.payments.Payment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers OrderConnector when bound. Orders are kept as JSON by id; each call hands out a copy, and
 * every change is told to the listeners.
 */
public class OrderService extends Service {
  /** The orders by id. */
  public final Map<String, JSONObject> orders = new LinkedHashMap<>();
  private final List<IOrderServiceListener> listeners = new CopyOnWriteArrayList<>();

  /** Adds an order as it is (its id, else a new one) and gives its id. */
  public synchronized String put(Order order) {
    JSONObject json = copy(order.getJSONObject());
    if (json.optString("id", "").isEmpty()) {
      with(json, "id", newId());
    }
    orders.put(json.optString("id"), json);
    return json.optString("id");
  }

  private static String newId() {
    return UUID.randomUUID().toString().replace("-", "").substring(0, 13).toUpperCase();
  }

  private static JSONObject copy(JSONObject json) {
    try {
      return new JSONObject(json.toString());
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  private Order get(String orderId) {
    JSONObject json = orders.get(orderId);
    return json == null ? null : new Order(copy(json));
  }

  private void changed(String orderId) throws RemoteException {
    for (IOrderServiceListener listener : listeners) {
      listener.onOrderUpdated(orderId, false);
    }
  }

  /** Sets a field of a JSON object and gives the object. */
  private static JSONObject with(JSONObject json, String key, Object value) {
    try {
      return json.put(key, value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** The element of the order's array under key whose id is given (removed from it if asked); null if none. */
  private static JSONObject find(JSONObject order, String key, String id, boolean remove) {
    JSONArray array = order == null ? null : order.optJSONArray(key);
    for (int i = 0; array != null && i < array.length(); i++) {
      JSONObject element = array.optJSONObject(i);
      if (element != null && id.equals(element.optString("id"))) {
        if (remove) {
          array.remove(i);
        }
        return element;
      }
    }
    return null;
  }

  /** Adds the element (with a new id if it has none) to the order's array under key. */
  private static JSONObject append(JSONObject order, String key, JSONObject element) {
    if (element.optString("id", "").isEmpty()) {
      with(element, "id", newId());
    }
    JSONArray array = order.optJSONArray(key);
    if (array == null) {
      array = new JSONArray();
      with(order, key, array);
    }
    array.put(element);
    return element;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return new IOrderService.Stub() {
      @Override
      public Order getOrder(String orderId, ResultStatus status) {
        synchronized (OrderService.this) {
          return get(orderId);
        }
      }

      @Override
      public Order createOrder(Order order, ResultStatus status) throws RemoteException {
        String id;
        synchronized (OrderService.this) {
          id = put(new Order(with(copy(order.getJSONObject()), "createdTime", System.currentTimeMillis())));
        }
        changed(id);
        return getOrder(id, status);
      }

      @Override
      public Order updateOrder(Order order, ResultStatus status) throws RemoteException {
        synchronized (OrderService.this) {
          JSONObject stored = orders.get(order.getId());
          if (stored == null) {
            return null;
          }
          JSONObject fields = copy(order.getJSONObject());
          for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            with(stored, key, fields.opt(key));
          }
        }
        changed(order.getId());
        return getOrder(order.getId(), status);
      }

      @Override
      public boolean deleteOrder(String orderId, ResultStatus status) throws RemoteException {
        boolean deleted;
        synchronized (OrderService.this) {
          deleted = orders.remove(orderId) != null;
        }
        if (deleted) {
          changed(orderId);
        }
        return deleted;
      }

      @Override
      public LineItem addCustomLineItem(String orderId, LineItem lineItem, boolean isTaxable, ResultStatus status) throws RemoteException {
        JSONObject added;
        synchronized (OrderService.this) {
          JSONObject order = orders.get(orderId);
          if (order == null) {
            return null;
          }
          added = copy(append(order, "lineItems", with(copy(lineItem.getJSONObject()), "isTaxable", isTaxable)));
        }
        changed(orderId);
        return new LineItem(added);
      }

      @Override
      public Order deleteLineItems(String orderId, List<String> lineItemIds, ResultStatus status) throws RemoteException {
        synchronized (OrderService.this) {
          JSONObject order = orders.get(orderId);
          if (order == null) {
            return null;
          }
          for (String id : lineItemIds) {
            find(order, "lineItems", id, true);
          }
        }
        changed(orderId);
        return getOrder(orderId, status);
      }

      @Override
      public Order addPayment(String orderId, Payment payment, List<LineItem> lineItems, ResultStatus status) throws RemoteException {
        synchronized (OrderService.this) {
          JSONObject order = orders.get(orderId);
          if (order == null) {
            return null;
          }
          append(order, "payments", copy(payment.getJSONObject()));
        }
        changed(orderId);
        return getOrder(orderId, status);
      }

      @Override
      public Order addTip(String orderId, String paymentId, long tipAmount, boolean online, ResultStatus status) throws RemoteException {
        synchronized (OrderService.this) {
          JSONObject payment = find(orders.get(orderId), "payments", paymentId, false);
          if (payment == null) {
            return null;
          }
          with(payment, "tipAmount", tipAmount);
        }
        changed(orderId);
        return getOrder(orderId, status);
      }

      @Override
      public Order voidPayment(String orderId, String paymentId, String iccContainer, VoidReason reason, String source, ResultStatus status) throws RemoteException {
        synchronized (OrderService.this) {
          JSONObject order = orders.get(orderId);
          JSONObject payment = find(order, "payments", paymentId, true);
          if (payment == null) {
            return null;
          }
          append(order, "voids", with(payment, "voidReason", reason == null ? null : reason.name()));
        }
        changed(orderId);
        return getOrder(orderId, status);
      }

      @Override
      public void addOrderChangedListener(IOrderServiceListener listener, ResultStatus status) {
        listeners.add(listener);
      }

      @Override
      public void removeOrderChangedListener(IOrderServiceListener listener, ResultStatus status) {
        listeners.remove(listener);
      }
    };
  }
}
