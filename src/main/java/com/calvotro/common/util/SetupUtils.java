/*
 * Wraps small device and navigation helpers used during setup: reading the device id, checking
 * network and Ethernet state, and finding the Ethernet MAC and local IP addresses by reading
 * system files and enumerating interfaces. The public activity launchers all funnel into one
 * private starter, which disables transition animations and may finish the calling activity.
 * ServerPing runs one HTTP request off the main thread and reports the outcome in a Status object.
 * The address and file helpers swallow failures and return null or an empty string instead of
 * throwing.
 */
package com.calvotro.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import com.calvotro.sdk.Employee;
import com.calvotro.sdk.Merchant;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class SetupUtils {

  public static String getAndroidId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /**
   * True only when the active network exists and is fully connected; a network that is still
   * connecting counts as false, unlike isNetworkConnecting.
   */
  public static boolean isNetworkConnected(Context ctx) {
    ConnectivityManager cm =
        (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnected();
  }

  public static boolean isNetworkConnecting(Context ctx) {
    ConnectivityManager cm =
        (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
  }

  /**
   * Asks for the Ethernet network by type rather than the active network, so Ethernet can report
   * connected even when another network is active.
   */
  public static boolean isEthernetConnected(Context ctx) {
    ConnectivityManager cm =
        (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
    return activeNetwork != null && activeNetwork.isConnected();
  }

  public static boolean isEthernetConnectedOrConnecting(Context ctx) {
    ConnectivityManager cm =
        (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    final NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
  }

  /**
   * Reads the whole file in 1024-char chunks; only the first numRead chars of each chunk are
   * appended, so stale data from an earlier, longer read is never copied.
   */
  public static String loadFileAsString(String filePath) throws java.io.IOException {
    StringBuffer fileData = new StringBuffer(1000);
    BufferedReader reader = new BufferedReader(new FileReader(filePath));
    char[] buf = new char[1024];
    int numRead = 0;
    while ((numRead = reader.read(buf)) != -1) {
      String readData = String.valueOf(buf, 0, numRead);
      fileData.append(readData);
    }
    // The reader is closed only on the normal path; if read throws, the exception propagates
    // before this line.
    reader.close();
    return fileData.toString();
  }

  /**
   * Returns null when the file cannot be read. Taking the first 17 characters keeps a
   * colon-separated MAC and drops a trailing newline, e.g. "aa:bb:cc:dd:ee:ff\n" becomes
   * "AA:BB:CC:DD:EE:FF".
   */
  public static String getEthernetMAC() {

    String s = null;
    try {
      s = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
    } catch (IOException ex) {
    }

    return s;
  }

  /**
   * Returns the first non-loopback address of the requested family across all interfaces, in
   * enumeration order, or "" when none matches or enumeration throws.
   */
  public static String getIPAddress(boolean useIPv4) {
    String s = "";
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs) {
          if (!addr.isLoopbackAddress()) {
            // Uppercasing happens before the family check and the zone strip, so IPv6 results come
            // back in uppercase hex.
            s = addr.getHostAddress().toUpperCase();
            boolean isIPv4 = InetAddressUtils.isIPv4Address(s);
            if (useIPv4) {
              if (isIPv4) return s;
            } else {
              if (!isIPv4) {
                // strip the IPv6 zone suffix
                int delim = s.indexOf('%');
                // For example "FE80::1%WLAN0" becomes "FE80::1"; an address without '%' is
                // returned unchanged.
                if (delim >= 0) {
                  s = s.substring(0, delim);
                }
                return s;
              }
            }
          }
        }
      }
    } catch (Exception ex) {
    } // for now eat exceptions
    // Reached when no address of the wanted family exists, even though s may still hold the last
    // address that was checked.
    return "";
  }

  // ex., interfacePrefix = "wlan" or "eth"
  public static String getIPAddressForInterfacePrefix(String interfacePrefix) {
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        if (intf.getName().startsWith(interfacePrefix)) {
          List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
          for (InetAddress addr : addrs) {
            if (!addr.isLoopbackAddress()) {
              String s = addr.getHostAddress().toUpperCase();
              boolean isIPv4 = InetAddressUtils.isIPv4Address(s);
              if (isIPv4) return s;
            }
          }
        }
      }
    } catch (Exception ex) {
    } // for now eat exceptions
    return "";
  }

  /**
   * True when any non-loopback IPv4 address exists; IPv6-only devices report false.
   */
  public static boolean hasValidIPAddress() {
    String ip = getIPAddress(true);
    return ip.length() > 0;
  }

  public static void startActivityNoFinish(Activity activityOriginal, Class activityTargetClass) {
    startActivityHelper(activityOriginal, activityTargetClass, false, false);
  }

  public static void startActivityPassExtras(Activity activityOriginal, Class activityTargetClass) {
    startActivityHelper(activityOriginal, activityTargetClass, true, true);
  }

  public static void startActivityPassExtrasNoFinish(
      Activity activityOriginal, Class activityTargetClass) {
    startActivityHelper(activityOriginal, activityTargetClass, true, false);
  }

  /**
   * Launches by action rather than by class and always finishes the calling activity.
   */
  public static void startActivityExternal(Activity activityOriginal, String action) {
    Intent intent = new Intent(action);
    startActivity(activityOriginal, intent, true);
  }

  public static void startActivity(Activity activityOriginal, Class activityTargetClass) {
    startActivityHelper(activityOriginal, activityTargetClass, false, true);
  }

  /**
   * Starts the target activity with no transition animation.
   */
  private static void startActivityHelper(
      Activity activityOriginal,
      Class activityTargetClass,
      boolean passExtrasAlong,
      boolean finish) {
    // The extras are copied from the intent that started the calling activity, not from any new
    // state, so the target sees the same launch arguments.
    Intent intent = new Intent();
    if (passExtrasAlong) {
      Bundle passAlongExtras = activityOriginal.getIntent().getExtras();
      if (passAlongExtras != null) intent.putExtras(passAlongExtras);
    }
    intent.setClass(activityOriginal, activityTargetClass);
    startActivity(activityOriginal, intent, finish);
  }

  private static void startActivity(Activity activityOriginal, Intent intent, boolean finish) {
    // ORs the flag in so that flags already set on the intent are kept.
    intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    try {
      activityOriginal.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }

    // Runs even when the launch failed with ActivityNotFoundException, so the caller can finish
    // without a new screen appearing.
    if (finish) activityOriginal.finish();
    // Called after startActivity and finish so that both the enter and exit animations are
    // suppressed.
    activityOriginal.overridePendingTransition(0, 0); // no transition
  }

  @Deprecated
  public static class ServerPing extends AsyncTask<Void, Void, ServerPing.Status> {
    /**
     * Inner, non-static class, so each Status is tied to the ServerPing instance that made it.
     */
    public class Status {
      public boolean pingSuccess;
      public int responseCode;
    }

    @Override
    protected final Status doInBackground(Void... arg0) {
      HttpURLConnection urlConnection = null;
      Status status = new Status();
      status.pingSuccess = false;

      try {
        String url = "http://api.pos-service.example/ping";
        URL u = new URL(url);
        urlConnection = (HttpURLConnection) u.openConnection();
        // Connect timeout is 15 seconds; a failure or timeout leaves pingSuccess false and
        // responseCode at 0.
        urlConnection.setConnectTimeout(15000);
        urlConnection.connect();
        status.responseCode = urlConnection.getResponseCode();
        // Only 200 and 204 count as success; any other code, including redirects, is reported as a
        // failure but still recorded.
        status.pingSuccess = status.responseCode == 200 || status.responseCode == 204;
      } catch (MalformedURLException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // Disconnect runs on both the success and exception paths; the null check covers failures
        // that happen before a connection is opened.
        if (urlConnection != null) {
          urlConnection.disconnect();
        }
      }
      return status;
    }
  }

  /**
   * False when the merchant is null, when no employee matches the stored owner account id (default
   * ""), or when that owner has no PIN.
   */
  public static boolean isOwnerPinSet(Merchant merchant) {
    boolean ownerHasPin = false;
    if (merchant != null) {
      String ownerAccountId = merchant.getStringLocalProperty("ownerAccountId", "");
      Employee owner = merchant.getEmployee(ownerAccountId);
      if (owner != null) {
        ownerHasPin = owner.isPinSet();
      }
    }
    return ownerHasPin;
  }
}
