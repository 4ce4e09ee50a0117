package com.calvotro.appupdater2;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.appupdater.R;
import com.calvotro.appupdater2.activity.MainActivity;
import com.calvotro.appupdater2.services.AppInstaller;
import com.calvotro.appupdater2.services.AppInstallerService;
import com.calvotro.appupdater2.services.AppUninstallerService;
import com.calvotro.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): boots the app from its manifest (the Application, then the activity that
 * answers the HOME intent), prints what the screen shows and saves a screenshot, then presses the
 * re-sync button with the stand-in cloud serving two apps, shows what the sync brought and runs
 * the installs it started, with the updates screen, the notifications and the report; then one
 * app leaves the catalogue and the next sync's uninstaller removes it. Not a
 * test: its name keeps it out of the test run; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w600dp-h800dp-mdpi", shadows = InstallHost.Downloads.class)
public class Start {

  @Test
  public void start() throws Exception {
    System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
    // setPackage limits resolution to this app's own HOME activity.
    Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    // Null if the manifest declares no HOME activity, and the next line then throws.
    ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
    Activity activity = Robolectric.buildActivity(activityClass, home).setup().get();
    // Lets work posted during setup run before the screen is printed.
    shadowOf(Looper.getMainLooper()).idle();

    System.out.println("Launcher activity: " + activityClass.getName());
    // An AppCompat activity shows its action bar title; other activities fall back to the window
    // title.
    CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
        ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
    System.out.println("Title: " + title);
    print(activity.findViewById(android.R.id.content), "  ");

    System.out.println("Screenshot: " + screenshot(activity, "home.png"));

    // The re-sync button against the stand-in cloud; the sync framework's part is SyncHost's.
    // The device has App Market 1.9 (11); the cloud offers Help (new) and App Market 2.0 (12) with a patch from 11.
    CloudServer cloud = SyncHost.startCloudWith("help.apk", "market.apk");
    cloud.addPatchFrom(new File(Start.class.getResource("/cloud/market-11.apk").toURI()));
    InstallHost.setUp(cloud);
    // Installed before the sync so the sync sees version 11 and can offer the patch.
    InstallHost.installOnDevice("market-11.apk");
    System.out.println("Cloud stand-in: " + cloud.url("/") + " serving help.apk, market.apk and a patch from market-11.apk");
    System.out.println("Installed before: App Market " + InstallHost.installedVersion("com.calvotro.apps"));
    // The click only requests a sync; it is read back below and run through SyncHost.
    activity.findViewById(R.id.reSyncBttn).performClick();
    Account account = ((AppUpdaterAccountProvider) activity.getApplication()).getAppUpdaterAccount();
    ShadowContentResolver.Status requested = ShadowContentResolver.getStatus(account, "com.calvotro.appupdater.apps");
    System.out.println("Sync requested by \"" + ((Button) activity.findViewById(R.id.reSyncBttn)).getText() + "\": "
        + requested.syncRequests + ", extras " + requested.syncExtras);
    SyncResult result = SyncHost.sync(account, requested.syncExtras);
    System.out.println("Sync: " + (result.hasError() ? "failed " + result : "done"));
    System.out.println("Room \"Apps\": " + SyncHost.storedApps());
    String installerAction = null;
    // Drains every service the sync started; the installer's action is kept for the start below.
    for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
      System.out.println("Started service: " + started.getComponent().getShortClassName() + " " + started.getAction());
      if (started.getComponent().getClassName().equals(AppInstallerService.class.getName())) {
        installerAction = started.getAction();
      }
    }

