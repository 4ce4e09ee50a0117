/*
 * Connects seven of MainActivity's views to its fields when ButterKnife.bind creates this binding.
 * The three buttons are looked up, cast, stored and given debouncing click listeners that call the
 * activity's install methods. The recycler view, progress bar and two text views only need a typed
 * lookup, because they have no handlers. Only the buttons are also kept in this class's own
 * fields, since unbind must remove their listeners.
 */
package com.calvotro.appupdater2.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvotro.appupdater.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View installNowBttnView;
  private View installLaterBttnView;
  private View continueInBgBttnView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType combines the lookup and the cast, and throws IllegalStateException,
    // using the description string, when the id is missing or the view has a different type.
    target.mAppsRecyclerVw = Utils.findRequiredViewAsType(source, R.id.apps_recycler_vw, "field 'mAppsRecyclerVw'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.install_now_bttn, "field 'mInstallNowBttn' and method 'installNow'");
    target.mInstallNowBttn = Utils.castView(view, R.id.install_now_bttn, "field 'mInstallNowBttn'", Button.class);
    installNowBttnView = view;
    // Debouncing drops a click that arrives before the previous click's reset has run, so a double
    // tap on install-now triggers only one installNow call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.installNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.install_later_bttn, "field 'mInstallLaterBttn' and method 'installLater'");
    target.mInstallLaterBttn = Utils.castView(view, R.id.install_later_bttn, "field 'mInstallLaterBttn'", Button.class);
    installLaterBttnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.installLater();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_in_bg_bttn, "field 'mContinueInBgBttn' and method 'continueInBackground'");
    target.mContinueInBgBttn = Utils.castView(view, R.id.continue_in_bg_bttn, "field 'mContinueInBgBttn'", Button.class);
    continueInBgBttnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueInBackground();
      }
    });
    // These views are bound after the buttons, but every lookup finishes within the constructor,
    // so the order does not affect the activity.
    target.mAppProgressBar = Utils.findRequiredViewAsType(source, R.id.apps_progress_vw, "field 'mAppProgressBar'", ProgressBar.class);
    target.mAppSummaryTxtVw = Utils.findRequiredViewAsType(source, R.id.app_summary_txt_vw, "field 'mAppSummaryTxtVw'", TextView.class);
    target.mNoAppsTxtVw = Utils.findRequiredViewAsType(source, R.id.no_apps_txt_vw, "field 'mNoAppsTxtVw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seven activity fields are set to null, so the activity keeps no view references after
    // unbinding.
    target.mAppsRecyclerVw = null;
    target.mInstallNowBttn = null;
    target.mInstallLaterBttn = null;
    target.mContinueInBgBttn = null;
    target.mAppProgressBar = null;
    target.mAppSummaryTxtVw = null;
    target.mNoAppsTxtVw = null;

    // Only the three buttons were given listeners, so only they need detaching.
    installNowBttnView.setOnClickListener(null);
    installNowBttnView = null;
    installLaterBttnView.setOnClickListener(null);
    installLaterBttnView = null;
    continueInBgBttnView.setOnClickListener(null);
    continueInBgBttnView = null;
  }
}
