/*
 * Tracks one APK update from a queued download through hash and signature checks to installation,
 * backed by a DownloadManager row whose description column carries the update's JSON metadata. The
 * nested Reader copies cursor columns and that JSON into an instance, refreshes the installed
 * version and signatures from the PackageManager, and advances the state machine; startDownload
 * enqueues a request and reads the new row back the same way. Callers then run verify, which needs
 * DOWNLOADED or an earlier verify result, and install, which hands the file to the installer,
 * waits for its result and settles the state from the installed version. All reads and writes of
 * the state go through the synchronized getState and setState. Verify failures are stored by
 * package name in shared preferences so that isVerifyFailedForThisApp can report the same hash
 * later.
 */
package com.calvotro.appupdater;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.calvotro.SignatureValidator;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.analytics.Analytics;
import com.calvotro.config.CloverConfig;
import com.calvotro.sdk.InstallerManager;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are created only through Reader, because the constructor is private, so every instance
 * starts from a DownloadManager cursor row.
 */
public class DownloadInfo {

  // These are all columns from DownloadManager.COLUMN_XXX
  public long mId;
  /**
   * Filled from the DownloadManager row on each updateFromDatabase call; the values are
   * overwritten, not merged.
   */
  public String mTitle;
  public String mDescription;
  public String mUri;
  public String mMediaProviderUri;
  public String mMimeType;
  public int mReason;
  public long mTotalBytes;
  public String mLocalUri; // TODO: UNNEEDED?
  /**
   * Read from the same column as mLocalUri; verify parses this path as an archive and install
   * passes it to the installer.
   */
  public String mFileName; // this is the local filename
  public int mStatus;
  public long mCurrentBytes;
  /**
   * Compared before and after each refresh in updateFromDatabase; a change means a new file was
   * written, which resets the state to DOWNLOADING.
   */
  public long mLastMod;

  // Json fields from the Description
  public String mUuid;
  /**
   * Together with the fields below, parsed from the JSON that startDownload stores in the
   * download's description, so both sides must use the same keys.
   */
  public String mPackageName;
  /**
   * The version the downloaded APK must carry; doVerify rejects an archive whose versionCode
   * differs, and 0 means the description had none.
   */
  public int mVersionCode;
  /**
   * Stays 0 when the package is not installed, which isUpdate and the INSTALLED checks rely on.
   */
  public int mInstalledVersionCode; // THIS IS WHAT THE SYSTEM CURRENTLY HAS
  public String mVersionName;
  /**
   * Expected SHA-256 of the downloaded file as lowercase hex, compared by verifyHash and used as
   * the match key in the verify-failed store.
   */
  public String mHash;
  public boolean mSystemApp;

  /**
   * Filled only by doVerify from the archive's signatures and used only to build the failure log.
   */
  public HashSet<String> mSignatures; // THIS IS WHAT IS DOWNLOADED
  public HashSet<String> mInstalledSignatures; // THIS IS WHAT THE SYSTEM CURRENTLY HAS
  public int mSortOrder;

  /**
   * Normal order is DOWNLOADING, DOWNLOADED, VERIFYING, VERIFIED, INSTALLING, INSTALLED; each
   * stage has its own failed state, and verify accepts a retry from VERIFY_FAILED.
   */
  public enum State {
    DOWNLOADING,
    DOWNLOADED,
    DOWNLOAD_FAILED,
    VERIFYING,
    VERIFIED,
    VERIFY_FAILED,
    INSTALLING,
    INSTALLED,
    INSTALL_FAILED
  }

  private Context mContext;
  private State mState;
  /**
   * Last return code the installer reported at the end of an install; reset to 0 when a new file
   * is downloaded, and broadcast as the status once install finishes.
   */
  private int mInstallResultCode;

  private DownloadInfo(Context context) {
    mContext = context;
  }

  // State stuff
  public boolean isDownloading() {
    return getState() == State.DOWNLOADING;
  }

  public boolean isInstalled() {
    // Install succeeded
    return getState() == State.INSTALLED;
  }

