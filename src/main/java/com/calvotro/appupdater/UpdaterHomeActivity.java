/*
 * Shows a fallback home screen with buttons for system update, resync, apps and help, and closes
 * itself whenever another home activity resolves at equal or higher priority. onCreate runs that
 * launcher check first; only if no launcher outranks it does it set the orientation, load the
 * layout, look up the account, enable the buttons and register a package receiver. onResume and
 * the receiver repeat the check, so the screen gives way once a launcher appears, and the receiver
 * otherwise rebuilds the buttons. A button is usable only if its target activity resolves, and
 * resync, apps and help also need an account; the receiver is released in onDestroy.
 */
package com.calvotro.appupdater;

import android.accounts.Account;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import com.calvotro.sdk.util.CloverAccount;
import com.calvotro.sdk.util.Platform;

import java.util.List;

public class UpdaterHomeActivity extends Activity {
  /**
   * These are explicit component targets, and buildButtons disables the button of any target that
   * queryIntentActivities cannot find.
   */
  private static final Intent SYS_UPDATE_INTENT = new Intent().setComponent(
      new ComponentName("com.calvotro.android.csf", "com.calvotro.android.csf.update.SystemUpdateActivity"));
  private static final Intent APPS_INTENT = new Intent().setComponent(
      new ComponentName("com.calvotro.apps", "com.calvotro.apps.activity.AppsApp"));
  private static final Intent HELP_INTENT = new Intent().setPackage("com.calvotro.help")
      .setAction("com.calvotro.intent.action.START_HELP_DIAGNOSTICS");

