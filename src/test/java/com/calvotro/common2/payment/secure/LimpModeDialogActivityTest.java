package com.calvotro.common2.payment.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import com.calvotro.common.R;
import com.calvotro.csf.settings.MerchantSettingsProvider;
import com.calvotro.sdk.util.CloverAccount;
import com.calvotro.settings.CloverSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LimpModeDialogActivityTest {

  @Before
  public void merchantAccountAndSettings() {
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("merchant", CloverAccount.ACCOUNT_TYPE));
    Robolectric.setupContentProvider(MerchantSettingsProvider.class, MerchantSettingsProvider.AUTHORITY);
    // The settings program keeps its values for the process; each test starts with no replacement asked for.
    CloverSettings.Merchant.putString(RuntimeEnvironment.getApplication().getContentResolver(), "secure_board_notify_replace_requested", null);
  }

  /** Idles the main looper until the background check has shown a dialog (or 5 s pass). */
  private static DialogFragment shownDialog(Activity activity) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
      if (dialog != null && dialog.getDialog() != null) {
        return dialog;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no limp-mode dialog shown");
  }

  @Test
  public void onADeviceWithoutPinPadOkWithDoNotShowAgainStopsTheNotice() throws Exception {
    LimpModeDialogActivity activity = Robolectric.buildActivity(LimpModeDialogActivity.class).setup().get();
    DialogFragment dialog = shownDialog(activity);
    assertTrue(dialog instanceof NoPinDeviceLimpModeDialog);

    AlertDialog alert = (AlertDialog) dialog.getDialog();
    ((CheckBox) alert.findViewById(R.id.do_not_show_again)).setChecked(true);
    alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    String stored = null;
    for (int i = 0; i < 100 && stored == null; i++) {
      Thread.sleep(50);
      stored = CloverSettings.Merchant.getString(activity.getContentResolver(), "secure_board_notify_unprovisioned");
    }
    assertEquals("false", stored);
  }

  @Test
  public void aRequestedReplacementOutranksTheDeviceAndTheRole() throws Exception {
    CloverSettings.Merchant.putString(RuntimeEnvironment.getApplication().getContentResolver(),
        "secure_board_notify_replace_requested", "true");
    LimpModeDialogActivity activity = Robolectric.buildActivity(LimpModeDialogActivity.class).setup().get();
    assertTrue(shownDialog(activity) instanceof ReplacedLimpModeDialog);
  }
}
