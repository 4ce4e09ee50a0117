// Stands in for the platform SDK: the merchant manager's notices of merchant changes.
package com.calvotro.sdk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * A binder interface. The host runs the platform's services in this process, so a Stub is handed over
 * as it is: asInterface gives back the local object, and null for a binder of another process.
 */
public interface IMerchantManagerCallback extends IInterface {
  void onActiveChanged(String oldMerchantId, String newMerchantId) throws RemoteException;

  void onMerchantAdded(String merchantId, String accountName) throws RemoteException;

  void onMerchantRemoved(String merchantId, String accountName) throws RemoteException;

  void onMerchantEmployeesChanged(String merchantId, Bundle employees) throws RemoteException;

  void onMerchantPropertiesChanged(String merchantId, Bundle properties) throws RemoteException;

  void onMerchantLocalPropertiesChanged(String merchantId, Bundle properties) throws RemoteException;

  abstract class Stub extends Binder implements IMerchantManagerCallback {
    private static final String DESCRIPTOR = "com.calvotro.sdk.service.IMerchantManagerCallback";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Generated AIDL code wraps a remote binder in a Proxy; this stub returns null.
     */
    public static IMerchantManagerCallback asInterface(IBinder binder) {
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof IMerchantManagerCallback ? (IMerchantManagerCallback) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
