/*
 * Full-screen activity that hosts a TipFragment for an amount passed in the launch intent and
 * reports the outcome to its caller through setResult. It starts with RESULT_CANCELED, so any
 * finish not routed through the callbacks reports cancellation. Finishing the tip returns
 * RESULT_OK with the tip amount and the caller's "extras" parcelable. Skipping returns RESULT_OK
 * with no data, and back returns RESULT_CANCELED with a zero tip. The fragment's saved state is
 * kept under TIP_STATE and re-applied to a fresh fragment when the activity is recreated.
 */
package com.calvotro.common2.orders;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.calvotro.common.R;
import com.calvotro.sdk.util.CustomerMode;
import com.calvotro.sdk.util.Platform;
import com.calvotro.sdk.v3.order.Order;

public class SelectTipActivity extends BaseOrderActivity implements TipFragment.OnTipChangeListener {
    /**
     * Key for the fragment's saved state inside the activity's own saved bundle.
     */
    public static final String TIP_STATE = "tip_state";
    /**
     * Key of a parcelable copied unchanged from the launch intent into the result intent.
     */
    public static final String INTENT_EXTRAS = "extras";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.select_tip_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Default result, replaced only by onTipDone, onTipSkipAndPrint or onBackPressed.
        setResult(RESULT_CANCELED);

        if (Platform.isClover()) {
            if (Platform.get() == Platform.C100) {
                findViewById(android.R.id.content).getRootView().setSystemUiVisibility(268435456);
            } else {
                CustomerMode.enable(this);
            }
        }


        FragmentManager fm = getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // A fresh fragment is built on every create; the amount defaults to 0 when the extra is
        // missing.
        TipFragment newTipFragment = TipFragment.newInstance(getIntent().getLongExtra("com.calvotro.intent.extra.AMOUNT", 0), true);
        if (savedInstanceState != null) {
            Fragment.SavedState savedState = savedInstanceState.getParcelable(TIP_STATE);
            if (savedState != null) {
                // setInitialSavedState must run before the fragment is added, so the saved state
                // is applied here, ahead of the transaction.
                newTipFragment.setInitialSavedState(savedState);
            }
        }
        // The tag is the one getTipFragment looks up, so changing it breaks saving state.
        tx.replace(R.id.tipContainer, newTipFragment, TipFragment.class.getSimpleName());
        tx.commit();
    }


    private TipFragment getTipFragment() {
        return (TipFragment) getFragmentManager().findFragmentByTag(TipFragment.class.getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TipFragment tipFragment = getTipFragment();
        if (tipFragment != null) {
            // Captures the fragment's state so onCreate can restore it onto the new instance after
            // recreation.
            Fragment.SavedState savedState = getFragmentManager().saveFragmentInstanceState(tipFragment);
            outState.putParcelable(TIP_STATE, savedState);
        }
    }

    @Override
    protected void onOrderLoaded(Order order) {
        // We don't care about the order so much.
    }

    @Override
    public void onTipSelected() {

    }

    @Override
    public void onTipDone(String orderId, String paymentId, long tip) {
        // Returns the tip together with the caller's extras, then closes the activity.
        setResult(RESULT_OK, getResultIntent(tip));
        finish();
    }

    @Override
    public void onTipAdded(String orderId, String paymentId) {

    }

    @Override
    public void onTipSkipAndPrint(String orderId, String paymentId) {
        // No result intent here, so the caller gets neither a tip amount nor its extras back.
        setResult(RESULT_OK);
        finish();
    }


    /**
     * The extras value is null when the launch intent lacked it, and is then returned as null.
     */
    private Intent getResultIntent(long tipAmount) {
        Intent intent = new Intent();
        intent.putExtra("clover.intent.extra.TIP_AMOUNT", tipAmount);
        intent.putExtra(INTENT_EXTRAS, (Parcelable) getIntent().getParcelableExtra(INTENT_EXTRAS));
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before the activity finishes
        setResult(RESULT_CANCELED, getResultIntent(0));
        // The zero tip and extras are attached first; the default back handling then finishes the
        // activity.
        super.onBackPressed();
    }

}
