/*
 * Classifies IOExceptions as known network errors and rethrows those as NetworkErrorException. The
 * original exception is wrapped only when the device reports a connection.
 */
package com.calvotro.common.http;

import android.content.Context;

import com.calvotro.common.util.Utils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public final class RequestHelper {
  private RequestHelper() {
  }

  /**
   * SSL, socket, unknown-host and interrupted-I/O errors count. InterruptedIOException also covers
   * socket timeouts.
   */
  public static boolean knownNetworkError(IOException e) {
    return e instanceof SSLException ||
        e instanceof SocketException ||
        e instanceof UnknownHostException ||
        e instanceof InterruptedIOException;
  }

  /**
   * Any other IOException returns normally and is left to the caller.
   */
  public static void throwIfKnownNetworkError(Context context, IOException e) {
    if (knownNetworkError(e)) {
      if (Utils.isNetworkConnected(context)) {
        throw new NetworkErrorException(e);
      } else {
        throw new NetworkErrorException();
      }
    }
  }
}
