package com.calvotro.appupdater;

import android.app.DownloadManager;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.LinkedList;
import java.util.List;

/**
 * Install screen for devices without the platform installer: lists the updates and hands each
 * verified one to the system installer in turn. "autoStartInstall" starts that for all of them at
 * once; a tap on an update starts it for that one.
 */
public class InstallerActivity extends ListActivity {
  /**
   * Request code that onActivityResult matches, so results of other requests are not taken for an
   * install result.
   */
  private static final int REQUEST_INSTALL = 1;

  /**
   * Updates still to hand to the installer, taken from the head one at a time. mInstalling holds
   * the one the installer has now, and is null when none is running.
   */
  private final LinkedList<DownloadInfo> mPending = new LinkedList<>();
  private DownloadInfo mInstalling;
  /**
   * Successful installs in the current run. They are reported to updateDone once the queue
   * empties, then reset to 0.
   */
  private int mInstalledCount;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    List<DownloadInfo> downloads = Updater.get(this).getDownloads();
    setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, downloads));
    if (getIntent().getBooleanExtra("autoStartInstall", false)) {
      for (DownloadInfo downloadInfo : downloads) {
        if (downloadInfo.isVerified()) {
          mPending.add(downloadInfo);
        }
      }
      installNext();
    }
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    DownloadInfo downloadInfo = (DownloadInfo) l.getItemAtPosition(position);
    // A tap while an install is running is ignored, so only one installer is ever open at a time.
    if (mInstalling == null && downloadInfo.isVerified()) {
      mPending.add(downloadInfo);
      installNext();
    }
  }

  private void installNext() {
    // Polling an empty queue leaves mInstalling null, which lets taps start installs again.
    mInstalling = mPending.poll();
    if (mInstalling == null) {
      // updateDone runs only when at least one install succeeded. For example, three verified
      // updates with two installed report 2.
      if (mInstalledCount > 0) {
        Updater.get(this).updateDone(mInstalledCount);
        mInstalledCount = 0;
      }
      return;
    }
    mInstalling.installBegin();
    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE, dm.getUriForDownloadedFile(mInstalling.mId))
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        .putExtra(Intent.EXTRA_RETURN_RESULT, true);
    startActivityForResult(intent, REQUEST_INSTALL);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results that arrive while no install is running are ignored.
    if (requestCode == REQUEST_INSTALL && mInstalling != null) {
      // installEnd judges success from the version now installed, whatever the installer answered.
      mInstalling.installEnd();
      if (mInstalling.isInstalled()) {
        mInstalledCount++;
      }
      ((ArrayAdapter<?>) getListAdapter()).notifyDataSetChanged();
      installNext();
    }
  }
}
