/*
 * Forwards each framework sync request to the content provider with the same authority through
 * ContentResolver.call, using method "sync" and passing the account and SyncResult in the extras.
 * The SyncResult the provider returns is copied field by field into the framework's object. Any
 * exception marks the sync as a database error and is logged.
 */
package com.calvotro.content.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

  private final String mTAG = getClass().getSimpleName();

  public SyncAdapter(Context context, boolean autoInitialize) {
    super(context, autoInitialize);
  }

  @Override
  public void onPerformSync(Account account, Bundle extras, String authority,
      ContentProviderClient provider, SyncResult syncResult) {
    if (Log.isLoggable(mTAG, Log.DEBUG)) {
      Log.d(mTAG, String.format("onPerformSync(): authority=%s, account=%s",
          authority, account.name));
    }

    try {
      Uri baseUri = new Uri.Builder()
          .scheme(ContentResolver.SCHEME_CONTENT)
          .authority(authority)
          .build();

      // Adding these entries changes the framework's own extras bundle for the rest of this call.
      extras.putParcelable("account", account);
      extras.putParcelable("result", syncResult);

      final Bundle response = getContext().getContentResolver()
          .call(baseUri, "sync", authority, extras);

      // A null response, or one without a "result", leaves syncResult unchanged.
      if (response != null) {
        SyncResult result = response.getParcelable("result");
        if (result != null) {
          copySyncResult(result, syncResult);
        }
      }
    } catch (Exception exception) {
      // Set before onDatabaseError runs, so the logged result already shows the flag.
      syncResult.databaseError = true;
      onDatabaseError(exception, syncResult);
    }
  }

  public void onDatabaseError(Exception e, SyncResult syncResult) {
    Log.e(mTAG, "Sync exception (" + syncResult + ")", e);
  }

  /**
   * Copies only these flags and counters, and overwrites the target's earlier values rather than
   * adding to them.
   */
  public static void copySyncResult(SyncResult from, SyncResult to) {
    to.databaseError = from.databaseError;
    to.delayUntil = from.delayUntil;
    to.fullSyncRequested = from.fullSyncRequested;
    to.moreRecordsToGet = from.moreRecordsToGet;
    to.partialSyncUnavailable = from.partialSyncUnavailable;
    to.tooManyDeletions = from.tooManyDeletions;
    to.tooManyRetries = from.tooManyRetries;

    to.stats.numInserts = from.stats.numInserts;
    to.stats.numUpdates = from.stats.numUpdates;
    to.stats.numDeletes = from.stats.numDeletes;
    to.stats.numEntries = from.stats.numEntries;
    to.stats.numSkippedEntries = from.stats.numSkippedEntries;
    to.stats.numAuthExceptions = from.stats.numAuthExceptions;
    to.stats.numConflictDetectedExceptions = from.stats.numConflictDetectedExceptions;
    to.stats.numIoExceptions = from.stats.numIoExceptions;
    to.stats.numParseExceptions = from.stats.numParseExceptions;
  }
}
