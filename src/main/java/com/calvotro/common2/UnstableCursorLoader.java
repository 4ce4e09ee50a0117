package com.calvotro.common2;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.calvotro.common.analytics.ALog;

/**
 * A CursorLoader that queries through an unstable provider client, so a provider that dies gives
 * an empty load instead of taking this process down with it.
 */
public class UnstableCursorLoader extends CursorLoader {
  private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

  public UnstableCursorLoader(Context context, Uri uri, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
    super(context, uri, projection, selection, selectionArgs, sortOrder);
  }

  @Override
  public Cursor loadInBackground() {
    // With an unstable client, a provider crash surfaces as RemoteException here rather than
    // ending this process.
    ContentProviderClient client = getContext().getContentResolver().acquireUnstableContentProviderClient(getUri());
    if (client == null) {
      // With no provider for the URI, the load is null.
      return null;
    }
    try {
      Cursor cursor = client.query(getUri(), getProjection(), getSelection(), getSelectionArgs(), getSortOrder());
      if (cursor != null) {
        // Fill the window here, off the main thread, and reload when the data changes.
        cursor.getCount();
        // The observer forces a new load when the provider reports changed rows.
        cursor.registerContentObserver(observer);
      }
      return cursor;
    } catch (RemoteException e) {
      ALog.w(this, e, "Query of %s failed", getUri());
      return null;
    } finally {
      // The client is closed on every path, including a failed query.
      client.close();
    }
  }
}
