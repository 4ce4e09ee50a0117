// Stands in for the platform SDK: ContentResolver operations on a provider that may be restarting, with retries.
package com.calvotro.sdk.internal.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;

public class UnstableContentResolverClient {
  private static final int TRIES = 5;
  private static final long RETRY_DELAY_MS = 300;

  private final ContentResolver contentResolver;
  private final Uri uri;

  public UnstableContentResolverClient(ContentResolver contentResolver, Uri uri) {
    this.contentResolver = contentResolver;
    this.uri = uri;
  }

  /** The new row's uri; null when every try failed. */
  public Uri insert(ContentValues values) {
    for (int i = 0; i < TRIES; i++) {
      ContentProviderClient client = contentResolver.acquireUnstableContentProviderClient(uri);
      if (client != null) {
        try {
          return client.insert(uri, values);
        } catch (RemoteException e) {
          // the provider died; try again
        } finally {
          client.release();
        }
      }
      SystemClock.sleep(RETRY_DELAY_MS);
    }
    return null;
  }
}
