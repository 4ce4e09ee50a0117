// Stands in for the platform SDK: the platform's shift service.
package com.calvotro.sdk.v3.employees;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A binder interface. The host runs the platform's services in this process, so a Stub is handed over
 * as it is: asInterface gives back the local object, and null for a binder of another process.
 */
public interface IShiftService extends IInterface {
  abstract class Stub extends Binder implements IShiftService {
    private static final String DESCRIPTOR = "com.calvotro.sdk.v3.employees.IShiftService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IShiftService asInterface(IBinder binder) {
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      // Remote binders give null here; the SDK returns a Proxy.
      return local instanceof IShiftService ? (IShiftService) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