    // The installer service as the system starts it; the download provider and the installer
    // program are InstallHost's. The updates screen opens while the first download runs.
    AppInstaller installer = InstallHost.startInstaller(installerAction);
    // Waits for the first download so the updates screen opens while it is still running.
    InstallHost.runUntil(() -> !InstallHost.Downloads.requested().isEmpty());
    Activity updates = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Two rows: Help and App Market.
    InstallHost.runUntil(() -> ((RecyclerView) updates.findViewById(R.id.apps_recycler_vw)).getChildCount() == 2);
    System.out.println("Updates screen while installing:");
    print(updates.findViewById(android.R.id.content), "  ");
    printNotifications();
    InstallHost.runUntil(() -> InstallHost.state(installer) == 3 && !cloud.reports().isEmpty());
    System.out.println("Updates screen when done:");
    print(updates.findViewById(android.R.id.content), "  ");
    System.out.println("  Progress " + ((ProgressBar) updates.findViewById(R.id.apps_progress_vw)).getProgress() + "%");
    printNotifications();
    System.out.println("Screenshot: " + screenshot(updates, "updates.png"));
    System.out.println("Downloaded: " + InstallHost.Downloads.requested());
    System.out.println("Installed: Help " + InstallHost.installedVersion("com.calvotro.help")
        + ", App Market " + InstallHost.installedVersion("com.calvotro.apps"));
    // get(0) is safe only because the wait above required a non-empty report list.
    System.out.println("Installed-apps report received by the cloud: " + cloud.reports().get(0));

    // The system's package broadcasts after the installs reach the package receiver and the home screen.
    InstallHost.packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.calvotro.help");
    InstallHost.packageChanged(Intent.ACTION_PACKAGE_ADDED, "com.calvotro.apps");
    System.out.println("Home screen after the installs (neither app has the activity its button starts):");
    print(activity.findViewById(android.R.id.content), "  ");

    // Help leaves the catalogue: the next sync starts the uninstaller, which removes Help through
    // the installer program.
    cloud.removeApp("com.calvotro.help");
    // Cleared so the list below holds only what the next sync starts.
    shadowOf(activity.getApplication()).clearStartedServices();
    SyncHost.sync(account, new Bundle());
    System.out.println("Help left the catalogue; after the next sync, started: "
        + shadowOf(activity.getApplication()).getAllStartedServices().get(1).getAction());
    AppUninstallerService uninstaller = InstallHost.startUninstaller();
    // Ends when the uninstaller stops itself, or fails after 30 s.
    InstallHost.runUntil(() -> shadowOf(uninstaller).isStoppedBySelf());
    for (Intent broadcast : shadowOf(activity.getApplication()).getBroadcastIntents()) {
      if (broadcast.getAction().startsWith("clover.intent.action.UNINSTALL")) {
        System.out.println("  Broadcast " + broadcast.getAction() + " " + broadcast.getExtras());
      }
    }
    System.out.println("Room \"Apps\": " + SyncHost.storedApps() + "; installed: Help "
        + InstallHost.installedVersion("com.calvotro.help") + ", App Market " + InstallHost.installedVersion("com.calvotro.apps"));
    cloud.stop();
  }

  private static File screenshot(Activity activity, String name) throws Exception {
    View decor = activity.getWindow().getDecorView();
    // The decor must already be laid out; a zero width or height makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // Relative to the working directory; a second run overwrites the same file.
    File png = new File("target/start/" + name).getAbsoluteFile();
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality argument has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return png;
  }

  private static void printNotifications() {
    NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    for (Notification n : shadowOf(manager).getAllNotifications()) {
      System.out.println("  Notification \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\": "
          + n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
  }

  private static void print(View view, String indent) {
    // Invisible or gone views are skipped together with their children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    // Button comes before TextView because a Button is also a TextView.
    if (view instanceof Button) {
      System.out.println(indent + "Button \"" + ((Button) view).getText() + "\" " + (view.isEnabled() ? "enabled" : "disabled"));
    } else if (view instanceof TextView) {
      System.out.println(indent + "Text \"" + ((TextView) view).getText() + "\"");
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        // Children keep the same indent, so the output is a flat list in drawing order.
        print(group.getChildAt(i), indent);
      }
    }
  }
}
