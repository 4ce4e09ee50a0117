// Stands in for the platform SDK: the callback of a cloud endpoint call made through the merchant manager.
package com.calvotro.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A binder interface. The host runs the platform's services in this process, so a Stub is handed over
 * as it is: asInterface gives back the local object, and null for a binder of another process.
 */
public interface IEndpointCallback extends IInterface {
  void onSuccess(String response) throws RemoteException;

  void onFailure(int statusCode, String reason, String response) throws RemoteException;

  abstract class Stub extends Binder implements IEndpointCallback {
    private static final String DESCRIPTOR = "com.calvotro.sdk.service.IEndpointCallback";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Generated AIDL code wraps a remote binder in a Proxy; this stub returns null.
     */
    public static IEndpointCallback asInterface(IBinder binder) {
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof IEndpointCallback ? (IEndpointCallback) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
