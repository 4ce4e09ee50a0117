/*
 * Shows the apps pending update, the overall progress, a summary count and three install buttons.
 * It binds to AppInstallerService. Once connected, three Rx streams from the AppInstaller binder
 * are delivered on the main thread into MainViewModel's consumers. The view model's LiveData then
 * drives the list, progress bar, summary text and button states. The Rx subscriptions share one
 * CompositeDisposable, which is cleared on disconnect and disposed on destroy. Every installer
 * call is guarded by mBound.
 */
package com.calvotro.appupdater2.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calvotro.appupdater.R;
import com.calvotro.appupdater2.adapter.AppsAdapter;
import com.calvotro.appupdater2.services.AppInstaller;
import com.calvotro.appupdater2.services.AppInstallerService;
import com.calvotro.appupdater2.viewmodel.MainViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;


public class MainActivity extends AppCompatActivity {

  @BindView(R.id.apps_recycler_vw)
  RecyclerView mAppsRecyclerVw;
  @BindView(R.id.install_now_bttn)
  Button mInstallNowBttn;
  @BindView(R.id.install_later_bttn)
  Button mInstallLaterBttn;
  @BindView(R.id.continue_in_bg_bttn)
  Button mContinueInBgBttn;
  @BindView(R.id.apps_progress_vw)
  ProgressBar mAppProgressBar;
  @BindView(R.id.app_summary_txt_vw)
  TextView mAppSummaryTxtVw;
  @BindView(R.id.no_apps_txt_vw)
  TextView mNoAppsTxtVw;