  /**
   * INSTALLED counts as verified because install only follows a successful verify, and
   * updateFromDatabase sets INSTALLED when the system already has the version.
   */
  public boolean isVerified() {
    return getState() == State.VERIFIED || getState() == State.INSTALLED;
  }

  public boolean isFailed() {
    State state = getState();
    return state == State.DOWNLOAD_FAILED
        || state == State.VERIFY_FAILED
        || state == State.INSTALL_FAILED;
  }

  public boolean isInstallPending() {
    // Install in progress. Probably locked.
    return getState() == State.INSTALLING;
  }

  public boolean isSystemApp() {
    return mSystemApp;
  }

  /**
   * True only for a package that is already installed with a different version. For example,
   * installed 5 and offered 7 gives true, while not installed (0) gives false even though an APK
   * is waiting.
   */
  public boolean isUpdate() {
      Log.i("AppUpdater", "isUpdate: (" + mId + ") " + getPackageName() +
              ", state=" + getState().name() +
              ", installedVersionCode=" + mInstalledVersionCode +
              ", updateVersionCode=" + mVersionCode +
              ", isSystemApp=" + isSystemApp());

      return mInstalledVersionCode > 0 && (mInstalledVersionCode != mVersionCode);
  }

  public String getPackageName() {
      return mPackageName;
  }

  /**
   * Returns true only when the state ends as VERIFIED. On failure the download is removed and a
   * completion broadcast with status -2 is sent, so listeners treat it as finished.
   */
  public boolean verify() {
    long start = System.currentTimeMillis();
    Log.i("AppUpdater", "start verify: (" + mId + ") " + getPackageName() +
            ", state=" + getState().name());

    // The check and the move to VERIFYING happen under one lock, so a second concurrent caller
    // sees VERIFYING, falls into the default branch and returns false instead of verifying twice.
    synchronized (this) {
      switch (getState()) {
        case DOWNLOADED:
        case VERIFIED:
        case VERIFY_FAILED:
          setState(State.VERIFYING);
          break;
        default:
          // Any other state, such as DOWNLOADING or INSTALLED, is reported with the caller's stack
          // trace and rejected without changing state.
          String msg = String.format("verify() called in state %s:\n%s",
              getState(), android.util.Log.getStackTraceString(new Throwable()));
          Analytics.error(mContext, UpdaterService.class, "verify", msg);
          return false;
      }
    }
    // doVerify runs outside the lock, so getState from other threads still answers VERIFYING
    // during the slow hash and archive work.
    if (doVerify()) {
      setState(State.VERIFIED);
    } else {
        // Update is dangerous and or corrupted!
        // Prevent this update from occurring again.
        setState(State.VERIFY_FAILED);
        // Recorded before the download row is removed, while the hash and version fields still
        // describe the rejected file.
        saveVerifyFailedAppInfo(mContext, this);
        DownloadManager dom = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        dom.remove(mId);

        Intent intent = new Intent("clover.intent.action.INSTALL_COMPLETE");
        intent.putExtra("clover.intent.extra.PACKAGE", getPackageName());
        intent.putExtra("clover.intent.extra.UUID", mUuid);
        intent.putExtra("clover.intent.extra.STATUS", -2);
        mContext.sendBroadcast(intent);
    }
    Log.i("AppUpdater", "end verify: (" + mId + ") " + getPackageName() +
            ", state=" + getState().name() +
            ", " + (System.currentTimeMillis() - start) + "ms");
    return getState() == State.VERIFIED;
  }

  /**
   * Marks the install as pending so isInstallPending reports it while install() waits for the
   * installer's result.
   */
  public synchronized void installBegin() {
    setState(State.INSTALLING);

    if (TextUtils.equals("com.calvotro.engine", getPackageName())) {
      // This app is about to change the engine, it is likely that the engine will need to be upgrade.
      // Let's make a broadcast so all our apps can stop.

      Log.i("AppUpdater", "about to install engine, sending broadcast to our apps");
      Intent intent = new Intent("com.calvotro.intent.action.STOP_ALL");
      mContext.sendBroadcast(intent);
    }

  }

