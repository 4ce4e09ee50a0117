/*
 * Binds to the Clover service, keeps the last Clover it fetched, applies pushed property changes
 * to that same object and passes them on to registered listeners. getClover must run first,
 * because until it does the remote callbacks find no Clover and drop every update. Adding the
 * first listener registers one remote callback object, and removing the last one unregisters and
 * detaches it. Listeners are held weakly in a copy-on-write list. Each notification is posted
 * through the inherited handler, where fragment listeners in the wrong state are skipped.
 */
package com.calvotro.common2.clover;

import android.accounts.Account;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.CommonFragment;
import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ResultStatus;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.ServiceException;
import com.calvotro.sdk.v3.apps.App;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A connector for the Clover service.
 */
public class CloverConnector extends ServiceConnector<ICloverService> {
  /**
   * The last Clover returned by getClover; remote property updates are merged into this instance,
   * so callers holding it see the changes in place.
   */
  private Clover clover;
  // when false, updates are dropped for fragments that are not resumed
  private boolean isModernBehavior;
  /**
   * The single remote callback registered with the service, created on the first add and cleared
   * after the last remove; access is guarded by synchronizing on the connector.
   */
  private OnCloverListenerParent mListener;
  /**
   * Weak references let listeners such as fragments be garbage-collected without removing
   * themselves; cleared entries are skipped when notifying.
   */
  private List<WeakReference<OnCloverChangedListener>> mOnCloverChangedListeners = new CopyOnWriteArrayList<WeakReference<OnCloverChangedListener>>();

  public CloverConnector(Context context, Account account, OnServiceConnectedListener listener) {
    super(context, account, listener);
  }

  @Override
  protected int getServiceIntentVersion() {
    return 1;
  }

  @Override
  protected String getServiceIntentPackage() {
    return "com.calvotro.engine";
  }

  @Override
  protected String getServiceIntentAction() {
    return "com.calvotro.common.intent.action.CLOVER_SERVICE";
  }

  @Override
  protected ICloverService getServiceInterface(IBinder token) {
    // Standard AIDL conversion of the bound binder token into the service interface.
    return ICloverService.Stub.asInterface(token);
  }

  /**
   * @return a Clover object
   */
  public Clover getClover() throws RemoteException, ClientException, ServiceException, BindingException {
    return execute(new CloverCallable<Clover>() {
      @Override
      public Clover call(ICloverService service, ResultStatus status) throws RemoteException {
        // Caching the result here is what lets onPropertiesChanged and onLocalPropertiesChanged
        // update this object later.
        clover = service.getClover(status);
        return clover;
      }
    });
  }

  private static abstract class CloverCallable<T> implements ServiceCallable<ICloverService, T> {}
  private static abstract class CloverRunnable implements ServiceRunnable<ICloverService> { }

  /**
   * Only logs the outcome; used where a call's result is not needed, such as registering the
   * remote listener.
   */
  public static class CloverCallback<T> implements Callback<T> {
    @Override
    public void onServiceSuccess(T result, ResultStatus status) {
      ALog.d(this, "on service success: %s", status);
    }

    @Override
    public void onServiceFailure(ResultStatus status) {
      ALog.w(this, "on service failure: %s", status);
    }

    @Override
    public void onServiceConnectionFailure() {
      ALog.w(this, "on service connect failure");
    }
  }

  /**
   * Static, so it holds no implicit reference to the connector; destroy drops the explicit one,
   * after which late calls from the service do nothing.
   */
  private static class OnCloverListenerParent extends ICloverListener2.Stub {
    private CloverConnector mConnector;

    private OnCloverListenerParent(CloverConnector connector) {
      mConnector = connector;
    }

    @Override
    public void onPropertiesChanged(Bundle properties) throws RemoteException {
      // Read once into a local, so a concurrent destroy cannot null it between the check and its
      // use.
      CloverConnector connector = mConnector;
      if (connector == null) {
        return;
      }
      if (connector.clover != null) {
        // put merges into the main bundle, rebuilds the Merchant and clears the cached lists
        // before any listener is told.
        connector.clover.put(properties);
        onCloverChanged(connector, connector.clover);
      }
    }

    @Override
    public void onLocalPropertiesChanged(Bundle properties) throws RemoteException {
      CloverConnector connector = mConnector;
      if (connector == null) {
        return;
      }
      if (connector.clover != null) {
        // Same flow as onPropertiesChanged, but merged into the local bundle, which holds
        // connection, testing and syncing state.
        connector.clover.putLocal(properties);
        onCloverChanged(connector, connector.clover);
      }
    }

