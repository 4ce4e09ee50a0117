/*
 * Drives device operations through call requests to a system content provider: each operation maps
 * to a named provider method, with its arguments packed into a Bundle. Before each call,
 * isImplemented compares the version from getApiVersion with the minimum that the subclass table
 * lists for that method. getApiVersion asks the provider once and then caches the answer. An
 * unsupported method only logs, then returns false or -1 or does nothing. Boolean operations share
 * callBooleanResultMethod, which reads a result flag from the reply. exec hands the provider the
 * write end of a pipe and collects the output on a shared single-thread executor.
 */
package com.calvotro.common2.csf;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.calvotro.sdk.internal.util.UnstableCallClient;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.crash.Reporter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/*package*/ abstract class CallCsf extends Csf {
  /**
   * Reply key that holds the command's exit code.
   */
  public static final String EXTRA_EXEC_RESULT = "execResult";

  private static final String TAG = CallCsf.class.getSimpleName();

  protected static final String AUTHORITY = "com.calvotro.service.provider";
  /**
   * Every provider call in this class goes to this URI, which is built from AUTHORITY.
   */
  protected static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
  protected static final String CALL_METHOD_GET_API_VERSION = "getApiVersion";
  protected static final String CALL_METHOD_WRITE_BARCODEREADER_USB_IDS = "writeBarcodereaderUsbIds";

  protected static final String CALL_SEND_DEBUG = "sendDebug";
  protected static final String CALL_METHOD_SET_APP_ENABLED_SETTING = "setApplicationEnabledSetting";
  protected static final String CALL_METHOD_SET_COMPONENT_ENABLED_SETTING = "setComponentEnabledSetting";
  protected static final String CALL_METHOD_SET_USB_WHITELIST_ENABLED = "setUsbWhitelistEnabled";
  public static final String CALL_METHOD_CHANGE_TARGET = "changeTarget";
  public static final String CALL_METHOD_EXEC = "exec";
  public static final String CALL_METHOD_SWIPE_UNLOCK_SUPPORTED = "swipeUnlockSupported";

  protected static final String EXTRA_API_VERSION = "version";
  protected static final String EXTRA_USB_IDS = "usbIds";

  protected static final String EXTRA_PACKAGE_NAME = "packageName";
  protected static final String EXTRA_COMPONENT_NAME = "componentName";
  protected static final String EXTRA_NEW_STATE = "newState";
  protected static final String EXTRA_FLAGS = "flags";
  protected static final String EXTRA_USB_WHITELIST_ENABLED = "enabled";
  protected static final String EXTRA_RESULT = "result";
  public static final String EXTRA_TARGET = "target";
  public static final String EXTRA_EXEC_COMMAND = "execCommand";
  public static final String EXTRA_EXEC_WRITE_FD = "execWriteFd";

  /**
   * Built once per instance from the context's content resolver, and every provider call in this
   * class goes through it.
   */
  protected final UnstableCallClient callClient;

  /**
   * Null until the first getApiVersion call, then fixed for the life of the instance. A -1 is
   * cached too, so the provider is never asked again.
   */
  private Integer apiVersion = null;
  /**
   * Static, so all instances share one reader thread, and concurrent exec pipe readers run one
   * after another on it.
   */
  private static final ExecutorService exec = Executors.newSingleThreadExecutor();

  protected CallCsf(Context context) {
    super(context);
    callClient = new UnstableCallClient(context.getContentResolver(), CONTENT_URI);
  }

  /**
   * Maps provider method names to the lowest API version that supports them. A method absent from
   * the map is treated as unsupported at every version.
   */
  protected abstract Map<String, Integer> getImplementedVersions();

  protected boolean isImplemented(String method) {
    // Example: with a table entry of 3 for exec and a reported version of 2, the check 2 >= 3
    // fails and exec is unsupported. A reported -1 fails against every positive entry.
    final int apiVersion = getApiVersion();
    final Integer implementedAtVersion = getImplementedVersions().get(method);
    return implementedAtVersion != null && apiVersion >= implementedAtVersion;
  }

  @Override
  public int getApiVersion() {
    if (apiVersion == null) {
      // Sends an empty extras Bundle. A null reply and a reply without the version key both yield
      // -1.
      Bundle responseVersion = callClient.call(CALL_METHOD_GET_API_VERSION, null, null, new Bundle());

      if (responseVersion == null) {
        apiVersion = -1;
      } else {
        apiVersion = responseVersion.getInt(EXTRA_API_VERSION, -1);
      }
    }
    return apiVersion;
  }

  @Override
  public void sendDebug() {
    // When the provider lacks sendDebug, the debug data goes through the local crash Reporter
    // instead.
    if (isImplemented(CALL_SEND_DEBUG)) {
      callClient.call(CALL_SEND_DEBUG, null, null, null);
    } else {
      ALog.i(this, "method not supported: %s, API version: %d", CALL_SEND_DEBUG, getApiVersion());
      Reporter.getInstance(context).report("send-debug");
    }
  }

  @Override
  public void writeBarcodeReaderUsbIds(byte[] usbIds) {
    // An unsupported provider gets no call at all, and the ids are dropped after the log line.
    if (isImplemented(CALL_METHOD_WRITE_BARCODEREADER_USB_IDS)) {
      Bundle extras = new Bundle();
      extras.putByteArray(EXTRA_USB_IDS, usbIds);
      callClient.call(CALL_METHOD_WRITE_BARCODEREADER_USB_IDS, null, extras, null);
    } else {
      ALog.i(this, "method not supported: %s, API version: %d", CALL_METHOD_WRITE_BARCODEREADER_USB_IDS, getApiVersion());
    }
  }

  @Override
  public boolean setPackageMgrPackageState(String packageName, int packageState) {
    boolean result = false;
    String method = CALL_METHOD_SET_APP_ENABLED_SETTING;
    if (!isImplemented(method)) {
      ALog.i(this, "method not supported: %s, API version: %d", method, getApiVersion());
    } else {
      try {
        // If the package is already in the requested state, this returns true without calling the
        // provider. Any exception from the lookup returns false, also without a provider call.
        if (context.getPackageManager().getApplicationEnabledSetting(packageName) == packageState) {
          return true;
        }
      } catch (Exception e) {
        ALog.w(this, e, "failed to get app enabled setting for %s", packageName);
        return result;
      }
      Bundle extras = new Bundle();
      extras.putString(EXTRA_PACKAGE_NAME, packageName);
      extras.putInt(EXTRA_NEW_STATE, packageState);
      // Flags are always sent as 0.
      extras.putInt(EXTRA_FLAGS, 0);
      result = callBooleanResultMethod(method, extras);
    }
    return result;
  }

  @Override
  public boolean setPackageMgrComponentState(ComponentName componentName, int newState) {
    boolean result = false;
    String method = CALL_METHOD_SET_COMPONENT_ENABLED_SETTING;
    if (!isImplemented(method)) {
      ALog.i(this, "method not supported: %s, API version: %d", method, getApiVersion());
    } else {
      try {
        // The component gets the same early return as the package: true if it is already in the
        // requested state, and false with no provider call if the lookup throws.
        if (context.getPackageManager().getComponentEnabledSetting(componentName) == newState) {
          return true;
        }
      } catch (Exception e) {
        Log.w(TAG, e);
        return result;
      }
      Bundle extras = new Bundle();
      extras.putParcelable(EXTRA_COMPONENT_NAME, componentName);
      extras.putInt(EXTRA_NEW_STATE, newState);
      extras.putInt(EXTRA_FLAGS, 0);
      result = callBooleanResultMethod(method, extras);
    }
    return result;
  }

  @Override
  public boolean setUsbWhitelistEnabled(boolean enable) {
    boolean result = false;
    String method = CALL_METHOD_SET_USB_WHITELIST_ENABLED;
    if (!isImplemented(method)) {
      ALog.i(this, "method not supported: %s, API version: %d", method, getApiVersion());
    } else {
      Bundle extras = new Bundle();
      extras.putBoolean(EXTRA_USB_WHITELIST_ENABLED, enable);
      result = callBooleanResultMethod(method, extras);
    }
    return result;
  }

  @Override
  public boolean changeTarget(String target) {
    boolean result = false;
    String method = CALL_METHOD_CHANGE_TARGET;
    if (!isImplemented(method)) {
      ALog.i(this, "method not supported: %s, API version: %d", method, getApiVersion());
    } else {
      Bundle extras = new Bundle();
      extras.putString(EXTRA_TARGET, target);
      result = callBooleanResultMethod(method, extras);
    }
    return result;
  }

  /**
   * Returns true only when a reply exists and carries a true result flag. A null reply (logged as
   * unsupported), a false or missing flag, or any exception thrown by the call all give false.
   */
  private boolean callBooleanResultMethod(String method, Bundle extras) {
    try {
      Bundle bundle = callClient.call(method, null, extras, new Bundle());
      if (bundle == null) {
        ALog.w(this, "%s failure, method not supported, extras: %s, build: %s", method, extras, Build.VERSION.INCREMENTAL);
      } else {
        if (!bundle.getBoolean(EXTRA_RESULT, false)) {
          ALog.e(this, "%s failure, extras: %s", method, extras);
        } else {
          ALog.w(this, "%s success, extras: %s", method, extras);
          return true;
        }
      }
    } catch (Exception e) {
      ALog.e(this, e, "%s failure, extras: %s", method, extras);
    }
    return false;
  }

  @Override
  public ExecResult exec(final String cmd) {
    String method = CALL_METHOD_EXEC;
    ExecResult result;
    if (!isImplemented(method)) {
      ALog.i(this, "method not supported: %s, API version: %d", method, getApiVersion());
      // An unsupported exec gives a result built from the exit code -1 alone.
      result =  new ExecResult(-1);
    } else {
      ALog.i(this, "executing command: %s", cmd);
      ParcelFileDescriptor[] fds;
      try {
        // fds[0] is the read end, kept here. fds[1] is the write end, handed to the provider.
        fds = ParcelFileDescriptor.createPipe();
      } catch (IOException e) {
        e.printStackTrace();
        return new ExecResult(-1);
      }
      final ParcelFileDescriptor readFd = fds[0];
      final ParcelFileDescriptor writeFd = fds[1];

      // Written only by the reader task. It is read after reader.get() returns, so it holds
      // everything the reader drained.
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // drain the command output from the pipe on a background thread
      final Future<?> reader = exec.submit(new Runnable() {
        @Override
        public void run() {
          ALog.i(this, "reader thread started ...");
          // AutoCloseInputStream closes readFd along with the stream, so the finally block
          // releases the read end.
          FileInputStream fis = new ParcelFileDescriptor.AutoCloseInputStream(readFd);
          byte[] buf = new byte[1024];
          int c;
          try {
            // The loop ends at end-of-stream, which comes only after every copy of the write end
            // is closed, including the copy this process holds.
            while ((c = fis.read(buf, 0, buf.length)) > 0) {
              baos.write(buf, 0, c);
            }
          } catch (IOException e) {
            e.printStackTrace();
          } finally {
            try {
              fis.close();
            } catch (IOException ignore) {
            }
          }
          ALog.i(this, "reader thread finished");
        }
      });

      // The reader is already draining the pipe before the provider receives the write end, so the
      // provider's output is consumed while this thread waits in call.
      Bundle extras = new Bundle();
      extras.putString(EXTRA_EXEC_COMMAND, cmd);
      extras.putParcelable(EXTRA_EXEC_WRITE_FD, writeFd);
      ALog.i(this, "calling: %s", method);
      Bundle bundle = callClient.call(method, null, extras, new Bundle());
      try {
        // Closing this process's write end after the call lets the reader reach end-of-stream.
        // Without this close, the read loop would not end and reader.get() would not return.
        writeFd.close();
      } catch (IOException ignore) {
      }
      try {
        // Waits for the reader. An interrupt restores the thread's interrupt flag and continues
        // with whatever output has been read.
        reader.get();
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
      // A null reply discards whatever the reader captured. Otherwise the output bytes are decoded
      // as US-ASCII.
      ALog.i(this, "result bundle: %s", bundle);
      // The output is read from the buffer once the reader task has finished. The exit code
      // defaults to -1 when missing.
      result = bundle == null ? new ExecResult(-1) : new ExecResult(bundle.getInt(EXTRA_EXEC_RESULT, -1), new String(baos.toByteArray(), Charset.forName("US-ASCII")));
    }
    return result;
  }

  @Override
  public boolean isSwipeUnlockSupported() {
    boolean result = false;
    String method = CALL_METHOD_SWIPE_UNLOCK_SUPPORTED;
    if (!isImplemented(method)) {
      ALog.i(this, "method not supported: %s, API version: %d", method, getApiVersion());
    } else {
      // Sends null extras, and the reply's result flag is the answer, so an unsupported, failed or
      // erroring call reads as false.
      result = callBooleanResultMethod(method, null);
    }
    return result;
  }
}
