package com.calvotro.appupdater2.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.calvotro.appupdater2.data.model.DownloadEvent;
import com.calvotro.appupdater2.domain.rx.RxEventBus;

/**
 * Hands each finished download of this app to DownloadRepositoryImpl as a DownloadEvent with the
 * DownloadManager status (successful or failed); a download that is no longer known is skipped.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // -1 when the broadcast carries no id.
    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    // try-with-resources closes the cursor on every path.
    try (Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id))) {
      // An empty cursor, such as for an id the manager no longer has, posts nothing.
      if (c.moveToFirst()) {
        // The raw COLUMN_STATUS value is passed on, for example STATUS_SUCCESSFUL or
        // STATUS_FAILED.
        RxEventBus.post(new DownloadEvent(id, c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))));
      }
    }
  }
}
