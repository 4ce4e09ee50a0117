/*
 * Names the content URI and the uuid and json columns that Analytics writes; the table URI appends
 * the analytics path to the authority.
 */
package com.calvotro.common.analytics;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AnalyticsContract {

  public static final Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.analytics");

  public static interface AnalyticsColumns {
    public static final String UUID = "uuid";
    public static final String JSON = "json";
  }

  public static final class Analytics implements BaseColumns, AnalyticsColumns {

    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "analytics");
  }
}
