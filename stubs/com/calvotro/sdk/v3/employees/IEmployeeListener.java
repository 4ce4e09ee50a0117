// Stands in for the platform SDK: the employee service's notice that the active employee changed.
package com.calvotro.sdk.v3.employees;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A binder interface. The host runs the platform's services in this process, so a Stub is handed over
 * as it is: asInterface gives back the local object, and null for a binder of another process.
 */
public interface IEmployeeListener extends IInterface {
  void onActiveEmployeeChanged(Employee employee) throws RemoteException;

  abstract class Stub extends Binder implements IEmployeeListener {
    private static final String DESCRIPTOR = "com.calvotro.sdk.v3.employees.IEmployeeListener";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IEmployeeListener asInterface(IBinder binder) {
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      // Remote binders give null here; the SDK wraps them in a Proxy.
      return local instanceof IEmployeeListener ? (IEmployeeListener) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
