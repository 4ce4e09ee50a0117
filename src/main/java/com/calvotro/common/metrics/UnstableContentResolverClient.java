/*
 * Runs insert, update, query and call against one content URI that is fixed at construction. On
 * API 16 and below, each method goes straight through the ContentResolver. Above that, each method
 * wraps its one operation in a callable and passes it to makeUnstableCall, which acquires an
 * unstable provider client and runs the callable. It makes up to five attempts, sleeping 300 ms
 * after a null client, a RemoteException or, on API 17 and below, an IllegalStateException. Any
 * other failure, or running out of attempts, yields null, which insert, update and call replace
 * with the caller's default.
 */
package com.calvotro.common.metrics;

import android.annotation.TargetApi;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

/**
 * Encapsulates calls to acquireUnstableContentProviderClient and the associated crazy retries.
 */
public class UnstableContentResolverClient {
  private final ContentResolver contentResolver;
  private final Uri uri;

  public UnstableContentResolverClient(final ContentResolver contentResolver, final Uri uri) {
    this.contentResolver = contentResolver;
    this.uri = uri;
  }

  /**
   * Carries a single provider operation into makeUnstableCall, which supplies a freshly acquired
   * client for each attempt.
   */
  private static abstract class ContentProviderClientCallable<T>  {
    abstract T call(ContentProviderClient c) throws RemoteException;
  }

  /**
   * Returns null both on failure and when the callable itself returns null. In the worst case,
   * five 300 ms sleeps add about 1.5 s before giving up.
   */
  private <T> T makeUnstableCall(ContentProviderClientCallable<T> callable) {
    final int maxTries = 5;
    for (int i = 0; i < maxTries; i++) {
      ContentProviderClient client = null;
      try {
        client = contentResolver.acquireUnstableContentProviderClient(uri);
        if (client == null) {
          // Provider not available yet, sleep for 300 ms and then try again
          SystemClock.sleep(300);
          continue;
        }
        return callable.call(client);
      }
      catch (RemoteException e) {
        // Sleep for 300 ms and then try again
        SystemClock.sleep(300);
        continue;
      }
      catch (IllegalStateException e) {
        // Only retry on API 17 and below, otherwise give up
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
          // From API 18 upward, an IllegalStateException ends the loop at once instead of
          // retrying.
          return null;
        }
        // Sleep for 300 ms and then try again
        SystemClock.sleep(300);
        continue;
      }
      catch (Exception e) {
        return null;
      }
      finally {
        // This runs on every path, including return and continue, so each acquired client is
        // released before the next attempt or before the method exits.
        if (client != null) {
          client.release();
        }
      }
    }
    return null;
  }

  @TargetApi(17)
  public Uri insert(final ContentValues values, final Uri defaultReturn) {
    // The check is inclusive at API 16, so API 17 devices already take the retrying path.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      return contentResolver.insert(uri, values);
    }

    final Uri result = makeUnstableCall(new ContentProviderClientCallable<Uri>() {
      @Override
      Uri call(ContentProviderClient c) throws RemoteException {
        return c.insert(uri, values);
      }
    });
    return result == null ? defaultReturn : result;
  }

  @TargetApi(17)
  public int update(final ContentValues values, final String selection, final String[] selectionArgs,
      final int defaultReturn) {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      return contentResolver.update(uri, values, selection, selectionArgs);
    }

    Integer result = makeUnstableCall(new ContentProviderClientCallable<Integer>() {
      @Override
      Integer call(ContentProviderClient c) throws RemoteException {
        return c.update(uri, values, selection, selectionArgs);
      }
    });
    // Replacing null first keeps the unboxing of the Integer from failing when every attempt
    // fails.
    return result == null ? defaultReturn : result;
  }

  @TargetApi(17)
  public Cursor query(final String[] projection, final String selection, final String[] selectionArgs,
      final String sortOrder) {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    // Unlike the other methods, query has no default, so callers get null when the call fails.
    return makeUnstableCall(new ContentProviderClientCallable<Cursor>() {
      @Override
      Cursor call(ContentProviderClient c) throws RemoteException {
        return c.query(uri, projection, selection, selectionArgs, sortOrder);
      }
    });
  }

  @TargetApi(17)
  public Bundle call(final String method, final String arg, final Bundle extras, final Bundle defaultReturn) {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      return contentResolver.call(uri, method, arg, extras);
    }

    final Bundle result = makeUnstableCall(new ContentProviderClientCallable<Bundle>() {
      @Override
      Bundle call(ContentProviderClient c) throws RemoteException {
        return c.call(method, arg, extras);
      }
    });
    return result == null ? defaultReturn : result;
  }
}
