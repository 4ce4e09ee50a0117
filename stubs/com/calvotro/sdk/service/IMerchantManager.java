// Stands in for the platform SDK: the platform's merchant manager service.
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
public interface IMerchantManager extends IInterface {
  void registerCallback(IMerchantManagerCallback callback) throws RemoteException;

  void unregisterCallback(IMerchantManagerCallback callback) throws RemoteException;

  String getActiveMerchantId() throws RemoteException;

  boolean setActiveMerchantId(String merchantId) throws RemoteException;

  String[] getMerchantIds() throws RemoteException;

  /** Adds the merchant of the account given in the bundle. */
  boolean addMerchant(Bundle account) throws RemoteException;

  Bundle request(String merchantId, Bundle request) throws RemoteException;

  /** One employee, or all of them when employeeId is null. */
  Bundle getEmployee(String merchantId, String employeeId) throws RemoteException;

  Bundle findEmployeeIdByPin(String merchantId, String pin) throws RemoteException;

  Bundle setActiveEmployee(String merchantId, String employeeId) throws RemoteException;

  boolean get(String merchantId, String path, IEndpointCallback callback) throws RemoteException;

  boolean post(String merchantId, String path, String body, IEndpointCallback callback) throws RemoteException;

  Bundle getProperties(String merchantId) throws RemoteException;

  void setProperties(String merchantId, Bundle properties) throws RemoteException;

  Bundle getLocalProperties(String merchantId) throws RemoteException;

  void setLocalProperties(String merchantId, Bundle properties) throws RemoteException;

  abstract class Stub extends Binder implements IMerchantManager {
    private static final String DESCRIPTOR = "com.calvotro.sdk.service.IMerchantManager";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Generated AIDL code wraps a remote binder in a Proxy; this stub returns null.
     */
    public static IMerchantManager asInterface(IBinder binder) {
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof IMerchantManager ? (IMerchantManager) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
