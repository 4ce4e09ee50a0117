package com.calvotro.common2.csf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

/**
 * The device's system service: package and component states, USB white list, target, debug
 * reports and shell commands. Each device family answers through its own subclass.
 */
public abstract class Csf {

  /**
   * Made once and shared by all callers; guarded by the class lock in instance().
   */
  private static Csf instance;

  protected final Context context;

  protected Csf(Context context) {
    this.context = context;
  }

  /**
   * The one instance for this device, picked by its device name; devices without the service get
   * one that does nothing.
   */
  public static synchronized Csf instance(Context context) {
    // The context of the first call decides the instance; contexts passed on later calls are
    // ignored.
    if (instance == null) {
      // The application context is kept so that the long-lived instance never holds on to an
      // activity.
      Context appContext = context.getApplicationContext();
      // Matching is by lowercase prefix, so a device named "Bayleaf2" still gets BayleafCsf. A
      // null name falls through to NonCloverCsf.
      String device = Build.DEVICE == null ? "" : Build.DEVICE.toLowerCase();
      if (device.startsWith("bayleaf")) {
        instance = new BayleafCsf(appContext);
      } else if (device.startsWith("goldenoak")) {
        instance = new GoldenoakCsf(appContext);
      } else if (device.startsWith("goldleaf")) {
        instance = new GoldleafCsf(appContext);
      } else if (device.startsWith("leafcutter")) {
        instance = new LeafcutterCsf(appContext);
      } else {
        instance = new NonCloverCsf(appContext);
      }
    }
    return instance;
  }

  public abstract int getApiVersion();

  public abstract void sendDebug();

  public abstract void writeBarcodeReaderUsbIds(byte[] usbIds);

  public abstract boolean setPackageMgrPackageState(String packageName, int packageState);

  public abstract boolean setPackageMgrComponentState(ComponentName componentName, int packageState);

  public abstract boolean setUsbWhitelistEnabled(boolean enabled);

  public abstract boolean changeTarget(String target);

  public abstract boolean isSwipeUnlockSupported();

  public abstract ExecResult exec(String cmd);

  /**
   * A command's exit code (-1 when it did not run) and what it wrote.
   */
  public static class ExecResult {
    public final int exitCode;
    public final String output;

    /**
     * Output defaults to an empty string, not null.
     */
    public ExecResult(int exitCode) {
      this(exitCode, "");
    }

    public ExecResult(int exitCode, String output) {
      this.exitCode = exitCode;
      this.output = output;
    }
  }
}
