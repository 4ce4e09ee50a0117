/*
 * Acts as a launcher that waits for a merchant manager, an active merchant and that merchant's
 * active employee, then starts a target activity for result and finishes when that target returns.
 * onCreate registers for the manager-ready callback and a stop broadcast. onMerchantManagerReady
 * subscribes to active-merchant changes and passes the current merchant to
 * onActiveMerchantChanged. That method either tracks the merchant and checks its employee, or asks
 * the user to pick or add a merchant. mRequestCode marks a running target: it is set at launch,
 * cleared when the target returns or is closed, and blocks a second launch.
 */
package com.calvotro.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.Employee;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.MerchantApplication;
import com.calvotro.sdk.MerchantManager;
import com.calvotro.sdk.MerchantSource;
import com.calvotro.sdk.util.Platform;

/**
 * Skeleton activity for common apps that launches the target activity once an active merchant
 * and an active employee are available, and finishes when no merchant manager is available.
 *
 * @deprecated
 */
@Deprecated
public class CommonStartActivity extends Activity implements MerchantManager.OnMerchantManagerReadyListener,
        MerchantManager.OnActiveMerchantChangedListener, MerchantSource, Merchant.OnMerchantChangedListener {
    /**
     * Set from the tracked merchant's active employee; only a non-null value leads on to
     * onActiveMerchantReady.
     */
    private Employee mEmployee;
    /**
     * Held from onMerchantManagerReady until onDestroy so the active-merchant listener can be
     * removed there.
     */
    private MerchantManager mManager;
    /**
     * The merchant whose change listener is registered; onActiveMerchantChanged unregisters the
     * previous one before replacing it.
     */
    private Merchant mMerchant;

    /**
     * Non-null only while a target started by onActiveMerchantReady is running; boxed so that null
     * can mean no target.
     */
    private Integer mRequestCode;

    /**
     * Registered in onCreate for the STOP_ALL action and unregistered in onDestroy; on receipt it
     * closes any running target before finishing this activity.
     */
    private final BroadcastReceiver mStopBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finishTargetActivity();
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The matching removal is in onDestroy; until then manager readiness is delivered to
        // onMerchantManagerReady.
        MerchantApplication.addOnMerchantManagerReadyListener(this, this);

        setContentView(R.layout.main_activity);

        registerReceiver(mStopBroadcastReceiver, new IntentFilter("com.calvotro.intent.action.STOP_ALL"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The returned manager is discarded; the activity acts only through the
        // onMerchantManagerReady callback.
        MerchantApplication.getMerchantManager(this);
    }

    @Override
    public void onDestroy() {
        mEmployee = null;
        // Listeners are removed before the references are dropped, so the merchant and manager
        // stop holding this activity.
        if (this.mMerchant != null) {
            this.mMerchant.removeOnMerchantChangedListener(this);
        }
        if (this.mManager != null) {
            this.mManager.removeOnActiveMerchantChangedListener(this);
            this.mManager = null;
        }
        MerchantApplication.removeOnMerchantManagerReadyListener(this, this);

        // Must pair with the registerReceiver in onCreate, since unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(mStopBroadcastReceiver);

        super.onDestroy();
    }

    @Override
    public void onMerchantManagerReady(MerchantManager manager) {
        this.mManager = manager;
        // A null manager means none is available, so any running target is closed and this
        // activity finishes.
        if (this.mManager != null) {
            this.mManager.addOnActiveMerchantChangedListener(this);
            // Runs the merchant logic at once with the current active merchant instead of waiting
            // for a change event.
            onActiveMerchantChanged(this.mManager.getActive());
        } else {
            finishTargetActivity();
            finish();
        }
    }

    private void finishTargetActivity() {
        // Clearing the code after closing lets a later onActiveMerchantReady launch a fresh
        // target.
        if (mRequestCode != null) {
            finishActivity(mRequestCode);
            mRequestCode = null;
        }
    }

    /**
     * Called when the active merchant is ready. Returns the launch intent for this common app.
     * When this returns null, the activity finishes
     *
     * @return the intent of the activity to launch, or null
     */
    protected Intent getLaunchIntent() {
        // Returns null by default, so unless a subclass overrides this the activity finishes once
        // ready.
        return null;
    }

    /**
     * Called when the active merchant and its active employee are ready
     */
    protected void onActiveMerchantReady() {
        final Intent targetIntent = getLaunchIntent();
        if (targetIntent != null) {
            // Add any new extras to start this with
            if (getIntent().getExtras() != null) {
                // Extras that started this activity are copied onto the target and replace any
                // target extras with the same keys.
                targetIntent.putExtras(getIntent().getExtras());
            }
            // Keeps repeated ready calls, such as an employee change, from starting a second
            // target while one runs.
            if (mRequestCode == null) {
                mRequestCode = 42;
                startActivityForResult(targetIntent, mRequestCode);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the tracked target's result counts; clearing mRequestCode first leaves
        // finishTargetActivity nothing to close.
        if (mRequestCode != null && mRequestCode == requestCode) {
            mRequestCode = null;
            // Ensure that once the target finishes, we finish too.
            finish();
            // A non-null result intent is started next, letting the target hand off to another
            // screen as this activity closes.
            if (data != null) {
                startActivity(data);
            }
        }
    }

    @Override
    public void finishFromChild(Activity child) {
        // Overridden without calling super, so a finishing child does not finish this activity;
        // only a debug line is logged.
        if (child != null) {
            ALog.d(this, "finishFromChild");
        }
    }

    @Override
    public void onActiveMerchantChanged(Merchant merchant) {
        // Any target launched for the previous merchant is closed before switching, and the
        // listener moves from the old merchant to the new one.
        finishTargetActivity();
        if (this.mMerchant != null) {
            this.mMerchant.removeOnMerchantChangedListener(this);
        }
        this.mMerchant = merchant;
        if (this.mMerchant != null) {
            this.mMerchant.addOnMerchantChangedListener(this);
            onActiveEmployeeChanged();
        } else {
            // Determine if there is more than one merchant. If there is, ask the user to choose
            final Merchant[] merchants = mManager.getMerchants();
            // With no merchants a new one is requested; otherwise the picker lets the user choose
            // an existing merchant or add one.
            if (merchants == null || merchants.length == 0) {
                mManager.addMerchant(null);
            } else {
                showMerchantsDialog(mManager, merchants);
            }
        }
    }

    @Override
    public void onMerchantAdded(Merchant merchant) {
    }

    @Override
    public void onMerchantRemoved(String id, String name) {
    }

    @Override
    public Merchant getMerchant() {
        return mMerchant;
    }

    @Override
    public void onActiveEmployeeChanged() {
        // Reads mMerchant, so this must run only after a merchant is tracked; without an employee
        // the launch waits, and off Clover a PIN login is started.
        mEmployee = mMerchant.getActiveEmployee();
        if (mEmployee == null) {
            if (!Platform.isClover()) {
                Intent intent = new Intent("com.calvotro.intent.action.START_PIN_LOGIN");
                startActivity(intent);
            }
        } else {
            onActiveMerchantReady();
        }
    }

    @Override
    public void onMerchantPropertiesChanged() {
    }

    @Override
    public void onMerchantLocalPropertiesChanged() {
    }

    private void showMerchantsDialog(final MerchantManager manager, final Merchant merchants[]) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Set dialog title
        builder.setTitle(getResources().getString(R.string.accountPickerTitle));

        int count = merchants.length;
        final String[] names = new String[count];
        // Stays -1 when no merchant reports active, leaving nothing checked; if several are active
        // the last wins, e.g. three merchants with only the second active gives 1.
        int current = -1;
        for (int i = 0; i < count; i++) {
            names[i] = merchants[i].getName();
            if (merchants[i].isActive()) {
                current = i;
            }
        }

        builder.setSingleChoiceItems(names, current, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final Merchant merchant = merchants[which];
                // Marks the chosen merchant active; the change callback then tracks it, checks its
                // employee and launches the target.
                merchant.setActive();
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.accountPickerNewAccount), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Requests a new merchant instead of activating an existing one.
                manager.addMerchant(null);
            }
        });

        // Set up a negative button
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Show dialog on screen
        builder.show();
    }
}