  /**
   * Null when CloverAccount finds no account; buildButtons then disables every button that depends
   * on it.
   */
  private Account account = null;
  private PackageReceiver packageReceiver = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When this path finishes, the receiver is never registered, so packageReceiver stays null and
    // the unregister call in onDestroy does nothing.
    if (isLauncherInstalled()) {
      finish();
    } else {
      // Only PORTRAIT gives portrait; every other default orientation falls through to landscape.
      switch (Platform.get().getDefaultOrientation()) {
        case PORTRAIT:
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          break;
        default:
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          break;
      }

      setContentView(R.layout.updater_home_activity);
      account = CloverAccount.getAccount(this);
      buildButtons();
      registerPackageReceiver();
    }
  }

  /**
   * Every button is enabled first and then disabled per check, so each call recomputes the state
   * from scratch. The receiver depends on this: if the help package is installed later and an
   * account exists, the next broadcast re-enables the help button.
   */
  private void buildButtons() {
    findViewById(R.id.button_resync).setEnabled(true);
    findViewById(R.id.button_apps).setEnabled(true);
    findViewById(R.id.button_help).setEnabled(true);
    findViewById(R.id.button_system_update).setEnabled(true);

    if (account == null) {
      findViewById(R.id.button_resync).setEnabled(false);
      findViewById(R.id.button_apps).setEnabled(false);
      findViewById(R.id.button_help).setEnabled(false);
    }
    if (!isActivityResolved(SYS_UPDATE_INTENT)) {
      findViewById(R.id.button_system_update).setEnabled(false);
    }
    if (!isActivityResolved(APPS_INTENT)) {
      findViewById(R.id.button_apps).setEnabled(false);
    }
    if (!isActivityResolved(HELP_INTENT)) {
      findViewById(R.id.button_help).setEnabled(false);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Repeats the check each time the activity returns to the foreground, because a launcher may
    // have been installed while it was in the background.
    if (isLauncherInstalled()) {
      finish();
    }
  }

  public void onButtonClick(View view) {
    // An id not listed here is ignored.
    switch (view.getId()) {
      case R.id.button_system_update:
        startActivity(SYS_UPDATE_INTENT);
        break;
      case R.id.button_resync:
        sync();
        break;
      case R.id.button_apps:
        startActivity(APPS_INTENT);
        break;
      case R.id.button_help:
        startActivity(HELP_INTENT);
        break;
    }
  }

  @Override
  protected void onDestroy() {
    // Unregisters before super so the receiver cannot call finish or buildButtons on a destroyed
    // activity.
    unregisterPackageReceiver();
    super.onDestroy();
  }

  private boolean isActivityResolved(Intent activityIntent) {
    PackageManager pm = getPackageManager();
    List<ResolveInfo> resolveInfos = pm.queryIntentActivities(activityIntent, 0);
    // A null list is treated the same as no match.
    return resolveInfos != null && !resolveInfos.isEmpty();
  }

  private boolean isLauncherInstalled() {
    PackageManager pm = this.getPackageManager();
    //If there is another launcher installed, finish() updater home activity
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_HOME);
    List<ResolveInfo> launchers = pm.queryIntentActivities(mainIntent, 0);
    
    // Stays null when this activity is not among the home activities. In that case any other home
    // activity counts as a launcher.
    Integer priority = null;
    for (ResolveInfo r : launchers) {
      if (isThisActivity(r)) {
        priority = r.priority;
        break;
      }
    }
    
    boolean otherLauncherInstalled = false;
    for (ResolveInfo r : launchers) {
      if (!isThisActivity(r)) {
        // Ties hand over: if this activity and another launcher both have priority 0, then 0 >= 0
        // and this screen finishes.
        if (priority == null || r.priority >= priority) {
          otherLauncherInstalled = true;
          break;
        }
      }
    }
    
    return otherLauncherInstalled;
  }
  
  private boolean isThisActivity(ResolveInfo r) {
    // Both package and class must match, so another activity in this same package still counts as
    // another launcher.
    return r != null && r.activityInfo != null && r.activityInfo.packageName.equals(getPackageName()) && r.activityInfo.name.equals(getClass().getName()); 
  }
  
  /**
   * Runs for any package added, replaced or removed while the activity lives, because such a
   * change can install a launcher or a button's target.
   */
  private class PackageReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      if (isLauncherInstalled()) {
        finish();
      } else {
        buildButtons();
      }
    }
  }

  private void sync() {
    // The same manual, expedited extras are reused for every authority, so each one gets an
    // immediate one-time sync request.
    Bundle bundle = new Bundle();
    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
    bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

    ContentResolver.requestSync(account, "com.calvotro.inventory", bundle);
    ContentResolver.requestSync(account, "com.calvotro.merchants", bundle);
    ContentResolver.requestSync(account, "com.calvotro.orders", bundle);
    ContentResolver.requestSync(account, "com.calvotro.roles", bundle);
    ContentResolver.requestSync(account, "com.calvotro.entitlements", bundle);
    ContentResolver.requestSync(account, "com.calvotro.apps", bundle);

    // This request uses a separately built account instead of the one from CloverAccount.
    ContentResolver.requestSync(new Account("App Updater", "com.calvotro.appupdater.account"),
        "com.calvotro.appupdater.apps", bundle);
    ContentResolver.requestSync(account, "com.calvotro.merchant.devices", bundle);
    ContentResolver.requestSync(account, "com.calvotro.terminal.emv.config", bundle);
    ContentResolver.requestSync(account, "com.calvotro.sync_settings", bundle);
  }

  private void registerPackageReceiver() {
    // Unregistering first keeps a repeated call from leaving an earlier receiver registered.
    unregisterPackageReceiver();
    final IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
    intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
    intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
    // Package broadcasts carry package: data URIs, and a filter with actions but no data scheme
    // would not match them.
    intentFilter.addDataScheme("package");
    packageReceiver = new PackageReceiver();
    registerReceiver(packageReceiver, intentFilter);
  }
  
  private void unregisterPackageReceiver() {
    if (packageReceiver != null) {
      unregisterReceiver(packageReceiver);
      packageReceiver = null;
    }
  }
}
