/*
 * Shows a home screen with four buttons: help, app market, system update check and resync. The
 * HomeViewModel's LiveData streams set each button's enabled and visible state, and its launcher
 * stream can close the screen. Clicks either start other components or request a manual sync for
 * the application's updater account. Views are bound in onCreate after the layout is set, and
 * unbound in onDestroy.
 */
package com.calvotro.appupdater2.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calvotro.appupdater.R;
import com.calvotro.appupdater2.model.AppUpdater2Application;
import com.calvotro.appupdater2.viewmodel.HomeViewModel;

public class HomeActivity extends AppCompatActivity {

  /**
   * This intent names an explicit component in another package; if that activity is absent,
   * startActivity throws ActivityNotFoundException.
   */
  private static final Intent SYS_UPDATE_INTENT = new Intent()
      .setComponent(new ComponentName("com.calvotro.android.csf", "com.calvotro.android.csf.update.SystemUpdateActivity"));

  private static final Intent HELP_INTENT = new Intent().setPackage("com.calvotro.help").setAction("com.calvotro.intent.action.START_HELP_DIAGNOSTICS");

  private Unbinder mUnBinder;
  private HomeViewModel mHomeViewModel;

  @BindView(R.id.helpBttn)
  Button mHelpBttn;
  @BindView(R.id.appMarketBttn)
  Button mAppMarketBttn;
  @BindView(R.id.checkSystemUpdateBttn)
  Button mCheckSystemUpdateBttn;
  @BindView(R.id.reSyncBttn)
  Button mReSyncBttn;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.home_activity);
    // Binding has to follow setContentView, because the lookup searches the inflated layout and
    // throws when a required button id is not found.
    mUnBinder = ButterKnife.bind(this);
    // The provider returns the same HomeViewModel instance across configuration changes, so its
    // LiveData values survive a rotation.
    mHomeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
    observeBttnStates();
    observeLauncherUpdates();
  }

  private void observeBttnStates() {
    // Each observer is tied to this activity's lifecycle, so updates only arrive while it is
    // active and stop after it is destroyed.
    mHomeViewModel.getHelpResult()
        .observe(this, helpBttnResult -> {
          mHelpBttn.setEnabled(helpBttnResult.isEnabled());
          // GONE removes the button from the layout entirely, while a disabled but visible button
          // still takes up space.
          mHelpBttn.setVisibility(helpBttnResult.isVisible() ? View.VISIBLE : View.GONE);
        });
    mHomeViewModel.getAppMarketResult()
        .observe(this, appMarketBttnResult -> {
          mAppMarketBttn.setEnabled(appMarketBttnResult.isEnabled());
          mAppMarketBttn.setVisibility(appMarketBttnResult.isVisible() ? View.VISIBLE : View.GONE);
        });
    mHomeViewModel.getSystemUpdaterResult()
        .observe(this, systemUpdaterBttnResult -> {
          mCheckSystemUpdateBttn.setEnabled(systemUpdaterBttnResult.isEnabled());
          mCheckSystemUpdateBttn.setVisibility(systemUpdaterBttnResult.isVisible() ? View.VISIBLE : View.GONE);
        });
  }

  private void observeLauncherUpdates() {
    mHomeViewModel.getLauncherResult().
        observe(this, shouldFinish -> {
          // A true value closes this screen, and a false value leaves it open.
          if (shouldFinish) {
            finish();
          }
        });
  }

  @OnClick(R.id.checkSystemUpdateBttn)
  void onCheckUpdate() {
    startActivity(SYS_UPDATE_INTENT);
  }

  @OnClick(R.id.reSyncBttn)
  void onSync() {
    final Bundle extras = new Bundle();
    // A manual sync tells the sync framework to ignore the backoff and auto-sync settings that
    // would otherwise hold the request back.
    extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
    extras.putBoolean("EXTRA_AUTO_SYNC", true);
    // The sync runs for the application's updater account under the given authority, with both
    // extras attached.
    ContentResolver.requestSync(
            ((AppUpdater2Application) getApplication()).getAppUpdaterAccount(),
            "com.calvotro.appupdater.apps",
            extras);
  }

  @OnClick(R.id.appMarketBttn)
  void onOpenAppMarket() {
    startActivity(getPackageManager().getLaunchIntentForPackage("com.calvotro.apps"));
  }

  @OnClick(R.id.helpBttn)
  void onViewHelp() {
    startActivity(HELP_INTENT);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mUnBinder.unbind();
  }
}
