// Stands in for the platform SDK: the order service's notice that an order changed.
package com.calvotro.sdk.v3.order;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A binder interface. The host runs the platform's services in this process, so a Stub is handed over
 * as it is: asInterface gives back the local object, and null for a binder of another process.
 */
public interface IOrderServiceListener extends IInterface {
  /** selfChange: the change came from this app's own call. */
  void onOrderUpdated(String orderId, boolean selfChange) throws RemoteException;

  abstract class Stub extends Binder implements IOrderServiceListener {
    private static final String DESCRIPTOR = "com.calvotro.sdk.v3.order.IOrderServiceListener";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IOrderServiceListener asInterface(IBinder binder) {
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      // Null for a remote binder; generated AIDL code returns a proxy instead.
      return local instanceof IOrderServiceListener ? (IOrderServiceListener) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
