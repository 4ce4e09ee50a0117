/*
 * Sets up an AppsViewHolder by finding three views in its item layout and assigning them to the
 * holder's fields. The lookup fails if a view is missing or has the wrong type. unbind clears the
 * fields again.
 */
package com.calvotro.appupdater2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvotro.appupdater.R;

public class AppsAdapter$AppsViewHolder_ViewBinding implements Unbinder {
  private AppsAdapter.AppsViewHolder target;

  @UiThread
  public AppsAdapter$AppsViewHolder_ViewBinding(AppsAdapter.AppsViewHolder target, View source) {
    // The holder is kept so that unbind can null its fields later, and this reference doubles as
    // the already-unbound flag.
    this.target = target;

    target.mAppLabelTxtVw = Utils.findRequiredViewAsType(source, R.id.app_label_txt_vw, "field 'mAppLabelTxtVw'", TextView.class);
    target.mAppStatusTxtVw = Utils.findRequiredViewAsType(source, R.id.app_status_txt_vw, "field 'mAppStatusTxtVw'", TextView.class);
    target.mAppIconImgVw = Utils.findRequiredViewAsType(source, R.id.app_icon_img_vw, "field 'mAppIconImgVw'", ImageView.class);
  }

  @Override
  public void unbind() {
    AppsAdapter.AppsViewHolder target = this.target;
    // A second call finds target already cleared and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppLabelTxtVw = null;
    target.mAppStatusTxtVw = null;
    target.mAppIconImgVw = null;
  }
}
