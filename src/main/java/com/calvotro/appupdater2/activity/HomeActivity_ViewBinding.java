/*
 * Connects HomeActivity's four buttons to its fields and click methods when ButterKnife.bind
 * creates this binding. The constructor looks up each button by id in the source view, casts it to
 * Button and stores it in the activity's field. It also keeps the view in its own field, so that
 * unbind can later detach the listener. Unbind nulls all of these references and may run only
 * once.
 */
package com.calvotro.appupdater2.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvotro.appupdater.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View helpBttnView;
  private View appMarketBttnView;
  private View checkSystemUpdateBttnView;
  private View reSyncBttnView;

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // The description string is what the thrown exception reports if the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.helpBttn, "field 'mHelpBttn' and method 'onViewHelp'");
    target.mHelpBttn = Utils.castView(view, R.id.helpBttn, "field 'mHelpBttn'", Button.class);
    helpBttnView = view;
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.appMarketBttn, "field 'mAppMarketBttn' and method 'onOpenAppMarket'");
    target.mAppMarketBttn = Utils.castView(view, R.id.appMarketBttn, "field 'mAppMarketBttn'", Button.class);
    appMarketBttnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenAppMarket();
      }
    });
    view = Utils.findRequiredView(source, R.id.checkSystemUpdateBttn, "field 'mCheckSystemUpdateBttn' and method 'onCheckUpdate'");
    target.mCheckSystemUpdateBttn = Utils.castView(view, R.id.checkSystemUpdateBttn, "field 'mCheckSystemUpdateBttn'", Button.class);
    checkSystemUpdateBttnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckUpdate();
      }
    });
    view = Utils.findRequiredView(source, R.id.reSyncBttn, "field 'mReSyncBttn' and method 'onSync'");
    target.mReSyncBttn = Utils.castView(view, R.id.reSyncBttn, "field 'mReSyncBttn'", Button.class);
    reSyncBttnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSync();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHelpBttn = null;
    target.mAppMarketBttn = null;
    target.mCheckSystemUpdateBttn = null;
    target.mReSyncBttn = null;

    // Each listener is removed so that a view that outlives the activity can no longer call back
    // into it.
    helpBttnView.setOnClickListener(null);
    helpBttnView = null;
    appMarketBttnView.setOnClickListener(null);
    appMarketBttnView = null;
    checkSystemUpdateBttnView.setOnClickListener(null);
    checkSystemUpdateBttnView = null;
    reSyncBttnView.setOnClickListener(null);
    reSyncBttnView = null;
  }
}
