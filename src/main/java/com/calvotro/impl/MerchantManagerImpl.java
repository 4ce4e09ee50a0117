/*
 * Connects to a merchant service in another package over a bound binder and exposes it as a
 * MerchantManager. The static get binds the one shared instance; onServiceConnected stores the
 * service proxy, registers mCallback and hands the instance to the waiting ready listener, after
 * which the public and package methods forward calls to the proxy keyed by merchant id. Service
 * events arrive on binder threads and are reposted through mHandler to registered listeners or to
 * cached MerchantImpl objects. RemoteExceptions from the proxy are rethrown as unchecked
 * RuntimeExceptions.
 */
package com.calvotro.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.MerchantManager;
import com.calvotro.sdk.service.IEndpointCallback;
import com.calvotro.sdk.service.IMerchantManager;
import com.calvotro.sdk.service.IMerchantManagerCallback;

import java.util.Map;
import java.util.WeakHashMap;

public final class MerchantManagerImpl extends MerchantManager implements ServiceConnection {
    private static final String TAG = "CloverSDK-" + MerchantManagerImpl.class.getSimpleName();
    private final Context mContext;
    /**
     * Created on the first connect or disconnect with new Handler(), so it posts to the looper of
     * the thread that delivers ServiceConnection callbacks, the main thread; the event handlers
     * below post to it.
     */
    private Handler mHandler;
    /**
     * Held only until the next connect or disconnect notifies it, then cleared, so each listener
     * set by get is called at most once.
     */
    private OnMerchantManagerReadyListener mMerchantManagerReadyListener;
    private IMerchantManager mService;
    /**
     * Keyed by the listener itself, so adding the same listener twice registers it once; every
     * access locks this map because binder threads iterate it.
     */
    private final Map<OnActiveMerchantChangedListener, OnActiveMerchantChangedListener> mOnActiveMerchantChangedListeners = new WeakHashMap<>();

    private static MerchantManagerImpl sInstance = null;

    private MerchantManagerImpl(Context context) {
        mContext = context;
    }

    @Override
    public void addOnActiveMerchantChangedListener(OnActiveMerchantChangedListener listener) {
        synchronized (mOnActiveMerchantChangedListeners) {
            mOnActiveMerchantChangedListeners.put(listener, listener);
        }
    }

    @Override
    public void removeOnActiveMerchantChangedListener(OnActiveMerchantChangedListener listener) {
        synchronized (mOnActiveMerchantChangedListeners) {
            mOnActiveMerchantChangedListeners.remove(listener);
        }
    }

