// Stands in for the platform SDK: the connector of the platform's printer service.
package com.calvotro.sdk.v1.printer;

import android.accounts.Account;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ResultStatus;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.ServiceException;

/** Binds the platform's service by its action in the platform's package, and calls it. */
public class PrinterConnector extends ServiceConnector<IPrinterService> {
  public static final String SERVICE_ACTION = "com.calvotro.common.intent.action.PRINTER_SERVICE";
  public static final String SERVICE_PACKAGE = "com.calvotro.engine";

  public PrinterConnector(Context context, Account account, OnServiceConnectedListener client) {
    super(context, account, client);
  }

  @Override
  protected String getServiceIntentAction() {
    return SERVICE_ACTION;
  }

  @Override
  protected String getServiceIntentPackage() {
    return SERVICE_PACKAGE;
  }

  @Override
  protected IPrinterService getServiceInterface(IBinder service) {
    return IPrinterService.Stub.asInterface(service);
  }

  public Boolean isPrinterSet(final Category category) throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IPrinterService, Boolean>() {
      @Override
      public Boolean call(IPrinterService service, ResultStatus status) throws RemoteException {
        return service.isPrinterSet(category.name(), status);
      }
    });
  }
}
