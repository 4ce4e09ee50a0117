package com.calvotro.appupdater2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): boots the app from its manifest (the Application, then the activity that
 * answers the HOME intent), prints what the screen shows and saves a screenshot. Not a test: its
 * name keeps it out of the test run; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
