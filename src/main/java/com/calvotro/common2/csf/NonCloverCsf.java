/*
 * Gives fixed answers with no provider behind them. It reports API version -1, returns false from
 * every boolean setter and query, returns exit code -1 from exec, and drops USB ids. Callers
 * therefore see the same outcomes as from a CallCsf whose provider reports no version.
 */
package com.calvotro.common2.csf;

import android.content.ComponentName;
import android.content.Context;

import com.calvotro.common2.crash.Reporter;

/**
 * This CSF is used when a non-clover device is detected. It is a minimal implementation in which most
 * operations do nothing.
 */
/*package*/ class NonCloverCsf extends Csf {

  private static final String TAG = NonCloverCsf.class.getSimpleName();

  /*package*/ NonCloverCsf(final Context context) {
    super(context);
  }

  @Override
  public int getApiVersion() {
    return -1;
  }

  @Override
  public void sendDebug() {
    // Debug data goes through the local crash Reporter, the same fallback CallCsf uses when its
    // provider lacks sendDebug.
    Reporter.getInstance(context).report("send-debug");
  }

  @Override
  public void writeBarcodeReaderUsbIds(byte[] usbIds) {

  }

  @Override
  public boolean setPackageMgrPackageState(final String packageName, final int packageState) {
    return false;
  }

  @Override
  public boolean setPackageMgrComponentState(final ComponentName componentName, final int packageState) {
    return false;
  }

  @Override
  public boolean setUsbWhitelistEnabled(final boolean enabled) {
    return false;
  }

  @Override
  public boolean changeTarget(final String target) {
    return false;
  }

  @Override
  public boolean isSwipeUnlockSupported() {
    return false;
  }

  @Override
  public ExecResult exec(String cmd) {
    return new ExecResult(-1);
  }
}
