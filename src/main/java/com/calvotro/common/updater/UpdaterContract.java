/*
 * Declares the provider URIs and column names for the app updater. Updates.CONTENT_URI is built
 * from AUTHORITY_URI with the "updates" segment appended, and Updates inherits its column names
 * from UpdatesColumns.
 */
package com.calvotro.common.updater;

import android.net.Uri;

public class UpdaterContract {
  /**
   * Base for every URI in this contract; a table URI is formed by appending a path segment to it.
   */
  public static final Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.appupdater");

  public interface UpdatesColumns {
    String UUID = "uuid";
    String HASH = "hash";
    String NAME = "name";
    String STATUS = "status";
    String REASON = "reason";
    String PACKAGE = "package";
    String VERSION_CODE = "version_code";
    String VERSION_NAME = "version_name";
    String APK_URL = "apk_url";
    String DOWNLOAD_ID = "download_id";
    String DOWNLOAD_PERCENT = "download_percent";
    String SYSTEM_APP = "system_app";
    String MODIFIED = "modified";
  }

  /**
   * The updates table of the updater provider, one row per offered app, with the UpdatesColumns.
   */
  public static final class Updates implements UpdatesColumns {
    /**
     * Private so that Updates is used only for its constants and is never instantiated.
     */
    private Updates() {
    }

    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "updates");
  }

  /**
   * Column names for download progress rows. STATUS and REASON use the same strings as in
   * UpdatesColumns.
   */
  public interface DownloadManagerColumns {
    String TOTAL_SIZE_BYTES = "total_size";
    String BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";
    String LAST_MODIFIED_TIMESTAMP = "last_modified_timestamp";
    String LOCAL_URI = "local_uri";
    String STATUS = "status";
    String REASON = "reason";
    String TITLE = "title";
    String DESCRIPTION = "description";
    String URI = "uri";
    String MEDIA_TYPE = "media_type";
    String LOCAL_FILENAME = "local_filename";
    String MEDIAPROVIDER_URI = "mediaprovider_uri";
  }
}
