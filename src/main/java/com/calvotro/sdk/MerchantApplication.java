/*
 * Tracks the active merchant for the whole application. onCreate requests a MerchantManager with
 * itself as the ready listener, and when the manager arrives it stores it, registers for merchant
 * changes, and caches the active Merchant. Other ready listeners are kept in a list and notified
 * on mHandler. The static helpers reach this instance through any Context and return null or do
 * nothing when the application context is some other class. The listener list and manager field
 * are guarded by this instance's monitor, and mHandler must exist (from onCreate) before any
 * notification is posted.
 */
package com.calvotro.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.calvotro.common.analytics.ALog;

import java.util.ArrayList;
import java.util.List;

public class MerchantApplication extends Application implements MerchantManager.OnActiveMerchantChangedListener, MerchantManager.OnMerchantManagerReadyListener {
  private static final String TAG = "CloverSDK-" + MerchantApplication.class.getSimpleName();

  /**
   * Listeners waiting for the manager; every add, remove and iteration happens while holding this
   * instance's lock, including in the static remove helper.
   */
  private List<MerchantManager.OnMerchantManagerReadyListener> mManagerListeners = new ArrayList<>();

  /**
   * Null until onMerchantManagerReady runs and again after onTerminate.
   */
  protected MerchantManager mMerchantManager;

  protected Merchant mMerchant;
  /**
   * Created by the no-argument constructor in onCreate, so posted callbacks run on the looper of
   * the thread that ran onCreate.
   */
  Handler mHandler;

  @Override
  public void onMerchantManagerReady(MerchantManager manager) {
    synchronized (this) {
      mMerchantManager = manager;
      // A null manager is still forwarded to the listeners; only registration and the merchant
      // lookup are skipped.
      if(mMerchantManager != null) {
        mMerchantManager.addOnActiveMerchantChangedListener(this);
        mMerchant = mMerchantManager.getActive();
      }
      for(final MerchantManager.OnMerchantManagerReadyListener l : mManagerListeners) {
        // Listeners run later on mHandler, and each runnable reads mMerchantManager when it runs,
        // so it sees the field's value at that time.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            // Each listener has its own runnable and catch, so one that throws does not stop the
            // others.
            try {
              l.onMerchantManagerReady(mMerchantManager);
            } catch(Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    }
  }

  @Override
  public void onMerchantAdded(Merchant merchant) {
  }

  @Override
  public void onMerchantRemoved(String merchantId, String activeMerchantId) {
  }

  @Override
  public void onActiveMerchantChanged(Merchant merchant) {
    mMerchant = merchant;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    ALog.d(this, "onCreate");
    // Created before the request so that a ready callback can always post to it.
    mHandler = new Handler();
    MerchantManager.get(getApplicationContext(), this);
  }

  /**
   * If the manager exists and is bound, the new listener is notified at once through mHandler. If
   * it exists but is unbound, a fresh request is made and the listener is notified from
   * onMerchantManagerReady. With no manager yet, it waits for the first ready callback.
   */
  private synchronized void addListener(final MerchantManager.OnMerchantManagerReadyListener l) {
    mManagerListeners.add(l);
    if(mMerchantManager != null) {
      if(mMerchantManager.isBound()) {
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            try {
              l.onMerchantManagerReady(mMerchantManager);
            } catch(Exception e) {
              e.printStackTrace();
            }
          }
        });
      } else {
        MerchantManager.get(getApplicationContext(), this);
      }
    }
  }

  @Override
  public void onTerminate() {
    ALog.d(this, "onCreate");
    // Clearing the field afterwards makes getMerchantManager return null and request a new
    // manager.
    if(mMerchantManager != null) {
      mMerchantManager.removeOnActiveMerchantChangedListener(this);
      mMerchantManager.destroy();
      mMerchantManager = null;
    }
    super.onTerminate();
  }

  /**
   * Retrieve the active Merchant.
   * See {@link MerchantManager#addOnActiveMerchantChangedListener(MerchantManager.OnActiveMerchantChangedListener)} to be notified when
   * the Merchant changes.
   * @return The current Merchant.
   */
  protected Merchant getMerchant() {
    ALog.d(this, "getMerchant merchant=%s", mMerchant);
    return mMerchant;
  }

  protected MerchantManager getMerchantManager() {
    // Hands out only a bound manager; otherwise it starts a new request and returns null, so
    // callers retry or register a ready listener.
    if(mMerchantManager != null && mMerchantManager.isBound()){
      return mMerchantManager;
    } else {
      ALog.d(this, "getMerchantManager manager=%s, isBound=%s", mMerchantManager, mMerchantManager!=null?mMerchantManager.isBound():false);
      MerchantManager.get(getApplicationContext(), this);
      return null;
    }
  }

  public static MerchantManager getMerchantManager(Context context) {
    if(context==null || !(context.getApplicationContext() instanceof MerchantApplication)){
      return null;
    } else {
      return ((MerchantApplication)context.getApplicationContext()).getMerchantManager();
    }
  }

  /**
   * Helper function for retrieving the Merchant
   * @param context Context
   * @return Merchant
   */
  public static Merchant getMerchant(Context context) {
    return context==null || !(context.getApplicationContext() instanceof MerchantApplication) ?
        null:
        ((MerchantApplication)context.getApplicationContext()).getMerchant();
  }

  public static void addOnMerchantManagerReadyListener(Context context, MerchantManager.OnMerchantManagerReadyListener l) {
    if(context!=null && context.getApplicationContext() instanceof MerchantApplication){
      ((MerchantApplication)context.getApplicationContext()).addListener(l);
    }
  }

  public static void removeOnMerchantManagerReadyListener(Context context, MerchantManager.OnMerchantManagerReadyListener l) {
    if(context!=null && context.getApplicationContext() instanceof MerchantApplication){
      MerchantApplication app = (MerchantApplication)context.getApplicationContext();
      // Same monitor that addListener and onMerchantManagerReady hold, so removal cannot overlap
      // their iteration.
      synchronized(app) {
        app.mManagerListeners.remove(l);
      }
    }
  }
}
