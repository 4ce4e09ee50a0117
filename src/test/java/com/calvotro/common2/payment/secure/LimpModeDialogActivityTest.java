/*
 * Drives LimpModeDialogActivity, which decides in the background which notice to show and then
 * adds it as a dialog fragment tagged "dialog". The tests cover a device without the secure touch
 * feature, a requested replacement taking precedence, and the admin and non-admin notices. They
 * also cover races with the serial AsyncTask executor, where blocking tasks queued on it hold back
 * the screen's check or the notice's role lookup until the test releases them. Settings and
 * requests go through content providers set up per test, and values written in the background are
 * polled for.
 */
package com.calvotro.common2.payment.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.calvotro.common.R;
import com.calvotro.common2.FixedInjector;
import com.calvotro.content.Provider;
import com.calvotro.csf.settings.MerchantSettingsProvider;
import com.calvotro.merchants.MerchantsProvider;
import com.calvotro.requests.RequestsProvider;
import com.calvotro.sdk.util.CloverAccount;
import com.calvotro.sdk.util.Platform2;
import com.calvotro.settings.CloverSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LimpModeDialogActivityTest {

  @Before
  public void merchantAccountAndSettings() {
    // Adds an account of the merchant account type to the AccountManager, so one is available to
    // the screen.
    shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("merchant", CloverAccount.ACCOUNT_TYPE));
    Robolectric.setupContentProvider(MerchantSettingsProvider.class, MerchantSettingsProvider.AUTHORITY);
    // The settings program keeps its values for the process; each test starts with no replacement asked for.
    CloverSettings.Merchant.putString(RuntimeEnvironment.getApplication().getContentResolver(), "secure_board_notify_replace_requested", null);
  }

  /** Idles the main looper until the background check has shown a dialog (or 5 s pass). */
  private static DialogFragment shownDialog(Activity activity) throws InterruptedException {
    // Up to 100 rounds of 50 ms; the fragment must also have created its dialog, not only been
    // added.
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
    // No secure touch feature is set in this test, so the no-PIN-pad notice is the one expected.
    assertTrue(dialog instanceof NoPinDeviceLimpModeDialog);

    // With "do not show again" checked, OK finishes the screen with RESULT_OK and stores "false"
    // under the unprovisioned-notice setting.
    AlertDialog alert = (AlertDialog) dialog.getDialog();
    ((CheckBox) alert.findViewById(R.id.do_not_show_again)).setChecked(true);
    alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    String stored = null;
    // The setting is written off the main thread, so it is polled for up to about 5 s.
    for (int i = 0; i < 100 && stored == null; i++) {
      Thread.sleep(50);
      stored = CloverSettings.Merchant.getString(activity.getContentResolver(), "secure_board_notify_unprovisioned");
    }
    assertEquals("false", stored);
  }

  @Test
  public void aRequestedReplacementOutranksTheDeviceAndTheRole() throws Exception {
    // Set before the screen starts, so the check reads it on its first run.
    CloverSettings.Merchant.putString(RuntimeEnvironment.getApplication().getContentResolver(),
        "secure_board_notify_replace_requested", "true");
    LimpModeDialogActivity activity = Robolectric.buildActivity(LimpModeDialogActivity.class).setup().get();
    assertTrue(shownDialog(activity) instanceof ReplacedLimpModeDialog);
  }

  @Test
  public void theReplacementNoticeClosedBeforeItsRoleIsReadCrashesNothing() throws Exception {
    CloverSettings.Merchant.putString(RuntimeEnvironment.getApplication().getContentResolver(),
        "secure_board_notify_replace_requested", "true");
    // Background tasks run one at a time: the screen's check waits behind the first of these
    // tasks, and the notice's role lookup behind the second.
    CountDownLatch started = new CountDownLatch(1);
    CountDownLatch closed = new CountDownLatch(1);
    // Queued before the activity starts, so the screen's check waits behind it.
    AsyncTask.SERIAL_EXECUTOR.execute(waitingFor(started));
    LimpModeDialogActivity activity = Robolectric.buildActivity(LimpModeDialogActivity.class).setup().get();
    // Queued after the check, so the notice's role lookup, queued later still, waits behind this
    // task.
    AsyncTask.SERIAL_EXECUTOR.execute(waitingFor(closed));
    // Releases the check, which then shows the replacement notice.
    started.countDown();
    DialogFragment dialog = shownDialog(activity);
    List<Throwable> crashes = new CopyOnWriteArrayList<>();
    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    // Collects exceptions from any thread; the previous handler is put back in the finally block.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    try {
      // The notice is closed and its removal carried out before the role lookup can run.
      dialog.dismiss();
      activity.getFragmentManager().executePendingTransactions();
      closed.countDown();
      CountDownLatch lookedUp = new CountDownLatch(1);
      // A marker queued behind the lookup; the executor runs one task at a time, so once the
      // marker runs, the lookup's background part is done.
      AsyncTask.SERIAL_EXECUTOR.execute(lookedUp::countDown);
      assertTrue(lookedUp.await(5, TimeUnit.SECONDS));
      Thread.sleep(100);
      // The sleep and idle let the lookup's result reach the main thread after the notice has
      // gone.
      shadowOf(Looper.getMainLooper()).idle();
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(previous);
    }
    // No exception reached the handler.
    assertEquals(List.of(), crashes);
  }

  @Test
  public void aScreenDestroyedBeforeItsCheckReturnsShowsNoNotice() throws Exception {
    CountDownLatch started = new CountDownLatch(1);
    // Holds back the screen's check until after the activity is destroyed.
    AsyncTask.SERIAL_EXECUTOR.execute(waitingFor(started));
    ActivityController<LimpModeDialogActivity> controller = Robolectric.buildActivity(LimpModeDialogActivity.class).setup();
    controller.pause().stop().destroy();
    started.countDown();
    CountDownLatch checked = new CountDownLatch(1);
    // Runs only after the check's background work, which shows that the check has finished.
    AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
    assertTrue(checked.await(5, TimeUnit.SECONDS));
    // Delivers the check's result on the main thread to the destroyed activity.
    shadowOf(Looper.getMainLooper()).idle();

    assertNull(controller.get().getFragmentManager().findFragmentByTag("dialog"));
  }

  /**
   * The task blocks the serial executor until the latch is released; an interrupt sets the flag
   * again and ends the wait.
   */
  private static Runnable waitingFor(CountDownLatch latch) {
    return () -> {
      try {
        latch.await();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    };
  }

  /** The notice on a device with a secure touch screen, for an employee of the role signed in. */
  private static DialogFragment shownTo(String role) throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(MerchantsProvider.class, "com.calvotro.merchants");
    FixedInjector.signIn(app, "E1", role);
    // Marks the device as having the secure touch feature, so the notice then depends on the
    // signed-in role.
    shadowOf(app.getPackageManager()).setSystemFeature(Platform2.FEATURE_PREFIX + "secure_touch", true);
    return shownDialog(Robolectric.buildActivity(LimpModeDialogActivity.class).setup().get());
  }

  @Test
  public void anAdminWhoAsksForAReplacementQueuesTheMerchantsSwapRequest() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(RequestsProvider.class, "com.calvotro.requests");
    // The merchant id becomes part of the swap request's path.
    CloverSettings.Merchant.putString(app.getContentResolver(), "merchant_id", "M1");
    DialogFragment dialog = shownTo("ADMIN");
    assertTrue(dialog instanceof AdminLimpModeDialog);

    // This choice, followed by OK, queues the swap request checked below.
    AlertDialog alert = (AlertDialog) dialog.getDialog();
    ((RadioButton) alert.findViewById(R.id.radio_2)).performClick();
    alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    String queued = null;
    // The request is queued in the background, so the tasks table is polled for up to about 5 s
    // for its method and path.
    for (int i = 0; i < 100 && queued == null; i++) {
      Thread.sleep(50);
      try (Cursor c = app.getContentResolver().query(Provider.contentUri("com.calvotro.requests", "tasks", FixedInjector.ACCOUNT),
          new String[] {"method", "uri"}, null, null, null)) {
        queued = c.moveToFirst() ? c.getString(0) + " " + c.getString(1) : null;
      }
    }
    assertEquals("POST /v3/merchants/M1/swap_requests", queued);
  }

  @Test
  public void anEmployeeOfAnotherRoleSeesTheNonAdminNotice() throws Exception {
    assertTrue(shownTo("EMPLOYEE") instanceof NonAdminLimpModeDialog);
  }
}
