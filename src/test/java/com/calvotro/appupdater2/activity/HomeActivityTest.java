/*
 * Drives the home screen under Robolectric. It lists other apps' activities in the shadow package
 * manager and sends package-change broadcasts through InstallHost. It then checks that each app
 * button becomes enabled, starts the right activity, and goes back to disabled when its package is
 * removed. JUnit makes a new instance for each test method, so each test gets a freshly built home
 * activity. The second test checks that another launcher's arrival finishes that activity.
 */
package com.calvotro.appupdater2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.calvotro.appupdater.R;
import com.calvotro.appupdater2.InstallHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
  /**
   * Built and taken through create, start and resume before any other package is listed, so the
   * app buttons start with no app behind them.
   */
  private final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

  @Test
  public void eachButtonFollowsItsAppAndStartsIt() throws Exception {
    InstallHost.installOnDevice("help.apk");
    addActivity("com.calvotro.help", ".Diagnostics", "com.calvotro.intent.action.START_HELP_DIAGNOSTICS",
        Intent.CATEGORY_DEFAULT);
    InstallHost.installOnDevice("market.apk");
    addActivity("com.calvotro.apps", ".Market", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER);
    addActivity("com.calvotro.android.csf", ".update.SystemUpdateActivity", "none", Intent.CATEGORY_DEFAULT);
    // Installing the package and listing its activity are not enough: the help button follows the
    // package-added broadcasts sent next.
    assertFalse(home.findViewById(R.id.helpBttn).isEnabled());

    for (String added : new String[] {"com.calvotro.help", "com.calvotro.apps", "com.calvotro.android.csf"}) {
      InstallHost.packageChanged(Intent.ACTION_PACKAGE_ADDED, added);
    }

    assertEquals(new ComponentName("com.calvotro.help", "com.calvotro.help.Diagnostics"), click(R.id.helpBttn));
    assertEquals(new ComponentName("com.calvotro.apps", "com.calvotro.apps.Market"), click(R.id.appMarketBttn));
    assertEquals(new ComponentName("com.calvotro.android.csf", "com.calvotro.android.csf.update.SystemUpdateActivity"),
        click(R.id.checkSystemUpdateBttn));

    // Deleting the package and then broadcasting its removal disables the help button but leaves
    // it on screen.
    shadowOf(home.getPackageManager()).deletePackage("com.calvotro.help");
    InstallHost.packageChanged(Intent.ACTION_PACKAGE_REMOVED, "com.calvotro.help");
    assertFalse(home.findViewById(R.id.helpBttn).isEnabled());
    assertEquals(View.VISIBLE, home.findViewById(R.id.helpBttn).getVisibility());
  }

  @Test
  public void anotherLauncherClosesTheScreen() {
    addActivity("com.calvotro.launcher", ".Launcher", Intent.ACTION_MAIN, Intent.CATEGORY_HOME);
    assertFalse(home.isFinishing());

    // The home screen finishes once a package with a CATEGORY_HOME main activity is announced as
    // added.
    InstallHost.packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.calvotro.launcher");

    assertTrue(home.isFinishing());
  }

  /** Another app's activity, as the package manager would list it from that app's manifest. */
  private static void addActivity(String packageName, String name, String action, String category) {
    // The name is appended to the package, so ("com.calvotro.help", ".Diagnostics") becomes
    // com.calvotro.help.Diagnostics, the class the click assertions expect.
    ComponentName component = new ComponentName(packageName, packageName + name);
    IntentFilter filter = new IntentFilter(action);
    filter.addCategory(category);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
  }

  /** The activity that the intent started by the button resolves to. */
  private ComponentName click(int button) {
    assertTrue(home.findViewById(button).performClick());
    shadowOf(Looper.getMainLooper()).idle(); // the click listener takes clicks again
    // getNextStartedActivity removes the intent it returns, so each click reads only the intent
    // that click started; resolving it with no flags gives the component the package manager
    // matches.
    Intent started = shadowOf(home).getNextStartedActivity();
    return home.getPackageManager().resolveActivity(started, 0).getComponentInfo().getComponentName();
  }
}
