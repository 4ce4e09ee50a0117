// Stands in for the platform SDK: the platform's customer service (v1).
package com.calvotro.sdk.v1.customer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A binder interface. The host runs the platform's services in this process, so a Stub is handed over
 * as it is: asInterface gives back the local object, and null for a binder of another process.
 */
public interface ICustomerService extends IInterface {
  abstract class Stub extends Binder implements ICustomerService {
    private static final String DESCRIPTOR = "com.calvotro.sdk.v1.customer.ICustomerService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static ICustomerService asInterface(IBinder binder) {
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof ICustomerService ? (ICustomerService) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
