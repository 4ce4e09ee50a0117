/*
 * Provides a read-only content provider that reports app update and download status. The updates
 * URI merges the app list from AppInfo with Updater's downloads, matched by package name, into a
 * MatrixCursor with a fixed set of columns. The updates/# URI returns one download row, and the
 * downloads URIs pass queries straight to DownloadManager. The status column uses 1 for
 * downloading, 2 for downloaded or verifying, 4 for verified, 8 for installing and 16 for
 * installed; 32 covers failures, apps below the catalogue version and any unlisted state. insert,
 * delete and update change nothing and return null or 0.
 */
package com.calvotro.appupdater;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.util.Log;

import com.calvotro.common.updater.UpdaterContract;

import java.util.HashMap;
import java.util.List;

public class UpdaterProvider extends ContentProvider {
  private final static String TAG = UpdaterProvider.class.getSimpleName();

  /**
   * Codes returned by sUriMatcher, mapped to paths in the static block at the end.
   */
  private static final int UPDATES = 1;
  private static final int UPDATES_ID = 2;
  private static final int DOWNLOADS = 3;
  private static final int DOWNLOADS_ID = 4;
  private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  /**
   * The order must match the Object arrays built in both addRow overloads, because MatrixCursor
   * places values by position.
   */
  private static final String[] sUpdaterColumns = {
    "_id",
    "uuid",
    "name",
    "package",
    "apk_url",
    "version_code",
    "version_name",
    "hash",
    "download_id",
    "download_percent",
    "system_app",
    "status",
    "reason",
    "modified",
  };

  private DownloadManager mDownloadManager = null;

  @Override
  public boolean onCreate() {
    Log.i("AppUpdater", TAG + " onCreate");

    // Fetched once here; both downloads cases query through it.
    mDownloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    Log.i("AppUpdater", TAG + " query " + uri.toString());

    switch (sUriMatcher.match(uri)) {
      case UPDATES: {
        Updater updater = Updater.get(getContext());
        List<AppInfo> updates =
            AppInfo.getAllApps(getContext(), updater.isCloverInstallerAvailable());
        if (updates != null) {
          // Keyed by package name, so if two downloads share a package, the one later in the list
          // wins.
          HashMap<String, DownloadInfo> downloadMap = new HashMap<String, DownloadInfo>();
          List<DownloadInfo> downloads = updater.getDownloads();
          if (downloads != null) {
            for (DownloadInfo downloadInfo : downloads) {
              downloadMap.put(downloadInfo.mPackageName, downloadInfo);
            }
          }

          MatrixCursor c = new MatrixCursor(sUpdaterColumns, updates.size());
          for (AppInfo appInfo : updates) {
            DownloadInfo downloadInfo = downloadMap.get(appInfo.packageName);
            // A matching download row takes precedence over the catalogue entry, but _id stays the
            // app id in both cases.
            if (downloadInfo != null) {
              addRow(c, downloadInfo, appInfo.id);
            } else {
              addRow(c, appInfo, appInfo.id);
            }
          }
          c.setNotificationUri(getContext().getContentResolver(),
              UpdaterContract.Updates.CONTENT_URI);
            Log.i("AppUpdater",
                TAG + " query row count = " + c.getCount());
            return c;
        }
        // A null app list falls out of the switch and the query returns null.
        break;
      }
      case UPDATES_ID: {
        Updater updater = Updater.get(getContext());
        updater.updateFromProvider(false);

        // The number in the path is looked up as a download id, and it also becomes the row's _id.
        final long downloadId = ContentUris.parseId(uri);
        DownloadInfo downloadInfo = updater.getDownload(downloadId);
        if (downloadInfo != null) {
          MatrixCursor c = new MatrixCursor(sUpdaterColumns, 1);
          addRow(c, downloadInfo, downloadId);
          c.setNotificationUri(getContext().getContentResolver(),
              UpdaterContract.Updates.CONTENT_URI);
          return c;
        }
        break;
      }
      case DOWNLOADS: {
        final DownloadManager.Query query = new DownloadManager.Query();
        return mDownloadManager.query(query);
      }
      case DOWNLOADS_ID: {
        final DownloadManager.Query query = new DownloadManager.Query();
        final long downloadId = ContentUris.parseId(uri);
        // A negative id leaves the query unfiltered, so every download is returned.
        if (downloadId >= 0) {
          query.setFilterById(downloadId);
        }
        return mDownloadManager.query(query);
      }
      default:
        throw new IllegalArgumentException("Unknown Uri " + uri);
    }
    return null;
  }