  /**
   * Non-null only between onServiceConnected and a disconnect or onDestroy, so callers must check
   * mBound before using it.
   */
  private AppInstaller mAppInstaller;
  private boolean mBound;
  private Unbinder mUnbinder;
  private MainViewModel mMainViewModel;
  /**
   * Holds the three installer subscriptions. clear() keeps the container reusable for a reconnect,
   * while dispose() makes any later add dispose immediately.
   */
  private CompositeDisposable mMainViewModelDisposable;
  private ServiceConnection mServiceConnection;
  private AppsAdapter mAppsAdapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    mUnbinder = ButterKnife.bind(this);
    mMainViewModelDisposable = new CompositeDisposable();
    // Progress values are measured against a maximum of 100, so a value of 25 draws a
    // quarter-filled bar.
    mAppProgressBar.setMax(100);
    mAppsRecyclerVw.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    mAppsRecyclerVw.setHasFixedSize(true);
    mMainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
    mServiceConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        mBound = true;
        // This cast requires the service's binder to implement AppInstaller; any other binder
        // throws ClassCastException here.
        mAppInstaller = ((AppInstaller) service);
        // observeOn moves each emission to the UI thread before the view model's consumer runs.
        // All three streams share the same error consumer.
        mMainViewModelDisposable.add(mAppInstaller.getAppStatues()
            .observeOn(AndroidSchedulers.mainThread()).subscribe(mMainViewModel.observeAppStatus(),
                mMainViewModel.observeError()));
        mMainViewModelDisposable.add(mAppInstaller.getAppInstallCount()
            .observeOn(AndroidSchedulers.mainThread()).subscribe(mMainViewModel.observeAppInstalls(),
                mMainViewModel.observeError()));
        mMainViewModelDisposable.add(mAppInstaller.getState()
            .observeOn(AndroidSchedulers.mainThread()).subscribe(mMainViewModel.observeState(),
                mMainViewModel.observeError()));
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
        mMainViewModelDisposable.clear();
        mBound = false;
        mAppInstaller = null;
      }
    };
    // BIND_AUTO_CREATE starts the service if it is not already running. The connection arrives
    // asynchronously, so the buttons do nothing until mBound becomes true.
    bindService(new Intent(this, AppInstallerService.class), mServiceConnection, BIND_AUTO_CREATE);
    mMainViewModel.getAppStatus().
        observe(this, apps -> {
          if (apps != null) {
            if (mAppsAdapter == null) {
              mAppsAdapter = new AppsAdapter(apps.first);
              mAppsRecyclerVw.setAdapter(mAppsAdapter);
              mAppsAdapter.notifyDataSetChanged();
            } else if (apps.second >= 0) {
              mAppsAdapter.notifyItemChanged(apps.second);
              mAppsRecyclerVw.scrollToPosition(apps.second);
            } else {
              mAppsAdapter.notifyDataSetChanged();
            }
            // An empty or null list hides the RecyclerView and shows the no-apps text instead.
            if (apps.first.isEmpty()) {
              mAppsRecyclerVw.setVisibility(View.GONE);
              mNoAppsTxtVw.setVisibility(View.VISIBLE);
            } else {
              mAppsRecyclerVw.setVisibility(View.VISIBLE);
              mNoAppsTxtVw.setVisibility(View.GONE);
            }
          } else {
            mAppsRecyclerVw.setVisibility(View.GONE);
            mNoAppsTxtVw.setVisibility(View.VISIBLE);
          }

        });
    mMainViewModel.getProgress()
        .observe(this, progress -> mAppProgressBar.setProgress(progress));
    mMainViewModel.getAppsInstallCount()
        .observe(this, count -> {
          // Zero gets its own string. Otherwise count chooses the plural form and also fills its
          // placeholder, so 3 gives the form for 3 with the number 3 inserted.
          if (count == 0) {
            mAppSummaryTxtVw.setText(getResources().getString(R.string.no_apps_update_available_title));
          } else {
            mAppSummaryTxtVw.setText(getResources().getQuantityString(R.plurals.apps_update_title, count, count));
          }
        });
    mMainViewModel.isError().
        observe(this, isError -> {
          // The red drawable marks an error and the blue one normal progress. A drawable is
          // swapped in on every emission.
          if (isError) {
            Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_red);
            mAppProgressBar.setProgressDrawable(drawable);
          } else {
            Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_blue);
            mAppProgressBar.setProgressDrawable(drawable);
          }
        });
    mMainViewModel.getInstallNowResult()
        .observe(this, installNowBttnResult -> {
          mInstallNowBttn.setVisibility(installNowBttnResult.isVisible() ? View.VISIBLE : View.GONE);
          mInstallNowBttn.setEnabled(installNowBttnResult.isEnabled());
        });
    mMainViewModel.getInstallLaterResult()
        .observe(this, installLaterBttnResult -> {
          mInstallLaterBttn.setVisibility(installLaterBttnResult.isVisible() ? View.VISIBLE : View.GONE);
          mInstallLaterBttn.setEnabled(installLaterBttnResult.isEnabled());
        });
    mMainViewModel.getInstallInBgResult()
        .observe(this, installInBgBttnResult -> {
          mContinueInBgBttn.setVisibility(installInBgBttnResult.isVisible() ? View.VISIBLE : View.GONE);
          mContinueInBgBttn.setEnabled(installInBgBttnResult.isEnabled());
        });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mUnbinder.unbind();
    // unbindService throws IllegalArgumentException for a connection that is not bound, hence the
    // check.
    if (mBound) {
      unbindService(mServiceConnection);
      mBound = false;
      mMainViewModelDisposable.dispose();
      mAppInstaller = null;
    }
  }

  @OnClick(R.id.install_now_bttn)
  void installNow() {
    if (mBound) {
      // Each button sends its own action code (1 here, 2 for later, 3 for background), and the
      // code reaches the view model before any installer call.
      mMainViewModel.setAction(1);
      mAppInstaller.installAppsNow();
    }
  }

  @OnClick(R.id.install_later_bttn)
  void installLater() {
    if (mBound) {
      mMainViewModel.setAction(2);
      mAppInstaller.installAppsLater();
    }
    // The screen closes whether or not the service was bound; when it was not, the installer is
    // not called.
    finish();
  }

  @OnClick(R.id.continue_in_bg_bttn)
  void continueInBackground() {
    if (mBound) {
      // Only the action code is recorded here; no installer method is called before the screen
      // closes.
      mMainViewModel.setAction(3);
    }
    finish();
  }
}
