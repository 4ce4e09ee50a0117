package com.calvotro;

import android.os.Build;

import com.calvotro.common.util.SystemProperties;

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
}
