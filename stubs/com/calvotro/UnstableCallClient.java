// Stands in for the platform SDK (older package): ContentResolver.call on a provider that may be restarting, with retries.
package com.calvotro;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

public class UnstableCallClient {
  private static final int TRIES = 5;
  private static final long RETRY_DELAY_MS = 300;

  private final ContentResolver contentResolver;
  private final Uri uri;

  public UnstableCallClient(ContentResolver contentResolver, Uri uri) {
    this.contentResolver = contentResolver;
    this.uri = uri;
  }

  /**
   * Calls the provider, retrying while it is missing or dies; defaultResult when every try failed or
   * the provider answered null.
   */
  public Bundle call(String method, String arg, Bundle extras, Bundle defaultResult) {
    for (int i = 0; i < TRIES; i++) {
      ContentProviderClient client = contentResolver.acquireUnstableContentProviderClient(uri);
      if (client != null) {
        try {
          Bundle result = client.call(method, arg, extras);
          return result == null ? defaultResult : result;
        } catch (RemoteException e) {
          // the provider died; try again
        } finally {
          client.release();
        }
      }
      SystemClock.sleep(RETRY_DELAY_MS);
    }
    return defaultResult;
  }
}
