/*
 * Wraps a service callback so results reach the subclass hooks only while the owning activity or
 * fragment is still alive. It keeps a weak reference to whichever owner the constructor got. Each
 * incoming event first finds a live CommonActivity through getContext and is dropped silently when
 * that gives null. Successful statuses go to safeRunOnSuccess; failed statuses, service failures
 * and connection failures all go to safeRunOnAnyFailure.
 */
package com.calvotro.common2;

import com.calvotro.sdk.v1.ResultStatus;
import com.calvotro.sdk.v1.ServiceConnector;

import java.lang.ref.WeakReference;

public abstract class ConnectorSafeServiceCallback<T> implements ServiceConnector.Callback<T> {

    /**
     * Only one of the two references is set, depending on which constructor was used.
     */
    private WeakReference<CommonActivity> contextWeakReference;
    private WeakReference<CommonFragment> fragmentWeakReference;

    public ConnectorSafeServiceCallback(CommonActivity context) {
        contextWeakReference = new WeakReference<>(context);
    }

    public ConnectorSafeServiceCallback(CommonFragment fragment) {
        fragmentWeakReference = new WeakReference<>(fragment);
    }

    @Override
    public void onServiceSuccess(T t, ResultStatus resultStatus) {
        CommonActivity context = getContext();
        if (context == null) {
            return;
        }
        // A success call can still carry a failed status; in that case it goes to the failure
        // hook.
        if (resultStatus.isSuccess()) {
            safeRunOnSuccess(t, context, resultStatus);
        } else {
            safeRunOnAnyFailure(context, resultStatus);
        }
    }

    @Override
    public void onServiceFailure(ResultStatus resultStatus) {
        CommonActivity context = getContext();
        if (context == null) {
            return;
        }
        safeRunOnAnyFailure(context, resultStatus);
    }

    @Override
    public void onServiceConnectionFailure() {
        CommonActivity context = getContext();
        if (context == null) {
            return;
        }
        // A connection failure has no status, so the hook receives null and overrides must allow
        // for that.
        safeRunOnAnyFailure(context, null);
    }


    protected void safeRunOnSuccess(T t, CommonActivity context, ResultStatus resultStatus) {
        // override to add success action
    }

    protected void safeRunOnAnyFailure(CommonActivity context, ResultStatus resultStatus) {
        // override to add failure action
    }

    /**
     * For an activity owner, the activity must not be finishing or destroyed. For a fragment
     * owner, the fragment must be neither detached nor dismissed, and its activity must then pass
     * the same activity checks. The cast assumes the fragment's activity is a CommonActivity.
     */
    public CommonActivity getContext() {
        CommonActivity context = null;
        if (contextWeakReference != null) {
            context = contextWeakReference.get();
            if (context == null || context.isFinishing() || context.isActivityDestroyed()) {
                context = null;
            }
        } else if (fragmentWeakReference != null) {
            CommonFragment fragment = fragmentWeakReference.get();
            if (fragment == null || fragment.isDetached() || fragment.isDismissed()) {
                context = null;
            } else {
                context = (CommonActivity) fragment.getActivity();
            }
            if (context == null || context.isFinishing() || context.isActivityDestroyed()) {
                context = null;
            }
        }
        return context;
    }

}
