/*
 * Shows a countdown dialog that asks the user to confirm app updates, and closes the activity once
 * the user or the timer has decided. A 30-second timer rewrites the dialog message every second.
 * When it runs out, or when Continue is pressed, sendDoUpdatesIntent confirms the updates through
 * Updater and opens InstallerActivity if the installer check returns false. It then finishes the
 * host. Cancel stops the timer, schedules a later check through UpdaterService and finishes. The
 * fragment keeps its host activity from onAttach, and the button handlers and sendDoUpdatesIntent
 * use that reference.
 */
package com.calvotro.appupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.calvotro.common.analytics.Analytics;

public class ConfirmationActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CountDownDialogFragment newFragment = new CountDownDialogFragment();
    // Because the fragment cannot be cancelled, back presses and outside touches do not dismiss
    // it, so the only exits are the two buttons or the timer running out.
    newFragment.setCancelable(false);
    newFragment.show(getFragmentManager(), "CountDownDialogFragment");
  }

  public static class CountDownDialogFragment extends DialogFragment {
    /**
     * 30000 ms total with a 1000 ms tick, so the message counts down from 30 seconds in one-second
     * steps.
     */
    public static final int COUNT_DOWN_TIME_IN_MS = 30000;
    public static final int DIALOG_UPDATE_INTERVAL_IN_MS = 1000;
    /**
     * Assigned in onCreateDialog; onTick and onFinish write to this dialog, so the timer must not
     * start before it is set.
     */
    private AlertDialog mAlertDialog;

    private final CountDownTimer mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIME_IN_MS,
        DIALOG_UPDATE_INTERVAL_IN_MS) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Skip the update once the fragment is being removed or is no longer attached
        if (isRemoving() || !isAdded()) {
          return;
        }
        mAlertDialog.setMessage(getMessage(millisUntilFinished));
      }

      @Override
      public void onFinish() {
        // Closes the dialog, then takes the same path as the Continue button.
        mAlertDialog.cancel();
        sendDoUpdatesIntent();
      }
    };
    private ConfirmationActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
      super.onAttach(activity);
      // The cast means this fragment can only attach to a ConfirmationActivity; any other host
      // throws ClassCastException.
      mActivity = (ConfirmationActivity) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(R.string.dlg_app_updates_title)
          .setCancelable(false)
          .setMessage(getMessage(COUNT_DOWN_TIME_IN_MS))
          .setPositiveButton(R.string.btn_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
              // The timer is not cancelled here; onDestroyView cancels it once finishing the
              // activity tears down the view.
              sendDoUpdatesIntent();
              Analytics
                  .trace(mActivity, ConfirmationActivity.class, "onClick", "continue button click");
            }
          })
          .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
              mCountDownTimer.cancel();
              // Declining does not confirm updates; it only asks UpdaterService to check again
              // later before closing.
              UpdaterService.scheduleDelayedCheck(mActivity);
              mActivity.finish();
              Analytics
                  .trace(mActivity, ConfirmationActivity.class, "onClick", "cancel button click");
            }
          });
      mAlertDialog = builder.create();
      // Started only after the dialog is created, so the first tick finds mAlertDialog assigned.
      mCountDownTimer.start();
      return mAlertDialog;
    }

    @Override
    public void onStart() {
      super.onStart();
      getDialog().getWindow().getDecorView()
          .findViewById(android.R.id.content)
          .setSystemUiVisibility(268435456);
    }

    @Override
    public void onDestroyView() {
      super.onDestroyView();
      // Stops the timer so no tick or onFinish fires against a dialog whose view is gone.
      mCountDownTimer.cancel();
    }

    private String getMessage(long msLeft) {
      // Integer division truncates: 29500 ms gives 29. The same count selects the plural form and
      // fills the format argument.
      int seconds = (int) (msLeft / 1000);
      return getResources().getQuantityString(R.plurals.dlg_app_updates_msg, seconds, seconds);
    }

    public void sendDoUpdatesIntent() {
      Updater updater = Updater.get(mActivity);
      updater.confirmUpdates();

      // InstallerActivity is launched only when the installer check returns false.
      if (!updater.isCloverInstallerAvailable()) {
        Intent i = new Intent(mActivity, InstallerActivity.class);
        startActivity(i);
      }
      // Runs on both branches, so the confirmation activity always closes after confirming.
      mActivity.finish();
    }
  }
}