    @Override
    public void destroy() {
        ALog.d(this, "destroy");
        // Acts only while bound: the callback is unregistered before the proxy is dropped so the
        // service stops calling mCallback, then the connection is released; a failed unregister is
        // only printed and unbinding still happens.
        if (mService != null) {
            try {
                mService.unregisterCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mService = null;
            mContext.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A null binder leaves the manager unbound and the ready listener still waiting.
        if (service == null) {
            ALog.e(this, "onServiceConnected() called with null service");
            return;
        }

        ALog.d(this, "onServiceConnected");
        mService = IMerchantManager.Stub.asInterface(service);
        try {
            // From here the service can deliver merchant, employee and property events; a
            // RemoteException is only printed and setup continues.
            mService.registerCallback(mCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mMerchantManagerReadyListener != null) {
            try {
                // An exception thrown by the listener is swallowed so the listener is still
                // cleared.
                mMerchantManagerReadyListener.onMerchantManagerReady(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMerchantManagerReadyListener = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ALog.d(this, "onServiceDisconnected");
        // isBound now reports false; the forwarding methods below need mService set again by a
        // later onServiceConnected.
        mService = null;
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mMerchantManagerReadyListener != null) {
            try {
                // A listener still waiting when the connection drops is told with null instead of
                // a manager.
                mMerchantManagerReadyListener.onMerchantManagerReady(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMerchantManagerReadyListener = null;
        }
    }

    @Override
    public boolean isBound() {
        return mService != null;
    }

    /**
     * Binds to the merchant service action in its package with BIND_AUTO_CREATE and returns
     * bindService's result; on false no connection callback arrives, so the listener is not
     * called. A later call replaces any listener still waiting, and the instance keeps the
     * application context rather than the caller's.
     */
    public static boolean get(Context context, OnMerchantManagerReadyListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (sInstance == null) {
            sInstance = new MerchantManagerImpl(context.getApplicationContext());
        }

        sInstance.mMerchantManagerReadyListener = listener;
        Intent intent = new Intent("com.calvotro.intent.action.MERCHANT_SERVICE");
        intent = intent.setPackage("com.calvotro.engine");
        return sInstance.mContext.bindService(intent, sInstance, Context.BIND_AUTO_CREATE);
    }

    @Override
    public Merchant getActive() {
        try {
            // Needs a connected service; the active id goes through the same cache as getMerchant,
            // so an empty id yields null.
            final String merchantId = mService.getActiveMerchantId();
            return getMerchant(merchantId);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public Merchant[] getMerchants() {
        try {
            final String[] merchantIds = mService.getMerchantIds();

            // A null id array from the service gives a null result rather than an empty array, and
            // an empty id inside it gives a null element.
            final Merchant[] merchants
                    = merchantIds != null ? new Merchant[merchantIds.length] : null;
            if (merchantIds != null) {
                for (int i = 0; i < merchantIds.length; i++) {
                    merchants[i] = getMerchant(merchantIds[i]);
                }
            }
            return merchants;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean addMerchant(Bundle account) {
        return addMerchant(account, null);
    }

    @Override
    public boolean addMerchant(Bundle account, final AddMerchantCallback callback) {

        // A null account is replaced so the callback can still be attached.
        if (account == null) {
            account = new Bundle();
        }
        if (callback != null) {
            // Built with no Handler, so onReceiveResult runs on whichever thread delivers the
            // result, a binder thread when the service replies from its own process. Code 0
            // reports progress, 1 success with the merchant looked up by merchantId, and any other
            // code failure with errorCode defaulting to -1.
            final ResultReceiver receiver = new ResultReceiver(null) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    switch (resultCode) {
                        case 0: // update
                            callback.onUpdate(resultData.getString("merchantName"), resultData.getBoolean("callCsEnabled", false));
                            break;
                        case 1: // success
                            callback.onSuccess(getMerchantImpl(resultData.getString("merchantId", null)));
                            break;
                        default:
                            callback.onFailure(resultData.getInt("errorCode", -1), resultData.getString("message", null));
                            break;
                    }
                }
            };
            // Writing the receiver to a parcel and reading it back yields a plain ResultReceiver
            // holding only this one's binder, which the service can unmarshal without the
            // anonymous subclass; results sent to the copy are routed back to onReceiveResult
            // above.
            Parcel parcel = Parcel.obtain();
            receiver.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            ResultReceiver rr = ResultReceiver.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            account.putParcelable("callback", rr);
        }
        try {
            return mService.addMerchant(account);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public Merchant getMerchant(String merchantId) {
        return getMerchantImpl(merchantId);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        }
    }

    private MerchantImpl getMerchantImpl(String merchantId) {
        MerchantImpl merchant = null;
        // Null or empty ids return null without touching the cache; the lock is needed because
        // service events call this from binder threads.
        if (!TextUtils.isEmpty(merchantId)) {
            synchronized (sMerchants) {
                ALog.d(this, "sMerchant count = %s", sMerchants.size());
                merchant = sMerchants.get(merchantId);
                if (merchant == null) {
                    merchant = new MerchantImpl(mContext, this, merchantId);
                    sMerchants.put(merchantId, merchant);
                }
            }
        }
        return merchant;
    }

    /**
     * Cache of MerchantImpl per merchant id so repeated lookups reuse one instance; as a
     * WeakHashMap it may drop an entry once its key is otherwise unreachable, and a later lookup
     * then builds a new instance.
     */
    private final Map<String, MerchantImpl> sMerchants = new WeakHashMap<>();
    private IMerchantManagerCallback mCallback = new IMerchantManagerCallback.Stub() {
        @Override
        public void onActiveChanged(String merchantId, String merchantName) throws RemoteException {
            ALog.d(this, "onActiveChanged for %s", merchantName);
            final Merchant m = getMerchant(merchantId);
            // Listeners are only queued while the lock is held and run later on the handler
            // thread, so a listener may add or remove listeners without disturbing this loop.
            synchronized (mOnActiveMerchantChangedListeners) {
                for (final OnActiveMerchantChangedListener l : mOnActiveMerchantChangedListeners.values()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onActiveMerchantChanged(m);
                        }
                    });
                }
            }
        }

        @Override
        public void onMerchantAdded(String merchantId, String merchantName) throws RemoteException {
            ALog.d(this, "onMerchantAdded for %s", merchantName);
            final Merchant m = getMerchant(merchantId);
            synchronized  (mOnActiveMerchantChangedListeners) {
                for(final OnActiveMerchantChangedListener l :mOnActiveMerchantChangedListeners.values()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onMerchantAdded(m);
                        }
                    });
                }
            }
        }

        @Override
        public void onMerchantRemoved(final String merchantId, final String merchantName) throws RemoteException {
            // Passes the raw id and name rather than a Merchant, so no cache entry is created for
            // a merchant being removed.
            ALog.d(this, "onMerchantRemoved for %s", merchantName);
            synchronized  (mOnActiveMerchantChangedListeners) {
                for(final OnActiveMerchantChangedListener l :mOnActiveMerchantChangedListeners.values()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onMerchantRemoved(merchantId, merchantName);
                        }
                    });
                }
            }
        }

        @Override
        public void onMerchantEmployeesChanged(String merchantId, Bundle employees) throws RemoteException {
            ALog.d(this, "onMerchantEmployeesChanged for %s", merchantId);
            final MerchantImpl m = getMerchantImpl(merchantId);
            // Unlike the merchant events above, these three skip the post when the id is empty or
            // no handler exists yet, and the notification is dropped.
            if (m != null && mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m.notifyEmployeeChanged();
                    }
                });
            }

        }

        @Override
        public void onMerchantPropertiesChanged(String merchantId, final Bundle properties) throws RemoteException {
            ALog.d(this, "onMerchantPropertiesChanged for %s", merchantId);
            final MerchantImpl m = getMerchantImpl(merchantId);
            if (m != null && mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m.notifyPropertiesChanged(properties);
                    }
                });
            }

        }

        @Override
        public void onMerchantLocalPropertiesChanged(String merchantId, final Bundle localProperties) throws RemoteException {
            ALog.d(this, "onMerchantLocalPropertiesChanged for %s", merchantId);
            final MerchantImpl m = getMerchantImpl(merchantId);
            if (m != null && mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        m.notifyLocalPropertiesChanged(localProperties);
                    }
                });
            }

        }
    };

    /**
     * Forwards a request bundle for the merchant's id and returns the service's reply; OrdersImpl
     * sends its type and instruction bundles here. Like the calls below it needs a connected
     * service and turns a RemoteException into a RuntimeException.
     */
    Bundle request(final Merchant m, Bundle data) {
        try {
            return mService.request(m.getId(), data);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    Bundle getActiveEmployee(Merchant m) {
        try {
            // Passes null as the employee id, the same service call getEmployee below makes with a
            // specific id.
            return mService.getEmployee(m.getId(), null);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    Bundle getEmployee(Merchant m, String employeeId) {
        try {
            return mService.getEmployee(m.getId(), employeeId);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    Bundle findEmployeeIdByPin(Merchant m, String pin) {
        try {
            return mService.findEmployeeIdByPin(m.getId(), pin);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    Bundle setActiveEmployee(Merchant m, String employeeId) {
        try {
            return mService.setActiveEmployee(m.getId(), employeeId);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    boolean get(Merchant m, String path, IEndpointCallback callback) {
        try {
            return mService.get(m.getId(), path, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    boolean post(Merchant m, String path, String payload, IEndpointCallback callback) {
        try {
            return mService.post(m.getId(), path, payload, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    boolean setActive(final Merchant m) {
        try {
            return mService.setActiveMerchantId(m.getId());
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * From here on a RemoteException is rethrown without printing its stack trace.
     */
    Bundle getProperties(final Merchant m) {
        try {
            return mService.getProperties(m.getId());
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    Bundle getLocalProperties(final Merchant m) {
        try {
            return mService.getLocalProperties(m.getId());
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    void setProperties(final Merchant m, Bundle properties) {
        try {
            mService.setProperties(m.getId(), properties);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    void setLocalProperties(final Merchant m, Bundle localProperties) {
        try {
            mService.setLocalProperties(m.getId(), localProperties);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

}
