/*
 * Checks what the app sets up when Robolectric starts it with no test application configured. That
 * is a component graph, exactly one account of the updater's type, a low-importance "App
 * Installer" notification channel and a registered package receiver. It also checks that the home
 * screen shows three disabled app buttons and an enabled re-sync button.
 */
package com.calvotro.appupdater2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.calvotro.appupdater.R;
import com.calvotro.appupdater2.activity.HomeActivity;
import com.calvotro.appupdater2.receiver.PackageChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AppUpdater2ApplicationTest {

  @Test
  public void startCreatesAccountChannelAndPackageReceiver() {
    AppUpdater2Application app = (AppUpdater2Application) RuntimeEnvironment.getApplication();
    assertNotNull(app.getAppComponent());

    // Exactly one account of this type must exist, and it must be the same account the app hands
    // out.
    Account[] accounts = AccountManager.get(app).getAccountsByType("com.calvotro.appupdater.account");
    assertEquals(1, accounts.length);
    assertEquals(accounts[0], app.getAppUpdaterAccount());

    NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
    assertEquals(NotificationManager.IMPORTANCE_LOW,
        notificationManager.getNotificationChannel("App Installer").getImportance());

    boolean packageReceiver = false;
    for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
      // The result is ORed over all registered receivers, so the check passes if any one is a
      // PackageChangeReceiver whose filter has the package-added action and the package data
      // scheme.
      packageReceiver |= wrapper.broadcastReceiver instanceof PackageChangeReceiver
          && wrapper.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)
          && wrapper.intentFilter.hasDataScheme("package");
    }
    assertTrue(packageReceiver);
  }

  @Test
  public void homeShowsItsFourButtons() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

    // No app is installed here, so each app button is shown but disabled.
    for (int id : new int[] {R.id.helpBttn, R.id.appMarketBttn, R.id.checkSystemUpdateBttn}) {
      Button button = home.findViewById(id);
      assertEquals(View.VISIBLE, button.getVisibility());
      assertFalse(button.isEnabled());
    }
    Button reSync = home.findViewById(R.id.reSyncBttn);
    assertEquals(View.VISIBLE, reSync.getVisibility());
    assertTrue(reSync.isEnabled());
    assertFalse(home.isFinishing());
  }
}
