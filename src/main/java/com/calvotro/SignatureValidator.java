package com.calvotro;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Build;
import android.os.Process;

import com.calvotro.common.util.SystemProperties;
import com.calvotro.config.C;
import com.calvotro.config.CloverConfig;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SignatureValidator {

  /**
   * Holds uids as a thread-safe set and is shared by every caller of this class.
   */
  private static final Set<Integer> sCloverUidGrantedCacheSet = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

  /**
   * A Robolectric test run reports this fingerprint, and it turns on both flags below.
   */
  private static final boolean IS_ROBOLECTRIC = "robolectric".equals(Build.FINGERPRINT);
  private static final boolean IS_CLOVER_ADB_ENABLED = IS_ROBOLECTRIC ||
      "enabled".equals(SystemProperties.get("ro.clover_adb"));
  /**
   * True on a Robolectric run or when the ro.debuggable property equals 1, and false when the
   * property is absent.
   */
  public static final boolean IS_DEBUGGABLE = IS_ROBOLECTRIC ||
      (SystemProperties.getInt("ro.debuggable", 0) == 1);

  /**
   * True when one of the package's signatures is the store signature of this device's config
   * (apk_signing_signature, hex); where the config has none, the lookup throws
   * Resources.NotFoundException.
   */
  public static boolean isStoreSigned(Context context, PackageInfo packageInfo) {
    Signature store = new Signature(CloverConfig.instance(context).get(C.string.apk_signing_signature));
    if (packageInfo.signatures != null) {
      for (Signature signature : packageInfo.signatures) {
        if (store.equals(signature)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * True for this app, the system, the adb shell where adb is enabled, and apps signed with this
   * app's certificate; a granted uid is remembered.
   */
  public static boolean isCallerCloverOrSystem(Context context) {
    int uid = Binder.getCallingUid();
    if (uid == Process.myUid() || uid == Process.SYSTEM_UID || (IS_CLOVER_ADB_ENABLED && uid == Process.SHELL_UID)
        || sCloverUidGrantedCacheSet.contains(uid)) {
      return true;
    }
    if (context.getPackageManager().checkSignatures(uid, Process.myUid()) == PackageManager.SIGNATURE_MATCH) {
      sCloverUidGrantedCacheSet.add(uid);
      return true;
    }
    return false;
  }
}
