/*
 * Picks one of four limp-mode dialogs, shows it, and acts on the user's answer. onCreate runs a
 * background check: a stored replacement request wins; otherwise secure-touch devices get the
 * admin or non-admin dialog based on the active employee's role, and other devices get the no-PIN
 * dialog. onPostExecute creates and shows that dialog and stores it in dialog. Each dialog calls
 * back through its Listener; every callback bumps a counter named after the dialog class, sets
 * RESULT_OK and finishes. The admin and no-PIN callbacks can also turn off the unprovisioned
 * notice, and admin acceptance queues a device swap request.
 */
package com.calvotro.common2.payment.secure;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.merchant.TaskQueueHelper;
import com.calvotro.common.metrics.Counters;
import com.calvotro.provider.MerchantsContract;
import com.calvotro.sdk.util.CloverAccount;
import com.calvotro.sdk.util.Platform2;
import com.calvotro.sdk.v3.employees.AccountRole;
import com.calvotro.settings.CloverSettings;

import java.util.Locale;

public class LimpModeDialogActivity extends Activity implements
  AdminLimpModeDialog.Listener, NoPinDeviceLimpModeDialog.Listener, NonAdminLimpModeDialog.Listener,
  ReplacedLimpModeDialog.Listener {
  /**
   * Set in onPostExecute and read by every callback to build counter names, so callbacks rely on
   * the dialog having been shown; cleared in onDestroy.
   */
  private DialogFragment dialog = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setFinishOnTouchOutside(true);

    new AsyncTask<Void, Void, Class<? extends DialogFragment>> () {
      @Override
      protected Class<? extends DialogFragment> doInBackground(Void... params) {
        // The role lookup queries a content provider, so it runs on the background thread.
        AccountRole role = getActiveRole();
        // A null role, meaning no active employee or an unknown role name, counts as non-admin.
        boolean isAdmin = role == AccountRole.ADMIN || role == AccountRole.MANAGER;
        // Checked before role and device, so once a replacement has been requested, the replaced
        // dialog is always shown.
        if (isReplaceRequested()) {
          return ReplacedLimpModeDialog.class;
        }
        if (Platform2.supportsFeature(getApplicationContext(), Platform2.Feature.SECURE_TOUCH)) {
          if (isAdmin) {
            return AdminLimpModeDialog.class;
          } else {
            return NonAdminLimpModeDialog.class;
          }
        } else {
          return NoPinDeviceLimpModeDialog.class;
        }
      }

      @Override
      protected void onPostExecute(Class<? extends DialogFragment> clazz) {
        // A screen destroyed while the check ran, as on a rotation, shows nothing; its new instance
        // checks again.
        if (isDestroyed()) {
          return;
        }
        try {
          // newInstance needs a public no-argument constructor; all four dialog classes rely on
          // the default one. Any failure is rethrown unchecked.
          dialog = clazz.newInstance();
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        // Making the fragment non-cancelable blocks back and outside taps at the fragment level
        // too, not just in the builders.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "dialog");
        // For example, this produces the counter "limpmode.dialog.show.AdminLimpModeDialog".
        Counters.instance(LimpModeDialogActivity.this)
                .increment("limpmode.dialog.show." + dialog.getClass().getSimpleName());
        ALog.w(this, "%s limp mode dialog shown", clazz.getSimpleName());
      }
    }.execute();
  }

  @Override
  protected void onDestroy() {
    if (dialog != null) {
      // dismissAllowingStateLoss is used because onDestroy can come after the state is saved, when
      // a plain dismiss would throw.
      dialog.dismissAllowingStateLoss();
      dialog = null;
    }
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // don't allow the users to back out
  }

  @Override
  public void onAdminLimpModeDialogOkClicked(int resId) {
    // Option three or any other id stays DEFERRED and changes no settings.
    String action = "DEFERRED";
    if (resId == R.id.radio_1) {
      action = "DECLINED";
      // Declining and accepting both stop further unprovisioned notices; only accepting also
      // requests a replacement.
      setNotifyUnprovisioned(false);
      cancelUnprovisionedNotification();
    } else if (resId == R.id.radio_2) {
      action = "ACCEPTED";
      setNotifyUnprovisioned(false);
      cancelUnprovisionedNotification();
      requestReplace();
    }
    // For example, "limpmode.dialog.dismiss.AdminLimpModeDialog.ACCEPTED".
    Counters.instance(this)
            .increment(String.format(Locale.US, "limpmode.dialog.dismiss.%s.%s", dialog.getClass().getSimpleName(), action));
    ALog.w(this, "%s limp mode dialog dismissed: %s", dialog.getClass().getSimpleName(), action);
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void onNonAdminLimpModeDialogOkClicked() {
    Counters.instance(this)
            .increment(String.format(Locale.US, "limpmode.dialog.dismiss.%s", dialog.getClass().getSimpleName()));
    ALog.w(this, "%s limp mode dialog dismissed", dialog.getClass().getSimpleName());
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void onReplaceLimpModeDialogOkClicked() {
    Counters.instance(this)
            .increment(String.format(Locale.US, "limpmode.dialog.dismiss.%s", dialog.getClass().getSimpleName()));
    ALog.w(this, "%s limp mode dialog dismissed", dialog.getClass().getSimpleName());
    setResult(RESULT_OK);
    finish();
  }

  private void cancelUnprovisionedNotification() {
    Intent intent = new Intent();
    // An explicit component names the service in another package, so only that service receives
    // the cancel action.
    intent.setComponent(new ComponentName("com.calvotro.payment.executor.secure", "com.calvotro.payment.executor.secure.SecureBoardAnalyticsService"));
    intent.setAction("com.calvotro.payment.executor.secure.SecureBoardAnalyticsService.intent.action.CANCEL_UNPROVISONED_NOTIFICATION");
    startService(intent);
  }

  private void setNotifyUnprovisioned(final boolean val) {
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... voids) {
        // Stored as the text "true" or "false". The write runs in the background and finish() does
        // not wait for it.
        CloverSettings.Merchant.putString(getContentResolver(), "secure_board_notify_unprovisioned",
                Boolean.valueOf(val).toString());
        return null;
      }
    }.execute();
  }

  private boolean isReplaceRequested() {
    // Boolean.valueOf gives false for null or any text but "true" (ignoring case), so an unset
    // setting means no request.
    return Boolean.valueOf(CloverSettings.Merchant.getString(getContentResolver(), "secure_board_notify_replace_requested"));
  }

  protected void requestReplace() {
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        // Posts to the merchant's swap_requests path, using the merchant id from settings, and
        // blocks this background thread until it is queued.
        TaskQueueHelper.addBlocking(
                LimpModeDialogActivity.this,
                CloverAccount.getAccount(LimpModeDialogActivity.this),
                "",
                String.format(Locale.US, "/v3/merchants/%s/swap_requests", CloverSettings.Merchant.getString(getContentResolver(), "merchant_id")),
                -1, null, TaskQueueHelper.Method.POST, false);
        // Written only after the request is queued; from then on, onCreate shows
        // ReplacedLimpModeDialog.
        CloverSettings.Merchant.putString(getContentResolver(), "secure_board_notify_replace_requested", Boolean.TRUE.toString());
        return null;
      }
    }.execute();
  }

  AccountRole getActiveRole() {
    AccountRole currentRole = null;
    Cursor c = null;

    try {
      // Only the first row of active employees is used to decide the role.
      c = getContentResolver().query(MerchantsContract.Employees.contentUriWithAccount(CloverAccount.getAccount(this)), null,
              "active=1", null, null);

      if (c != null && c.moveToFirst()) {
        int roleIndex = c.getColumnIndex("role");
        String xRole = c.getString(roleIndex);
        try {
          // valueOf throws for a role name not in AccountRole; it is caught, so the role stays
          // null.
          currentRole = AccountRole.valueOf(xRole);
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        }
      }
    } finally {
      if (c != null) c.close();
    }
    return currentRole;
  }

  @Override
  public void onNoPinDeviceLimpModeDialogOkClicked(boolean doNotShowAgain) {
    // When the box is unchecked the dialog only logs and closes, and the notice can appear again.
    if (doNotShowAgain) {
      setNotifyUnprovisioned(false);
      cancelUnprovisionedNotification();
    }
    Counters.instance(this)
            .increment(String.format(Locale.US, "nopinlimpmode.dialog.dismiss.%s.%b", dialog.getClass().getSimpleName(), doNotShowAgain));
    ALog.w(this, "%s limp mode dialog dismissed: %b", dialog.getClass().getSimpleName(), doNotShowAgain);
    setResult(RESULT_OK);
    finish();
  }
}