  /**
   * Decides the final state from what the PackageManager now reports, not from the installer's
   * return code. For example, with 7 installed and 7 expected the state becomes INSTALLED even if
   * the receiver had set INSTALL_FAILED.
   */
  public synchronized void installEnd() {
    updatePackageInfo(mContext.getPackageManager());
    if (mInstalledVersionCode >= mVersionCode) {
      setState(State.INSTALLED);
      Log.i("AppUpdater", getPackageName() + " upgraded (" + mId + ")");

      // TODO: startService at ACTION_INSTALL_COMPLETE handler?
      Intent intent = new Intent("com.calvotro.intent.action.APP_INSTALL_DONE");
      try {
        // Only a service that belongs to the updated package itself is started, and only the first
        // match.
        List<ResolveInfo> rInfos = mContext.getPackageManager().queryIntentServices(intent, 0);
        if (rInfos != null) {
          for (ResolveInfo rInfo : rInfos) {
            if (getPackageName().equals(rInfo.serviceInfo.packageName)) {
              intent.setClassName(rInfo.serviceInfo.packageName, rInfo.serviceInfo.name);
              mContext.startService(intent);
              break;
            }
          }
        }
      } catch (Exception e) {
        Log.i("AppUpdater", "could not start service " + intent + ", " + e.getMessage());
      }
    } else {
      setState(State.INSTALL_FAILED);
    }
  }

  /**
   * A cancel reverts the state only if the package manager still shows an older version; if the
   * new version got installed anyway, the state is left alone.
   */
  public synchronized void installCancelled() {
    // when cancelled, move back to DOWNLOADING state
    updatePackageInfo(mContext.getPackageManager());
    if (mInstalledVersionCode < mVersionCode) {
      setState(State.DOWNLOADING);
      Log.i("AppUpdater", getPackageName() + " install cancelled");
      // Asks the shared Updater to refresh from its provider so the reverted download is picked up
      // again.
      Updater.get(mContext).updateFromProvider(false);
    }
  }

  /**
   * Blocks the calling thread for up to one minute while the installer works, so it must not run
   * on the main thread. Returns true only if installEnd finds the new version installed.
   */
  public boolean install() {
    // A null Handler makes onReceiveResult run on whichever thread delivers the result rather than
    // on a looper, so it can wake the thread waiting below.
    ResultReceiver r = new ResultReceiver(null) {
      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
        String method = resultData.getString("method");
        String packageName = resultData.getString("package_name");
        int opResultCode = resultData.getInt("return_code", 0);
        Log.i("AppUpdater", "install onReceiveResult: resultCode=" + resultCode
            + ", package " + packageName);

        // Installer result codes: 1 marks the start of the operation and 2 its end; in both, the
        // operation's own code comes in the "return_code" extra, defaulting to 0.
        switch (resultCode) {
          case 1:
            Log.i("AppUpdater", "install onReceiveResult: operation begin for package " + getPackageName() + ", result = " + opResultCode);
            Intent intent = new Intent("clover.intent.action.INSTALL_STARTED");
            intent.putExtra("clover.intent.extra.PACKAGE", getPackageName());
            intent.putExtra("clover.intent.extra.UUID", mUuid);
            intent.putExtra("clover.intent.extra.STATUS", opResultCode);
            mContext.sendBroadcast(intent);
            break;
          case 2:
            Log.i("AppUpdater", "install onReceiveResult: operation end for package " + getPackageName() + ", result = " + opResultCode);
            intent = new Intent("clover.intent.action.INSTALL_COMPLETE");
            intent.putExtra("clover.intent.extra.PACKAGE", getPackageName());
            intent.putExtra("clover.intent.extra.UUID", mUuid);
            intent.putExtra("clover.intent.extra.STATUS", opResultCode);
            mContext.sendBroadcast(intent);

            mInstallResultCode = opResultCode;
            // An operation code of 1 counts as success; any other value, including the default 0,
            // is a failure.
            if (opResultCode != 1) {
              setState(State.INSTALL_FAILED);
              ALog.e(UpdaterService.class, "install failed for app: %s, opResultCode: %s", mTitle, opResultCode);
            } else {
              setState(State.INSTALLED);
            }
            // Here this is the receiver, the same object install waits on below, so notifyAll ends
            // that wait before the timeout.
            synchronized (this ) {
              notifyAll();
            }
            break;
          default:
            break;
        }
      }
    };


