// Stands in for the platform SDK: the platform's merchant service (v1).
package com.calvotro.sdk.v1.merchant;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A binder interface. The host runs the platform's services in this process, so a Stub is handed over
 * as it is: asInterface gives back the local object, and null for a binder of another process.
 */
public interface IMerchantService extends IInterface {
  abstract class Stub extends Binder implements IMerchantService {
    private static final String DESCRIPTOR = "com.calvotro.sdk.v1.merchant.IMerchantService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IMerchantService asInterface(IBinder binder) {
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof IMerchantService ? (IMerchantService) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
