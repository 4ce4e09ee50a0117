/*
 * Runs the update screen against a local CloudServer that offers two apps. The installer checks
 * for updates first, and the screen then opens on that offer. Each test presses one of the
 * screen's buttons and follows the installer's state, the list rows and the downloads requested.
 * The rows are read as label and status text joined in screen order, so a whole list compares as
 * one string.
 */
package com.calvotro.appupdater2.activity;

import static com.calvotro.appupdater2.InstallHost.runUntil;
import static com.calvotro.appupdater2.InstallHost.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.appupdater.R;
import com.calvotro.appupdater2.InstallHost;
import com.calvotro.appupdater2.SyncHost;
import com.calvotro.appupdater2.model.FreshAppUpdater2Application;
import com.calvotro.appupdater2.services.AppInstaller;
import com.calvotro.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshAppUpdater2Application.class, shadows = InstallHost.Downloads.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {
  private CloudServer cloud;
  private AppInstaller installer;
  private MainActivity activity;

  @Before
  public void offerTwoApps() throws Exception {
    cloud = SyncHost.startCloudWith("help.apk", "market.apk");
    InstallHost.setUp(cloud);
    installer = InstallHost.startInstaller("ACTION_CHECK_UPDATES");
    // The installer reaches state 1 before the activity exists, so the screen opens after the
    // check has already run.
    runUntil(() -> state(installer) == 1);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    runUntil(() -> rows().equals("Help Pending, App Market Pending"));
  }

  @After
  public void stopCloud() {
    // Stopped after each test so the next test starts its own server.
    cloud.stop();
  }

  private String rows() {
    RecyclerView list = activity.findViewById(R.id.apps_recycler_vw);
    StringBuilder rows = new StringBuilder();
    // getChildCount counts only the row views the RecyclerView has laid out, not the adapter's
    // items, so this reads what the screen shows.
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      rows.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.app_label_txt_vw)).getText())
          .append(' ').append(((TextView) row.findViewById(R.id.app_status_txt_vw)).getText());
    }
    return rows.toString();
  }

  private boolean shown(int id) {
    return activity.findViewById(id).getVisibility() == View.VISIBLE && activity.findViewById(id).isEnabled();
  }

  @Test
  public void installNowShowsTheProgressAndContinueInBackgroundClosesTheScreen() throws Exception {
    assertTrue(shown(R.id.install_now_bttn) && shown(R.id.install_later_bttn) && !shown(R.id.continue_in_bg_bttn));

    activity.findViewById(R.id.install_now_bttn).performClick();
    // The row and summary checks below run only once the installer is in state 3 and the progress
    // bar reads 100.
    runUntil(() -> state(installer) == 3 && ((ProgressBar) activity.findViewById(R.id.apps_progress_vw)).getProgress() == 100);

    assertEquals("Help Installed, App Market Installed", rows());
    assertEquals("2 app updates", ((TextView) activity.findViewById(R.id.app_summary_txt_vw)).getText().toString());
    activity.findViewById(R.id.continue_in_bg_bttn).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void installLaterDefersTheUpdatesAndClosesTheScreen() throws Exception {
    activity.findViewById(R.id.install_later_bttn).performClick();
    runUntil(() -> state(installer) == 4);

    assertTrue(activity.isFinishing());
    // No download was requested, so deferring the updates fetched nothing.
    assertEquals(0, InstallHost.Downloads.requested().size());
  }
}