    ArrayList<String> apps = new ArrayList<String>();
    apps.add(mFileName);

    long start = System.currentTimeMillis();
    Log.i("AppUpdater", "start install: (" + mId + ") " + getPackageName() +
            ", state " + getState().name());

    // If the installer refuses the request, the state is not changed, but the completion broadcast
    // below is still sent with the current mInstallResultCode.
    boolean didInstall = InstallerManager.install(mContext, apps, r);

    // Updating state here
    if (didInstall) {
      installBegin();
      synchronized (r) {
        try {
          // 1 * 60 * 1000 gives 60000 ms; after a timeout installEnd still runs and sets the state
          // from whatever version is installed by then.
          r.wait(1 * 60 * 1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
      installEnd();
    }

    Log.i("AppUpdater", "end install: (" + mId + ") " + getPackageName() +
            ", state " + getState().name() +
            ", " + (System.currentTimeMillis() - start) + "ms");

    Intent intent = new Intent("clover.intent.action.INSTALL_COMPLETE");
    intent.putExtra("clover.intent.extra.PACKAGE", getPackageName());
    intent.putExtra("clover.intent.extra.UUID", mUuid);
    intent.putExtra("clover.intent.extra.STATUS", mInstallResultCode);
    mContext.sendBroadcast(intent);

    return getState() == State.INSTALLED;
  }

  /**
   * Wraps a DownloadManager cursor already positioned on a row; the caller keeps ownership of the
   * cursor and must not move or close it while the Reader is in use.
   */
  public static class Reader {

    private Cursor mCursor;
    private PackageManager mPackageManager;
    private Context mContext;

    public Reader(Context context, Cursor cursor) {
      mContext = context;
      mCursor = cursor;
      mPackageManager = mContext.getPackageManager();
    }

    public DownloadInfo newDownloadInfo(Context context) {
      DownloadInfo info = new DownloadInfo(context);
      updateFromDatabase(info);
      return info;
    }

    /**
     * Can be called again on an existing instance to refresh it. The order is columns, then
     * description JSON, then installed package info, then the state decision, which needs all
     * three.
     */
    public void updateFromDatabase(DownloadInfo info) {
      long oldLastMod = info.mLastMod;

      // Columns
      info.mId = getLong(DownloadManager.COLUMN_ID);
      info.mTitle = getString(DownloadManager.COLUMN_TITLE);
      info.mDescription = getString(DownloadManager.COLUMN_DESCRIPTION);
      info.mUri = getString(DownloadManager.COLUMN_URI);
      info.mMimeType = getString(DownloadManager.COLUMN_MEDIA_TYPE);
      info.mTotalBytes = getLong(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
      info.mLocalUri = getString(DownloadManager.COLUMN_LOCAL_FILENAME);
      info.mFileName = getString(DownloadManager.COLUMN_LOCAL_FILENAME);
      info.mStatus = getInt(DownloadManager.COLUMN_STATUS);
      info.mReason = getInt(DownloadManager.COLUMN_REASON);
      info.mCurrentBytes = getLong(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
      info.mLastMod = getLong(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);
      info.mMediaProviderUri = getString(DownloadManager.COLUMN_MEDIAPROVIDER_URI);

      JSONObject description = null;
      // An empty or non-JSON description leaves description null, which resets every JSON field
      // below to its default rather than keeping stale values.
      if (!TextUtils.isEmpty(info.mDescription)) {
        try {
          description = new JSONObject(info.mDescription);
        } catch (JSONException e) {
          Log.i("AppUpdater", "fail to load from description (" + info.mId + ") " + info.mTitle + ", " + info.mDescription);
        }
      }
      if (description != null) {
        // Fields from description
        info.mUuid = description.optString("uuid", null);
        info.mPackageName = description.optString("packageName", null);
        info.mVersionCode = description.optInt("versionCode", 0);
        info.mVersionName = description.optString("versionName", null);
        info.mHash = description.optString("hash", null);
        info.mSystemApp = description.optBoolean("systemApp", false);
        info.mSortOrder = description.optInt("sortOrder", 0);
      } else {
        Log.i("AppUpdater", "empty description (" + info.mId + ") " + info.mTitle + ", " + info.mDescription);
        info.mUuid = null;
        info.mPackageName = null;
        info.mVersionCode = 0;
        info.mVersionName = null;
        info.mHash = null;
        info.mSystemApp = false;
        info.mSortOrder = 0;
      }

      // Fields from packageManager
      info.updatePackageInfo(mPackageManager);

      // Locked on the instance so that verify and install, which lock the same object, cannot
      // interleave with this state decision.
      synchronized (info) {
        // Check for "install failed" and new file downloaded
        // Reset state to DOWNLOADING if LAST_MODIFED changes
        if (oldLastMod != info.mLastMod) {
          info.mInstallResultCode = 0;
          info.setState(State.DOWNLOADING);
        }
        // An installed version at or above the expected one wins over any download state. For
        // example, expected 7 with 8 installed gives INSTALLED; an expected version of 0 never
        // counts as installed.
        if (0 < info.mVersionCode && info.mInstalledVersionCode >= info.mVersionCode) {
          info.setState(State.INSTALLED);
        } else {
          if(info.getState() == null) {
            info.setState(State.DOWNLOADING);
          }
          // Only a DOWNLOADING entry moves to DOWNLOADED or DOWNLOAD_FAILED, so later states such
          // as VERIFIED are kept across refreshes until mLastMod changes.
          if (info.getState() == State.DOWNLOADING) {
            Intent intent = new Intent("clover.intent.action.DOWNLOAD_COMPLETE");
            intent.putExtra("clover.intent.extra.PACKAGE", info.mPackageName);
            intent.putExtra("clover.intent.extra.UUID", info.mUuid);
            intent.putExtra("clover.intent.extra.STATUS", info.mStatus);
            // Pending, running and paused statuses match no case, so the state stays DOWNLOADING
            // and nothing is broadcast.
            switch (info.mStatus) {
              case DownloadManager.STATUS_FAILED:
                info.setState(State.DOWNLOAD_FAILED);

                // Send download complete after processing so that state is updated
                mContext.sendBroadcast(intent);
                break;
              case DownloadManager.STATUS_SUCCESSFUL:
                info.setState(State.DOWNLOADED);

                // Send download complete after processing so that state is updated
                mContext.sendBroadcast(intent);
                break;
            }
          }
        }
      }
    }

    /**
     * Returns null if the enqueue throws or the new row cannot be read back; otherwise returns an
     * instance built from that row.
     */
    public DownloadInfo startDownload(DownloadManager downloadManager, AppInfo app) {
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(app.url));
      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
      request.setVisibleInDownloadsUi(false);
      request.setTitle(app.name);

      // Name file according to package name + version code
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // For example, package com.example.app with version code 42 is saved as
        // com.example.app-42.apk in the app's external files directory.
        String apk = String.format("%s-%s.apk", app.packageName, app.versionCode);
        request.setDestinationInExternalFilesDir(mContext, null, apk);
      }

      // These keys must match the ones updateFromDatabase reads back from the description.
      JSONObject jso = new JSONObject();
      try {
        jso.put("uuid", app.uuid);
        jso.put("packageName", app.packageName);
        jso.put("versionCode", app.versionCode);
        jso.put("versionName", app.versionName);
        jso.put("hash", app.hash);
        jso.put("systemApp", app.systemApp);
        jso.put("sortOrder", app.sortOrder);
      } catch (JSONException e) {
        Log.e("AppUpdater", "couldn't create download description", e);
      }
      request.setDescription(jso.toString());

      long filenameHashCode = 0;
      try {
        // The value is the DownloadManager id of the new download, which is also broadcast and
        // used for the lookup below.
        filenameHashCode = downloadManager.enqueue(request);
      } catch (RuntimeException e) {
        String msg = String.format("failed to queue download: title=%s, url=%s, desc=%s, error=%s",
            app.name, app.url, jso, android.util.Log.getStackTraceString(e));
        Analytics.error(mContext, UpdaterService.class, "startDownload", msg);
        return null;
      }

      Log.i("AppUpdater", "enqueue (" + filenameHashCode + ") " + app.packageName +
          ", versionCode " + app.versionCode);

      Intent intent = new Intent("clover.intent.action.DOWNLOAD_STARTED");
      intent.putExtra("clover.intent.extra.PACKAGE", app.packageName);
      intent.putExtra("clover.intent.extra.UUID", app.uuid);
      intent.putExtra("clover.intent.extra.DOWNLOAD_ID", filenameHashCode);
      mContext.sendBroadcast(intent);

      DownloadInfo downloadInfo = null;
      DownloadManager.Query query = new DownloadManager.Query().setFilterById(filenameHashCode);
      Cursor cursor = downloadManager.query(query);
      // Reads only the first matching row and closes the cursor it opened here.
      if (cursor != null && cursor.moveToNext()) {
        try {
          Reader reader = new Reader(mContext, cursor);
          downloadInfo = reader.newDownloadInfo(mContext);
        } finally {
          cursor.close();
        }
      }

      return downloadInfo;
    }

    private String getString(String column) {
      int colId = mCursor.getColumnIndexOrThrow(column);
      String value = mCursor.getString(colId);
      // Empty strings are turned into null, so callers can test one case instead of two.
      return TextUtils.isEmpty(value) ? null :value;
    }

    /**
     * A null column reads as 0 here, following Cursor.getInt.
     */
    private Integer getInt(String column) {
      return mCursor.getInt(mCursor.getColumnIndexOrThrow(column));
    }

    private Long getLong(String column) {
      return mCursor.getLong(mCursor.getColumnIndexOrThrow(column));
    }

  }

  /**
   * A missing state is filled in as DOWNLOADING on first read, so callers never get null back.
   */
  public synchronized State getState() {
    if (null == mState) {
      mState = State.DOWNLOADING;
      Log.i("AppUpdater", "getState: (" + mId + ") " + getPackageName()
              + ", null-->" + mState);
    }
    return mState;
  }

  private synchronized void setState(State s) {
      Log.i("AppUpdater", "setState: (" + mId + ") " + getPackageName()
          + ", " + mState + "-->" + s);
    mState = s;
  }

  /**
   * Does nothing when no package name is known. Otherwise it resets the installed version to 0
   * first, so an uninstalled package reads as 0; installed signatures are replaced only when the
   * package reports some.
   */
  private void updatePackageInfo(PackageManager packageManager) {
    if (!TextUtils.isEmpty(mPackageName)) {
      mInstalledVersionCode = 0;
      try {
        PackageInfo info = packageManager.getPackageInfo(mPackageName, PackageManager.GET_SIGNATURES);
        if (null != info) {
          mInstalledVersionCode = info.versionCode;
          if (null != info.signatures && info.signatures.length > 0) {
            mInstalledSignatures = new HashSet<String>();
            for (int i = 0; i < info.signatures.length; i++) {
              mInstalledSignatures.add(info.signatures[i].toCharsString());
            }
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        // Not installed
      }
    }
  }

  /**
   * Checks run in order and stop at the first failure: file hash against the description hash,
   * then that the archive parses, then that its version code matches, then the store signature.
   */
  private boolean doVerify() {
      boolean verified = false;
      try {
          if (!verifyHash()) {
              Analytics.error(mContext, UpdaterService.class, "verify-" + mTitle, "statusIcon hash failed");

              Log.i("AppUpdater", "verifyHash failed: (" + mId + ") " + getPackageName() +
                      ", mTotalBytes=" + mTotalBytes + ", hash=" + mHash);

              return verified;
          }
      } catch (FileNotFoundException e) {
          Analytics.error(mContext, UpdaterService.class, "verify-"+mTitle, e);

          Log.i("AppUpdater", "verifyHash exception: (" + mId + ") " + getPackageName() +
                  ", mTotalBytes=" + mTotalBytes + ", hash=" + mHash + ", " +
                  e.getMessage());

          return verified;
      }
      PackageInfo packageInfo = null;
      try {
          packageInfo = mContext.getPackageManager().getPackageArchiveInfo(mFileName, PackageManager.GET_SIGNATURES);
      } catch (Throwable t) {
          Log.i("AppUpdater", "could not get package archive info for " + mFileName, t);
      }
      if (null == packageInfo){
          Analytics.error(mContext, UpdaterService.class, "verify-"+mTitle, "no file " + mFileName);

          Log.i("AppUpdater", "doVerify: (" + mId + ") " + getPackageName() +
                  ", failed to get packageInfo");

          verified = false;
      } else {
          if (null != packageInfo.signatures && packageInfo.signatures.length > 0) {
              mSignatures = new HashSet<String>();
              for (int i = 0; i < packageInfo.signatures.length; i++) {
                  mSignatures.add(packageInfo.signatures[i].toCharsString());
              }
          }
          if (packageInfo.versionCode != mVersionCode) {
              Log.i("AppUpdater","verify failed, mismatch version codes: " + mVersionCode + " != " + packageInfo.versionCode);

              Analytics.error(mContext, UpdaterService.class, "verify-"+mTitle, "verify failed, mismatch version codes: " + mVersionCode +" != " + packageInfo.versionCode);

              verified = false;
          } else {
              // Stays true if reading the config throws, so the fallback check then runs with the
              // production setting.
              boolean isProd = true; // safe bet that we are on prod
              try {
                  isProd = CloverConfig.instance(mContext).isProd();
                  verified = SignatureValidator.isStoreSigned(mContext, packageInfo);
              } catch (Exception e) {
                  Log.w("AppUpdater", "SignatureValidator.isStoreSigned failed, falling back to KeyValidation, isProd=" + isProd, e);
                  // Used only when SignatureValidator throws; a plain false from it is not retried
                  // here.
                  verified = KeyValidation.isValidStoreApp(mContext, packageInfo, isProd);
              }
              if (!verified ) {
                  StringBuilder sb = new StringBuilder("verify failed, invalid store signature: ");
                  if (null != mSignatures) {
                      boolean first = true;
                      for (String sig : mSignatures) {
                          if (first) {
                              first = false;
                          } else {
                              sb.append(",");
                          }
                          // Long signatures are cut to their first and last 10 characters, so a
                          // 30-character signature is logged as 23 characters, 10 plus "..." plus
                          // 10.
                          if (sig.length() > 20) {
                              sb.append(sig.substring(0, 10));
                              sb.append("...");
                              sb.append(sig.substring(sig.length() - 10));
                          } else {
                              sb.append(sig);
                          }
                      }
                  }
                  // TODO: notify dev account about this error
                  String s = sb.toString();
                  Log.i("AppUpdater", s);
                  Analytics.error(mContext, UpdaterService.class, "verify-"+mTitle, s);
              }
          }
      }
      return verified;
  }

  /**
   * Hashes the file through DownloadManager by id rather than by mFileName. Returns true only on
   * an exact match with mHash; read errors and a missing algorithm end in false after logging.
   */
  private boolean verifyHash() throws FileNotFoundException  {
    DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    ParcelFileDescriptor dmFile = dm.openDownloadedFile(mId);
    FileDescriptor fd = dmFile.getFileDescriptor();
    long fileSize = dmFile.getStatSize();
    String hashResult = null;
    InputStream is = null;
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.reset();

      is = new FileInputStream(fd);
      byte[] buffer = new byte[32768];
      int read = 0;
      while ((read = is.read(buffer)) >= 0) {
        md.update(buffer, 0, read);
      }

      byte[] digest = md.digest();
      // Signum 1 makes the digest read as a positive number, so a first byte at or above 0x80 does
      // not turn negative.
      BigInteger bi = new BigInteger(1, digest);

      // SHA-256 gives 32 bytes, so the format is %064x, and zero padding keeps leading zero bytes
      // that BigInteger would drop.
      hashResult = String.format("%0"+(digest.length<<1)+"x", bi);
      if (hashResult.equals(mHash)) {
        return true;
      }
    } catch (IOException e) {
      Log.i("AppUpdater", "getDigest: file not found: " + fd.toString());
    } catch (NoSuchAlgorithmException e) {
      // ignore
    } finally {
      if (is != null) {
        try {
          is.close();
          dmFile.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }

    Log.i("AppUpdater", "verifyHash failed: (" + mId + ") " + getPackageName() +
            ", mTotalBytes=" + mTotalBytes + ", fileSize=" + fileSize + ", hash=" + mHash + ", calculated=" + hashResult);

    return false;
  }

  @Override
  public String toString() {
    return String.format("<packageName=%s, versionCode=%d, versionName=%s, isUpdate=%b, sortOrder=%d>",
        getPackageName(), mVersionCode, mVersionName, isUpdate(), mSortOrder);
  }


  /**
   * Overwrites the whole store with an empty JSON object, forgetting every recorded package.
   */
  public static void clearVerifyFailedAppsInfo(Context context) {
      updateFailedAppsSharedPref(context, "{}");
  }

  /**
   * Returns null if the stored text is not valid JSON; callers treat null as nothing to read or
   * update.
   */
  public static JSONObject getVerifyFailedAppsInfo(Context context) {
      SharedPreferences sharedPref = context.getSharedPreferences(
              context.getString(R.string.verify_failed_preference_file_key), Context.MODE_PRIVATE);
      String jsonString = sharedPref.getString("VERIFY_FAILED_APPS_LIST_KEY", "{}");
      JSONObject failedAppsJsonObj = null;
      try {
          failedAppsJsonObj = new JSONObject(jsonString);
      } catch (JSONException e) {
          Log.e("AppUpdater", "Error creating JSonObject", e);
      }
      return failedAppsJsonObj;
  }

  /**
   * Read-modify-write of the whole map keyed by package name, so a new failure for the same
   * package replaces the older entry. Nothing is saved when the stored text does not parse.
   */
  public static void saveVerifyFailedAppInfo(Context context, DownloadInfo info) {
      JSONObject failedAppsJsonObj = getVerifyFailedAppsInfo(context);
      if (null != failedAppsJsonObj) {
          // Persist failed apps list by packageName;
          if (info != null) {
              JSONObject failedAppObj = new JSONObject();
              try {
                  failedAppObj.put("uuid", info.mUuid);
                  failedAppObj.put("packageName", info.mPackageName);
                  failedAppObj.put("versionCode", info.mVersionCode);
                  failedAppObj.put("versionName", info.mVersionName);
                  failedAppObj.put("hash", info.mHash);
                  failedAppsJsonObj.put(info.mPackageName, failedAppObj);
              } catch (JSONException e) {
                  Log.e("AppUpdater", "Error creating Json object for verify failed app", e);
              }
              updateFailedAppsSharedPref(context, failedAppsJsonObj.toString());
          }
      }
  }

  /**
   * Matches only when the stored hash equals the given one, so a later build of the same package
   * with a new hash is not reported as failed. Any JSON error gives false.
   */
  public static boolean isVerifyFailedForThisApp(JSONObject failedAppsJsonObj, String packageName, String hash) {
      boolean failed = false;
      if (failedAppsJsonObj == null) {
          return failed;
      }
      JSONObject appJObj = null;
      try {
          if (failedAppsJsonObj.has(packageName)) {
              appJObj = failedAppsJsonObj.getJSONObject(packageName);
          }
          if (null != appJObj) {
              String appHash = appJObj.getString("hash");
              failed = TextUtils.equals(hash, appHash);
          }
      } catch (Exception e) {
          Log.e("AppUpdater", "Error with Verify Failed Apps JSonObjects", e);
      }

      return failed;
  }

  /**
   * apply() writes asynchronously, but the in-memory preferences change at once, so a following
   * read in this process sees the new value.
   */
  private static void updateFailedAppsSharedPref(Context context, String failedAppsJsonObjStr) {
      SharedPreferences sharedPref = context.getSharedPreferences(
              context.getString(R.string.verify_failed_preference_file_key), context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPref.edit();
      editor.putString("VERIFY_FAILED_APPS_LIST_KEY", failedAppsJsonObjStr);
      editor.apply();
  }
}
