/*
 * Connects a DialogFragment to its hosting CommonActivity. In onCreate it registers internal
 * listeners with the activity's "clover" and "employee" connectors. Each time it comes to the
 * foreground, it either posts its setup work right away or waits for the activity's setup-complete
 * callback. On the main display, foreground and background follow onResume/onPause; on a secondary
 * display they follow onStart/onStop. The posted work copies merchant, employee and clover from
 * the activity, calls onSetupComplete() and then sets setupComplete, which is what lets connector
 * changes through to the subclass; onDestroy clears that flag and unregisters the listeners.
 */
package com.calvotro.common2;

import android.accounts.Account;
import android.animation.Animator;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.calvotro.common.R;
import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.clover.CloverConnector;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.employees.EmployeeConnector;

/**
 * A DialogFragment that gives access to the Clover account and connectors of its
 * {@link CommonActivity} and calls onSetupComplete() once the activity's setup is complete.
 * Subclass this class to run setup logic that needs the connectors/services.
 */
public abstract class CommonFragment extends DialogFragment
        implements CloverConnector.OnCloverChangedListener, EmployeeConnector.OnActiveEmployeeChangedListener {

    /**
     * When true, every guard in this class keeps setup and change callbacks from reaching the
     * subclass.
     */
    private boolean dismissed;
    /**
     * When non-null, onCreateAnimator delegates to this callback instead of the platform default.
     */
    private CreateAnimatorCallback onCreateAnimatorCallback;
    /**
     * Captured from the activity in onCreate; decides whether foreground/background tracks
     * start/stop or resume/pause.
     */
    private boolean runningOnSecondaryDisplay;
    /**
     * Set only after onSetupComplete() has run inside the posted runnable, and cleared in
     * onDestroy; the internal connector listeners drop changes while it is false.
     */
    private boolean setupComplete;

    /**
     * These snapshots of the activity's values are null until setup runs; afterwards they are
     * refreshed on configuration changes and by the change callbacks.
     */
    protected Merchant merchant = null;
    protected Employee employee = null;
    protected Clover clover = null;
    /**
     * Created with the constructing thread's looper, so every posted runnable runs on that thread.
     */
    protected final Handler handler = new Handler();
    /**
     * Non-null only while the progress dialog is showing, so repeated show requests do not stack
     * dialogs.
     */
    private ProgressDialog setupProgress;

    /**
     * Added to the activity when setup was not ready at foreground time, and removed again in
     * onBackground.
     */
    private OnSetupCompleteListener mOnSetupCompleteListener = new OnSetupCompleteListener() {
        @Override
        public void onSetupComplete(int statusCode) {
            // Re-checks the fragment's state before calling onSetupComplete()
            handleSetupComplete();
        }
    };

    /**
     * Forwards Clover changes only after this fragment's setup has run and while the host activity
     * is neither gone nor finishing.
     */
    private CloverConnector.OnCloverChangedListener mInternalCloverChangedListener = new CloverConnector.OnCloverChangedListener() {
        @Override
        public void onCloverChanged(Clover clover) {
            final CommonActivity activity = (CommonActivity) getActivity();
            if (activity == null || activity.isFinishing() || isDetached() || !isSetupComplete() || dismissed) {
                return;
            }
            CommonFragment.this.onCloverChanged(clover);
        }
    };

    /**
     * Same filtering as the Clover listener, applied to active-employee changes.
     */
    private EmployeeConnector.OnActiveEmployeeChangedListener mInternalEmployeeChangeListener = new EmployeeConnector.OnActiveEmployeeChangedListener() {
        @Override
        public void onActiveEmployeeChanged(Employee employee) {
            CommonActivity activity = (CommonActivity) getActivity();
            if (activity == null
                    || activity.isFinishing()
                    || isDetached()
                    || !isSetupComplete()
                    || dismissed) {
                return;
            }
            CommonFragment.this.onActiveEmployeeChanged(employee);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonActivity activity = (CommonActivity) getActivity();
        // If the host is gone, finishing or the fragment is dismissed, no connector listeners are
        // registered.
        if (activity == null || activity.isFinishing() || dismissed) {
            return;
        }
        runningOnSecondaryDisplay = activity.isRunningOnSecondaryDisplay();
        // A subclass has to override isSecondaryDisplaySupported() to return true before it can be
        // created on a secondary display; otherwise creation throws.
        if (isRunningOnSecondaryDisplay() && !isSecondaryDisplaySupported()) {
            throw new IllegalStateException("The class " + CommonFragment.class + " does not support running on a secondary display");
        }
        ((CloverConnector) getConnector("clover")).addOnCloverChangedListener(mInternalCloverChangedListener);
        ((EmployeeConnector) getConnector("employee")).addOnActiveEmployeeChangedListener(mInternalEmployeeChangeListener);
    }

    /**
     * Returns whether Fragment can be used on Secondary Display.
     */
    protected boolean isSecondaryDisplaySupported() {
        // Rejects secondary displays by default; onCreate enforces this.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On a secondary display, foreground handling is tied to start rather than resume; the
        // post makes onForeground run after onStart has returned.
        if (isRunningOnSecondaryDisplay()) {
            // On a secondary display, foreground handling follows onStart()/onStop() instead of onResume()/onPause()
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onForeground();
                }
            });
        }
    }

    @Override
    public void onStop() {
        // Mirrors onStart: on a secondary display the pending setup listener is detached before
        // the stop completes.
        if (isRunningOnSecondaryDisplay()) {
            onBackground();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Main-display path only; the secondary-display path goes through onStart instead.
        if (!isRunningOnSecondaryDisplay()) {
            onForeground();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Activity activity = getActivity();
        // The instanceof check also skips the refresh when the fragment is detached and
        // getActivity() is null.
        if (activity instanceof CommonActivity) {
            final CommonActivity commonActivity = (CommonActivity) activity;
            merchant = commonActivity.getMerchant();
            employee = commonActivity.getEmployee();
            clover = commonActivity.getClover();
        }
    }

    public void onForeground() {
        // Without an account, only a toast is shown and no setup is scheduled or awaited.
        if (getAccount() == null) {
            toastLong(getString(R.string.clover_account_not_found));
            return;
        }
        // If setup cannot be scheduled now, for example because the activity's setup is still
        // running, the listener is added so handleSetupComplete runs again when the activity
        // reports completion.
        if (!handleSetupComplete()) {
            getCommonActivity().addOnSetupCompleteListener(mOnSetupCompleteListener);
        }
    }

    /**
     * Returns true and posts the setup work when the fragment is live and the activity's setup is
     * done; false means nothing was scheduled. Example: on the main display while paused,
     * isResumed() is false, so it returns false.
     */
    private boolean handleSetupComplete() {
        final CommonActivity activity = (CommonActivity) getActivity();
        if (activity == null
                || activity.isFinishing()
                || isDetached()
                || (!isResumed() && !isRunningOnSecondaryDisplay())
                || !activity.isSetupComplete()
                || dismissed) {
            return false;
        }
        // The same conditions are checked again inside the runnable, because the fragment may be
        // paused, detached or dismissed before it executes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final CommonActivity activity = (CommonActivity) getActivity();
                if (activity == null
                        || activity.isFinishing()
                        || isDetached()
                        || (!isResumed() && !isRunningOnSecondaryDisplay())
                        || !activity.isSetupComplete()
                        || dismissed) {
                    return;
                }

                // Values are copied before onSetupComplete() so the subclass sees them;
                // setupComplete is set only afterwards, so connector changes arriving during
                // onSetupComplete() are dropped by the internal listeners.
                merchant = activity.getMerchant();
                employee = activity.getEmployee();
                clover = activity.getClover();

                onSetupComplete();
                setupComplete = true;
            }
        });
        return true;
    }

    public final boolean isRunningOnSecondaryDisplay() {
        return runningOnSecondaryDisplay;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the resumed state on the main display removes any pending setup listener.
        if (!isRunningOnSecondaryDisplay()) {
            onBackground();
        }
    }

    public void onBackground() {
        // Keeps a pending activity setup callback from reaching a fragment that is no longer in
        // the foreground.
        getCommonActivity().removeOnSetupCompleteListener(mOnSetupCompleteListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared first, so connector callbacks arriving after this point are ignored by the
        // internal listeners.
        setupComplete = false;
        CommonActivity activity = getCommonActivity();
        if (activity != null) {
            // Connectors are looked up again and null-checked before their listeners are removed.
            final CloverConnector cloverConnector = (CloverConnector) activity.getConnector("clover");
            if (cloverConnector != null) {
                cloverConnector.removeOnCloverChangedListener(mInternalCloverChangedListener);
            }
            final EmployeeConnector employeeConnector = (EmployeeConnector) activity.getConnector("employee");
            if (employeeConnector != null) {
                employeeConnector.removeOnActiveEmployeeChangedListener(mInternalEmployeeChangeListener);
            }
        }
    }

    protected CommonActivity getCommonActivity() {
        // Unchecked cast: a non-null host that is not a CommonActivity causes a ClassCastException
        // here.
        return (CommonActivity) getActivity();
    }

    protected <S extends ServiceConnector> S getConnector(String c) {
        // Returns null when detached; otherwise returns the activity's connector under the key c,
        // such as "clover" or "employee".
        CommonActivity activity = getCommonActivity();
        if (activity != null) {
            return activity.getConnector(c);
        }
        return null;
    }

    protected Merchant getMerchant() {
        return merchant;
    }

    protected Clover getClover() {
        return clover;
    }

    protected Account getAccount() {
        // Null when detached, which onForeground treats the same as a missing account.
        CommonActivity activity = getCommonActivity();
        if (activity != null) {
            return activity.getAccount();
        }
        return null;
    }

    protected void toastLong(String message) {
        Activity activity = getActivity();
        // Does nothing when the fragment is detached.
        if (activity == null) {
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public boolean isSetupComplete() {
        // Reflects this fragment's own setup state, not the activity's.
        return setupComplete;
    }

    /**
     * Callback for Clover object changes
     */
    @Override
    public void onCloverChanged(Clover clover) {
        // If new value for Merchant prop
        if (clover != null) {
            // A null Clover is ignored, so the previous clover and merchant stay cached; otherwise
            // the merchant is taken from the new Clover.
            this.clover = clover;
            this.merchant = clover.getMerchant();
        }
    }

    /**
     * Callback for Employee object changes
     */
    @Override
    public void onActiveEmployeeChanged(Employee employee) {
        // If new value for Employee prop
        if (employee != null) {
            // A null employee is ignored, so the last known employee stays cached.
            this.employee = employee;
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (this.onCreateAnimatorCallback != null) {
            return this.onCreateAnimatorCallback.onCreateAnimator(transit, enter, nextAnim);
        }

        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Shows, or hides, a progress dialog over the screen while the fragment waits for its data: a
     * spinner where isShowSetupProgressAsSpinner says so, else a bar.
     */
    protected void showSetupProgress(boolean show) {
        // Showing requires an attached activity. Example: two show(true) calls create one dialog,
        // and a later show(false) dismisses it and clears the field.
        if (show && setupProgress == null && getActivity() != null) {
            setupProgress = new ProgressDialog(getActivity());
            setupProgress.setProgressStyle(isShowSetupProgressAsSpinner() ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
            setupProgress.setIndeterminate(true);
            // Not cancelable by the user, so only showSetupProgress(false) removes it.
            setupProgress.setCancelable(false);
            setupProgress.show();
        } else if (!show && setupProgress != null) {
            setupProgress.dismiss();
            setupProgress = null;
        }
    }

    protected boolean isShowSetupProgressAsSpinner() {
        // Defaults to the horizontal indeterminate style.
        return false;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    /**
     * Called once the activity's setup is complete
     */
    protected void onSetupComplete() {
    }

    /**
     * Lets a caller supply the fragment's transition animators, using the same arguments as
     * onCreateAnimator.
     */
    public interface CreateAnimatorCallback {
        Animator onCreateAnimator(int transit, boolean enter, int nextAnim);
    }
}