    private void onCloverChanged(final CloverConnector cloverConnector, final Clover clover) {
      if (cloverConnector.mOnCloverChangedListeners == null || cloverConnector.mOnCloverChangedListeners.isEmpty()) {
        return;
      }
      // The copy-on-write list iterates over a snapshot, so listeners added or removed meanwhile
      // do not disturb this loop.
      Iterator<WeakReference<OnCloverChangedListener>> itr = cloverConnector.mOnCloverChangedListeners.iterator();
      while (itr.hasNext()) {
        WeakReference<OnCloverChangedListener> weakListener = itr.next();
        OnCloverChangedListener listener = weakListener.get();
        if (listener != null) {
          cloverConnector.postOnCloverChanged(clover, listener);
        }
      }
    }

    public void destroy() {
      mConnector = null;
    }
  }

  private void postOnCloverChanged(final Clover clover, final OnCloverChangedListener listener) {
    // The checks run when the posted task executes, not when it is posted, so a fragment that went
    // away in between is skipped.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        // Fragment listeners get the update only while attached to an activity and, unless
        // isModernBehavior is set, resumed; the field starts false, so by default a paused
        // fragment misses the update rather than getting it later.
        if(listener instanceof Fragment) {
          final Fragment fragment = (Fragment)listener;

          // avoid crashes for null activity.
          if(fragment.getActivity() == null) return;

          if(fragment.isDetached()) return;

          // drop if we're not 'modern' and the fragment is not resumed.
          if(!isModernBehavior && !fragment.isResumed()) return;
        }

        // skip fragments that were already dismissed.
        if(listener instanceof CommonFragment && ((CommonFragment) listener).isDismissed()) return;
        // A listener that is not a fragment always reaches here unless it is a dismissed
        // CommonFragment.
        listener.onCloverChanged(clover);
      }
    });
  }

  /**
   * An interface for those interested in monitoring CLOVER properties for changes.
   */
  public interface OnCloverChangedListener {
    void onCloverChanged(Clover clover);
  }


  public void addOnCloverChangedListener(OnCloverChangedListener onCloverChangedListener) {
    // Registration runs only when the list is empty; the synchronized null check inside keeps two
    // overlapping first adds from registering a second remote listener.
    if (mOnCloverChangedListeners.isEmpty()) {
      execute(new CloverRunnable() {
        @Override
        public void run(final ICloverService service, final ResultStatus status) throws RemoteException {
          synchronized (CloverConnector.this) {
            if (mListener == null) {
              mListener = new OnCloverListenerParent(CloverConnector.this);
              service.addListener2(mListener, status);
            }
          }
        }
      }, new CloverCallback<Void>());
    }
    // Added whether or not the registration call succeeds; the same listener added twice gets two
    // entries and is notified twice.
    mOnCloverChangedListeners.add(new WeakReference<OnCloverChangedListener>(onCloverChangedListener));
  }

  public void removeOnCloverChangedListener(OnCloverChangedListener onCloverChangedListener) {
    if( mOnCloverChangedListeners == null || mOnCloverChangedListeners.isEmpty() ) {
      return;
    }
    WeakReference<OnCloverChangedListener> listenerWeakReference = null;
    // Matches by identity and removes only the first matching entry.
    for (WeakReference<OnCloverChangedListener> listenerWeak : mOnCloverChangedListeners) {
      OnCloverChangedListener listener = listenerWeak.get();
      if (listener != null && listener == onCloverChangedListener) {
        listenerWeakReference = listenerWeak;
        break;
      }
    }
    if(listenerWeakReference != null) {
      mOnCloverChangedListeners.remove(listenerWeakReference);
    }
    // With no listeners left and the service connected, the remote callback is unregistered and
    // destroyed; if removeListener2 throws, the exception is printed and mListener stays in place.
    if (mOnCloverChangedListeners.isEmpty()) {
      synchronized (CloverConnector.this) {
        if (isConnected() && (mListener != null)) {
          try {
            mService.removeListener2(mListener, new ResultStatus());
            mListener.destroy();
            mListener = null;
          } catch (RemoteException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * @return the App object for the provided package name.
   */
  public App getAppsByPackageName(final String packageName) throws RemoteException, ServiceException, BindingException, ClientException {
    // Returns the service's result directly, like getClover; the declared exceptions come from the
    // inherited execute.
    return execute(new CloverCallable<App>() {
      @Override
      public App call(ICloverService service, ResultStatus status) throws RemoteException {
        return service.getAppByPackageName(packageName, status);
      }
    });
  }
}
