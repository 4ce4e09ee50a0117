// Stands in for the platform SDK: the connector of the platform's employee service.
package com.calvotro.sdk.v3.employees;

import android.accounts.Account;
import android.content.Context;
import android.os.IBinder;
import android.content.ComponentName;
import android.os.RemoteException;
import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ResultStatus;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.ServiceException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Binds the platform's service by its action in the platform's package, and calls it. */
public class EmployeeConnector extends ServiceConnector<IEmployeeService> {
  public static final String SERVICE_ACTION = "com.calvotro.common.intent.action.EMPLOYEE_SERVICE_V3";
  public static final String SERVICE_PACKAGE = "com.calvotro.engine";

  public EmployeeConnector(Context context, Account account, OnServiceConnectedListener client) {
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
  protected IEmployeeService getServiceInterface(IBinder service) {
    return IEmployeeService.Stub.asInterface(service);
  }

  public interface OnActiveEmployeeChangedListener {
    void onActiveEmployeeChanged(Employee employee);
  }

  private final List<OnActiveEmployeeChangedListener> listeners = new CopyOnWriteArrayList<OnActiveEmployeeChangedListener>();
  private boolean listening;

  /** Passes the service's notices on to the listeners, on the main thread. */
  private final IEmployeeListener serviceListener = new IEmployeeListener.Stub() {
    @Override
    public void onActiveEmployeeChanged(final Employee employee) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          for (OnActiveEmployeeChangedListener listener : listeners) {
            listener.onActiveEmployeeChanged(employee);
          }
        }
      });
    }
  };

  public void addOnActiveEmployeeChangedListener(OnActiveEmployeeChangedListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
    updateServiceListener();
  }

  public void removeOnActiveEmployeeChangedListener(OnActiveEmployeeChangedListener listener) {
    listeners.remove(listener);
    updateServiceListener();
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    listening = false;
    super.onServiceConnected(name, service);
    updateServiceListener();
  }

  /** Listens to the service while this connector has listeners and is connected. */
  private synchronized void updateServiceListener() {
    IEmployeeService service = mService;
    if (service == null) {
      return;
    }
    try {
      if (!listeners.isEmpty() && !listening) {
        service.addListener(serviceListener, new ResultStatus());
        listening = true;
      } else if (listeners.isEmpty() && listening) {
        service.removeListener(serviceListener, new ResultStatus());
        listening = false;
      }
    } catch (RemoteException e) {
      listening = false;
    }
  }

  public Employee getEmployee() throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IEmployeeService, Employee>() {
      @Override
      public Employee call(IEmployeeService service, ResultStatus status) throws RemoteException {
        return service.getActiveEmployee(status);
      }
    });
  }
}