  private void addRow(MatrixCursor c, DownloadInfo downloadInfo, long appId) {
    int percentCompleted = 0;
    // Multiplying before dividing keeps whole percents: 250 of 1000 bytes gives 25000 / 1000 = 25,
    // and 999 bytes gives 99. A zero total leaves 0 and avoids dividing by zero.
    if (downloadInfo.mTotalBytes != 0) {
      percentCompleted = (int) (downloadInfo.mCurrentBytes * 100 / downloadInfo.mTotalBytes);
    }
    // Any state not listed in the switch keeps this failure code.
    int status = 32;
    int reason = downloadInfo.mReason;
    int systemApp = downloadInfo.mSystemApp ? 1 : 0;
    switch (downloadInfo.getState()) {
      case DOWNLOADING:
        status = 1;
        break;
      case DOWNLOAD_FAILED:
      case VERIFY_FAILED:
      case INSTALL_FAILED:
        status = 32;
        break;
      case DOWNLOADED:
      case VERIFYING:
        status = 2;
        break;
      case VERIFIED:
        status = 4;
        break;
      case INSTALLING:
        status = 8;
        break;
      case INSTALLED:
        status = 16;
        break;
      default:
        break;
    }
      Log.i("AppUpdater",
          TAG + " add download row [" + downloadInfo.mId + "] " + downloadInfo.mPackageName + " " +
              downloadInfo.mTitle);

      c.addRow(new Object[] {
        appId,
        downloadInfo.mUuid,
        downloadInfo.mTitle,
        downloadInfo.mPackageName,
        downloadInfo.mUri,
        downloadInfo.mVersionCode,
        downloadInfo.mVersionName,
        downloadInfo.mHash,
        downloadInfo.mId,
        percentCompleted,
        systemApp,
        status,
        reason,
        downloadInfo.mLastMod,
      });
  }

  private void addRow(MatrixCursor c, AppInfo appInfo, long appId) {
    int percentCompleted = 0;
    int status = 32;
    // An installed version at or above the catalogue version counts as installed: 12 against 12
    // gives 16, while 11 against 12 gives 32.
    if (appInfo.installedVersionCode >= appInfo.versionCode) {
      status = 16;
    }
    int reason = 0;
    int systemApp = appInfo.systemApp ? 1 : 0;

      Log.i("AppUpdater",
          TAG + " add app row [" + appId + "] " + appInfo.packageName + " " + appInfo.name);

      // Catalogue rows have no download, so download_id and modified are written as 0.
      c.addRow(new Object[] {
        appId,
        appInfo.uuid,
        appInfo.name,
        appInfo.packageName,
        appInfo.url,
        appInfo.versionCode,
        appInfo.versionName,
        appInfo.hash,
        0,
        percentCompleted,
        systemApp,
        status,
        reason,
        0,
      });
  }

  @Override
  public String getType(Uri uri) {
    // updates and downloads use directory types, and their /# forms use item types.
    switch (sUriMatcher.match(uri)) {
      case UPDATES:
        return ContentResolver.CURSOR_DIR_BASE_TYPE + "/update";
      case UPDATES_ID:
        return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/update";
      case DOWNLOADS:
        return ContentResolver.CURSOR_DIR_BASE_TYPE + "/download";
      case DOWNLOADS_ID:
        return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/download";
      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // The caller check only decides whether to log, and same-process calls return silently.
    if (Binder.getCallingUid() != android.os.Process.myUid()) {
      Log.i(TAG, "Updater Provider is read-only");
    }
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    if (Binder.getCallingUid() != android.os.Process.myUid()) {
      Log.i(TAG, "Updater Provider is read-only");
    }
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    if (Binder.getCallingUid() != android.os.Process.myUid()) {
      Log.i(TAG, "Updater Provider is read-only");
    }
    return 0;
  }

  static {
    // In these patterns # matches only a numeric segment, so updates/abc matches nothing and query
    // throws.
    sUriMatcher.addURI("com.calvotro.appupdater",
        "updates",
        UPDATES);
    sUriMatcher.addURI("com.calvotro.appupdater",
        "updates/#",
        UPDATES_ID);
    sUriMatcher.addURI("com.calvotro.appupdater",
        "downloads",
        DOWNLOADS);
    sUriMatcher.addURI("com.calvotro.appupdater",
        "downloads/#",
        DOWNLOADS_ID);
  }
}
