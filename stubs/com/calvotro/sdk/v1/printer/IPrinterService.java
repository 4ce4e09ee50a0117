// Stands in for the platform SDK: the platform's printer service.
package com.calvotro.sdk.v1.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.calvotro.sdk.v1.ResultStatus;

/**
 * A binder interface. The host runs the platform's services in this process, so a Stub is handed over
 * as it is: asInterface gives back the local object, and null for a binder of another process.
 */
public interface IPrinterService extends IInterface {
  /** Whether the merchant has a printer of the category (its name) set up. */
  boolean isPrinterSet(String category, ResultStatus status) throws RemoteException;

  abstract class Stub extends Binder implements IPrinterService {
    private static final String DESCRIPTOR = "com.calvotro.sdk.v1.printer.IPrinterService";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IPrinterService asInterface(IBinder binder) {
      IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof IPrinterService ? (IPrinterService) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}
