/*
 * Exposes a remote service, bound by the OOBE service action in the engine package at interface
 * version 1, as plain Java methods. Each operation has two forms. One passes a ServiceCallable or
 * ServiceRunnable to execute and returns its value or throws. The other passes the same body plus
 * a Callback to the callback form of execute. getServiceInterface converts the binder through the
 * AIDL stub.
 */
package com.calvotro.common2.oobe;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ResultStatus;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.ServiceException;

public class OOBEConnector extends ServiceConnector<IOOBEService> {

  private static final String TAG = OOBEConnector.class.getSimpleName();
  public static final String ACTION_SETUP_WIZARD_SERVICE = "com.calvotro.intent.action.OOBE_SERVICE";

  public OOBEConnector(Context context, OnServiceConnectedListener client) {
    super(context, null, client);
  }

  @Override protected String getServiceIntentAction() {
    return ACTION_SETUP_WIZARD_SERVICE;
  }

  @Override protected String getServiceIntentPackage() {
    return "com.calvotro.engine";
  }

  @Override protected int getServiceIntentVersion() {
    return 1;
  }

  /**
   * The proxy built here is the service object that each ServiceCallable and ServiceRunnable below
   * receives.
   */
  @Override protected IOOBEService getServiceInterface(IBinder iBinder) {
    return IOOBEService.Stub.asInterface(iBinder);
  }

  /**
   * Unlike the other calls, the remote getTermsUrl takes no ResultStatus, so the status handed to
   * the callable is not passed on.
   */
  public String getTermsUrl() throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IOOBEService, String>() {
      @Override public String call(IOOBEService service, ResultStatus status) throws RemoteException {
        return service.getTermsUrl();
      }
    });
  }

  /**
   * Callback form: the URL goes to callback instead of being returned, and only RemoteException is
   * declared.
   */
  public void getTermsUrl(ServiceConnector.Callback<String> callback) throws RemoteException {
    execute(new ServiceCallable<IOOBEService, String>() {
      @Override public String call(IOOBEService service, ResultStatus status) throws RemoteException {
        return service.getTermsUrl();
      }
    }, callback);
  }

  /**
   * status is passed through to the remote call together with the request.
   */
  public DeviceMerchantInfo getDeviceMerchantInfo() throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new ServiceCallable<IOOBEService, DeviceMerchantInfo>() {
      @Override public DeviceMerchantInfo call(IOOBEService service, ResultStatus status) throws RemoteException {
        return service.getDeviceMerchantInfo(status);
      }
    });
  }

  public void getDeviceMerchantInfo(ServiceConnector.Callback<DeviceMerchantInfo> callback) throws RemoteException {
    execute(new ServiceCallable<IOOBEService, DeviceMerchantInfo>() {
      @Override public DeviceMerchantInfo call(IOOBEService service, ResultStatus status) throws RemoteException {
        return service.getDeviceMerchantInfo(status);
      }
    }, callback);
  }

  /**
   * merchantId and newPin are final so the anonymous ServiceRunnable can capture them. No value
   * comes back.
   */
  public void setPin(final String merchantId, final String newPin) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceRunnable<IOOBEService>() {
      @Override public void run(IOOBEService service, ResultStatus status) throws RemoteException {
        service.setPin(merchantId, newPin, status);
      }
    });
  }

  /**
   * Callback form of setPin. The callback is typed Void because the runnable produces no value.
   */
  public void setPin(final String merchantId, final String newPin, ServiceConnector.Callback<Void> callback) throws RemoteException {
    execute(new ServiceRunnable<IOOBEService>() {
      @Override public void run(IOOBEService service, ResultStatus status) throws RemoteException {
        service.setPin(merchantId, newPin, status);
      }
    }, callback);
  }
}
