// Stands in for the platform SDK: the platform's employee service.
package com.calvotro.sdk.v3.employees;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.calvotro.sdk.v1.ResultStatus;

/**
 * A binder interface. The host runs the platform's services in this process, so a Stub is handed over
 * as it is: asInterface gives back the local object, and null for a binder of another process.
 */
public interface IEmployeeService extends IInterface {
  /** The active employee, or null. */
  Employee getActiveEmployee(ResultStatus status) throws RemoteException;

  void addListener(IEmployeeListener listener, ResultStatus status) throws RemoteException;

  void removeListener(IEmployeeListener listener, ResultStatus status) throws RemoteException;

  abstract class Stub extends Binder implements IEmployeeService {
    private static final String DESCRIPTOR = "com.calvotro.sdk.v3.employees.IEmployeeService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IEmployeeService asInterface(IBinder binder) {
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      // Remote binders give null here; the SDK wraps them in a Proxy.
      return local instanceof IEmployeeService ? (IEmployeeService) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
