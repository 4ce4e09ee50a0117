/*
 * Records card reads as rows in a content provider keyed by UUID: add inserts a row marked
 * unprocessed with the current wall-clock time, and setProcessed later flips the processed flag on
 * rows with that UUID through the same CardReadContract URI.
 */
package com.calvotro.common.cardreader;

import android.content.ContentValues;
import android.content.Context;

import java.util.UUID;

public class CardRead {

  private final Context context;

  // =========================================================================
  // Constructor
  // =========================================================================

  public CardRead(Context context) {
    this.context = context;
  }

  // =========================================================================
  // Public methods
  // =========================================================================

  public void add(UUID uuid) {
    final ContentValues values = new ContentValues();
    values.put("uuid", uuid.toString());
    values.put("processed", false);
    values.put("time", System.currentTimeMillis());

    context.getContentResolver().insert(CardReadContract.CardRead.CONTENT_URI, values);
  }

  public boolean setProcessed(UUID uuid) {
    final ContentValues values = new ContentValues();
    values.put("processed", true);

    final int count = context.getContentResolver().update(
        CardReadContract.CardRead.CONTENT_URI,
        values,
        "uuid=?",
        new String[] { uuid.toString()});

    // Every row whose uuid matches is updated, so count can exceed one if add ran twice for a
    // UUID; false means no row matched.
    return count != 0;
  }

}
