/*
 * Shows a list of AppStatus entries in a RecyclerView, one row each with a label, a status text
 * and, for some statuses, an app icon and a colored marker. onBindViewHolder turns the numeric
 * status into text through convertStatus and uses a separate switch on the same code to choose the
 * marker and icon. onViewRecycled resets the icon and marker, and getItemCount treats a null list
 * as empty.
 */
package com.calvotro.appupdater2.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvotro.appupdater.R;
import com.calvotro.appupdater2.model.AppStatus;
import com.calvotro.common.analytics.ALog;

import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.AppsViewHolder> {
  private List<AppStatus> mAppStatuses;

  public AppsAdapter(List<AppStatus> apps) {
    mAppStatuses = apps;
  }

  @NonNull
  @Override
  public AppsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View appView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item_layout, null);

    return new AppsViewHolder(appView);
  }

  @Override
  public void onBindViewHolder(@NonNull AppsViewHolder holder, int position) {
    Context context = holder.itemView.getContext();
    // The same status code drives both the text and the switch below, so a new code needs a case
    // in both places.
    AppStatus appStatus = mAppStatuses.get(position);

    holder.mAppLabelTxtVw.setText(appStatus.getName());
    holder.mAppStatusTxtVw.setText(convertStatus(context, appStatus.getStatus()));

    // Code 10 shows the icon found through the entry's id plus a green marker. Codes 11, 5 and 8
    // hide the icon and show a red marker. Every other code hides the icon and clears the marker.
    // For example, code 7 gets verified_title text and no marker.
    switch (appStatus.getStatus()) {
      // installed
      case 10:
        holder.mAppIconImgVw.setVisibility(View.VISIBLE);
        // getAppIcon returns null when no package matches the id, which leaves the view visible
        // but with no image.
        holder.mAppIconImgVw.setImageDrawable(getAppIcon(context, appStatus.getId()));
        holder.mAppStatusTxtVw.setCompoundDrawablesWithIntrinsicBounds(
            context.getResources().getDrawable(R.drawable.status_green), null, null, null);
        break;
      // install, download or verify failed
      case 11:
      case 5:
      case 8:
        holder.mAppIconImgVw.setVisibility(View.GONE);
        holder.mAppStatusTxtVw.setCompoundDrawablesWithIntrinsicBounds(
            context.getResources().getDrawable(R.drawable.status_red), null, null, null);
        break;
      // A holder can be rebound to another position without being recycled, so this branch clears
      // the marker and hides the icon itself instead of relying on onViewRecycled.
      default:
        holder.mAppStatusTxtVw.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.mAppIconImgVw.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Clears what onBindViewHolder may have set, so a holder going back to the pool carries no icon
   * or marker from its last row.
   */
  @Override
  public void onViewRecycled(@NonNull AppsViewHolder holder) {
    holder.mAppIconImgVw.setImageDrawable(null);
    holder.mAppIconImgVw.setVisibility(View.GONE);
    holder.mAppStatusTxtVw.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
  }

  @Override
  public int getItemCount() {
    // A null list gives zero rows, so onBindViewHolder is never reached with a null list.
    return mAppStatuses != null ? mAppStatuses.size() : 0;
  }

  /**
   * Looks up the string resource for a status code. Codes 1 and 2, negative codes and codes above
   * 11 all fall to the default: 9 gives installing_title, and 2 gives pending_title.
   */
  private String convertStatus(Context context, int status) {
    switch (status) {
      case 0:
        return context.getResources().getString(R.string.na);
      case 3:
        return context.getResources().getString(R.string.dowloading_title);
      case 4:
        return context.getResources().getString(R.string.dowloaded_title);
      case 5:
        return context.getResources().getString(R.string.dowload_failed_title);
      case 6:
        return context.getResources().getString(R.string.verifying_title);
      case 7:
        return context.getResources().getString(R.string.verified_title);
      case 8:
        return context.getResources().getString(R.string.verify_failed_title);
      case 9:
        return context.getResources().getString(R.string.installing_title);
      case 10:
        return context.getResources().getString(R.string.installed_title);
      case 11:
        return context.getResources().getString(R.string.install_failed_title);
      default:
        return context.getResources().getString(R.string.pending_title);
    }
  }

  /**
   * Uses the given string as a package name for PackageManager.getApplicationIcon. If no such
   * package is installed, it logs the error and returns null instead of throwing.
   */
  private Drawable getAppIcon(Context context, String url) {
    PackageManager packageManager = context.getPackageManager();
    Drawable appIcon = null;

    try {
      appIcon = packageManager.getApplicationIcon(url);
    } catch (PackageManager.NameNotFoundException ex) {
      ALog.e(AppsAdapter.class, ex, "Cannot find app icon for application %s", url);
    }

    return appIcon;
  }

  /**
   * The fields are package-private so the binding class in this package can assign them.
   * ButterKnife.bind fills them in as soon as the holder is created.
   */
  static class AppsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.app_icon_img_vw)
    ImageView mAppIconImgVw;
    @BindView(R.id.app_status_txt_vw)
    TextView mAppStatusTxtVw;
    @BindView(R.id.app_label_txt_vw)
    TextView mAppLabelTxtVw;

    public AppsViewHolder(@NonNull View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
