package com.calvotro.appupdater2;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calvotro.appupdater.R;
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
 * re-sync button with the stand-in cloud serving two apps and shows what the sync brought. Not a
 * test: its name keeps it out of the test run; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w600dp-h800dp-mdpi")
public class Start {

  @Test
  public void start() throws Exception {
    System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
    Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
    Activity activity = Robolectric.buildActivity(activityClass, home).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    System.out.println("Launcher activity: " + activityClass.getName());
    CharSequence title = activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
        ? ((AppCompatActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
    System.out.println("Title: " + title);
    print(activity.findViewById(android.R.id.content), "  ");

    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    File png = new File("target/start/home.png").getAbsoluteFile();
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png);

    // The re-sync button against the stand-in cloud; the sync framework's part is SyncHost's.
    CloudServer cloud = SyncHost.startCloudWith("help.apk", "market.apk");
    SyncHost.pointAtCloud(cloud);
    System.out.println("Cloud stand-in: " + cloud.url("/") + " serving help.apk, market.apk");
    activity.findViewById(R.id.reSyncBttn).performClick();
    Account account = ((AppUpdaterAccountProvider) activity.getApplication()).getAppUpdaterAccount();
    ShadowContentResolver.Status requested = ShadowContentResolver.getStatus(account, "com.calvotro.appupdater.apps");
    System.out.println("Sync requested by \"" + ((Button) activity.findViewById(R.id.reSyncBttn)).getText() + "\": "
        + requested.syncRequests + ", extras " + requested.syncExtras);
    SyncResult result = SyncHost.sync(account, requested.syncExtras);
    System.out.println("Sync: " + (result.hasError() ? "failed " + result : "done"));
    System.out.println("Room \"Apps\": " + SyncHost.storedApps());
    for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
      System.out.println("Started service: " + started.getComponent().getShortClassName() + " " + started.getAction());
    }
    cloud.stop();
  }

  private static void print(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof Button) {
      System.out.println(indent + "Button \"" + ((Button) view).getText() + "\" " + (view.isEnabled() ? "enabled" : "disabled"));
    } else if (view instanceof TextView) {
      System.out.println(indent + "Text \"" + ((TextView) view).getText() + "\"");
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i), indent);
      }
    }
  }
}
