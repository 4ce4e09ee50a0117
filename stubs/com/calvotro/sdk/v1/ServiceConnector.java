// Stands in for the platform SDK: binds a platform service by intent action and package, and calls it.
package com.calvotro.sdk.v1;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The blocking execute calls bind on demand and wait for the service (never on the main thread); the
 * ones with a Callback run the call on a worker thread and deliver the outcome on the main thread. A
 * status that is no success becomes a ClientException (4xx) or a ServiceException.
 */
public abstract class ServiceConnector<S> implements ServiceConnection {
  public static final String EXTRA_ACCOUNT = "com.calvotro.intent.extra.ACCOUNT";
  public static final String EXTRA_VERSION = "com.calvotro.intent.extra.VERSION";
  private static final long BIND_TIMEOUT_SECONDS = 30;
  private static final ExecutorService executor = Executors.newCachedThreadPool();

  protected final Context mContext;
  protected final Account mAccount;
  protected OnServiceConnectedListener mClient;
  protected final Handler mHandler = new Handler(Looper.getMainLooper());
  protected volatile S mService;
  private boolean mBound;
  private CountDownLatch mConnected = new CountDownLatch(1);

  public interface OnServiceConnectedListener {
    void onServiceConnected(ServiceConnector<?> connector);

    void onServiceDisconnected(ServiceConnector<?> connector);
  }

  public interface ServiceCallable<S, T> {
    T call(S service, ResultStatus status) throws RemoteException;
  }

  public interface ServiceRunnable<S> {
    void run(S service, ResultStatus status) throws RemoteException;
  }

  public interface Callback<T> {
    void onServiceSuccess(T result, ResultStatus status);

    void onServiceFailure(ResultStatus status);

    void onServiceConnectionFailure();
  }

  protected ServiceConnector() {
    this(null, null, null);
  }

  public ServiceConnector(Context context, Account account, OnServiceConnectedListener client) {
    mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    mAccount = account;
    mClient = client;
  }

  protected abstract String getServiceIntentAction();

  protected abstract String getServiceIntentPackage();

  protected int getServiceIntentVersion() {
    return 1;
  }

  protected abstract S getServiceInterface(IBinder service);

  /** Starts binding; false when there is no context or no such service. */
  public synchronized boolean connect() {
    if (mBound) {
      return true;
    }
    if (mContext == null) {
      return false;
    }
    Intent intent = new Intent(getServiceIntentAction());
    intent.setPackage(getServiceIntentPackage());
    intent.putExtra(EXTRA_ACCOUNT, mAccount);
    intent.putExtra(EXTRA_VERSION, getServiceIntentVersion());
    mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
    return mBound;
  }

  public synchronized void disconnect() {
    if (mBound) {
      mContext.unbindService(this);
      mBound = false;
    }
    mService = null;
    mConnected = new CountDownLatch(1);
  }

  public boolean isConnected() {
    return mService != null;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    mService = getServiceInterface(service);
    mConnected.countDown();
    if (mClient != null) {
      mClient.onServiceConnected(this);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    mService = null;
    mConnected = new CountDownLatch(1);
    if (mClient != null) {
      mClient.onServiceDisconnected(this);
    }
  }

  protected S waitForConnection() throws BindingException {
    S service = mService;
    if (service != null) {
      return service;
    }
    if (!connect()) {
      throw new BindingException("Could not bind " + getServiceIntentAction());
    }
    if (Looper.myLooper() == Looper.getMainLooper()) {
      throw new BindingException("Not connected yet; blocking calls must not run on the main thread");
    }
    try {
      mConnected.await(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    service = mService;
    if (service == null) {
      throw new BindingException("Timed out binding " + getServiceIntentAction());
    }
    return service;
  }

  private static void checkStatus(ResultStatus status) throws ClientException, ServiceException {
    if (!status.isSuccess()) {
      if (status.isClientError()) {
        throw new ClientException(status.toString());
      }
      throw new ServiceException(status.toString());
    }
  }

  protected <T> T execute(ServiceCallable<S, T> callable) throws RemoteException, ClientException, ServiceException, BindingException {
    ResultStatus status = new ResultStatus();
    T result = callable.call(waitForConnection(), status);
    checkStatus(status);
    return result;
  }

  protected void execute(final ServiceRunnable<S> runnable) throws RemoteException, ClientException, ServiceException, BindingException {
    execute(new ServiceCallable<S, Void>() {
      @Override
      public Void call(S service, ResultStatus status) throws RemoteException {
        runnable.run(service, status);
        return null;
      }
    });
  }

  protected <T> void execute(final ServiceCallable<S, T> callable, final Callback<T> callback) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        final ResultStatus status = new ResultStatus();
        T result = null;
        boolean connected = true;
        try {
          result = callable.call(waitForConnection(), status);
        } catch (BindingException e) {
          connected = false;
        } catch (RemoteException e) {
          status.setStatus(ResultStatus.SERVICE_ERROR, e.getMessage());
        }
        final T value = result;
        final boolean bound = connected;
        if (callback != null) {
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              if (!bound) {
                callback.onServiceConnectionFailure();
              } else if (status.isSuccess()) {
                callback.onServiceSuccess(value, status);
              } else {
                callback.onServiceFailure(status);
              }
            }
          });
        }
      }
    });
  }

  protected void execute(final ServiceRunnable<S> runnable, Callback<Void> callback) {
    execute(new ServiceCallable<S, Void>() {
      @Override
      public Void call(S service, ResultStatus status) throws RemoteException {
        runnable.run(service, status);
        return null;
      }
    }, callback);
  }
}
