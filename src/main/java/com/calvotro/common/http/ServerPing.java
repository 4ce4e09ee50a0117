/*
 * Finds a reachable auth host by pinging a primary host and then a secondary one. It also builds
 * pay, void and token URLs that point at an available auth host or fall back to bare COS paths.
 * ping returns a ServerPingResult whose host names the first host that answered, or stays null
 * when neither did. Its timing fields start at defaults and are overwritten by any values found in
 * the ping response. The URL helpers read the available host from the merchant settings on each
 * call.
 */
package com.calvotro.common.http;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calvotro.common.analytics.ALog;
import com.calvotro.http.CloverRequester;
import com.calvotro.http.DeviceHttpClient;
import com.calvotro.sdk.Json;
import com.calvotro.settings.CloverSettings;

import java.io.IOException;

public class ServerPing {
  /**
   * These values, 300 here and 120 for DEFAULT_TTL, are kept whenever a ping fails or its response
   * leaves a field out.
   */
  public static final int DEFAULT_IDLE_TIMEFRAME = 60 * 5;
  private static final int DEFAULT_TTL = 60 * 2;

  static final String AUTH_URI_PING = "/auth/ping";
  static final String AUTH_URI_TOKEN = "/auth/_securitytokens";
  static final String AUTH_URI_PAY = "/auth/v1/pay";
  static final String AUTH_URI_VOID = "/auth/void";

  static final String COS_URI_PING = "/pay/ping";
  /**
   * The only path with a %s slot; getUrl fills it with the merchant ID.
   */
  static final String COS_URI_TOKEN = "/v2/merchant/%s/_securitytokens";
  static final String COS_URI_PAY = "/cos/v1/pay";
  static final String COS_URI_VOID = "/cos/v1/payment/void";

  public static class ServerPingResult {
    /**
     * Stays null unless a ping request to one of the hosts returned.
     */
    public String host = null;
    public int ttl = DEFAULT_TTL;
    public int ttlIdle = DEFAULT_TTL;
    public int idleTimeframe = DEFAULT_IDLE_TIMEFRAME;
  }

  public static ServerPingResult ping(Context ctx, CloverRequester requester, String primaryHost, String secondaryHost) {
    return ping(ctx, requester, primaryHost, secondaryHost, null);
  }

  public static ServerPingResult ping(Context ctx, CloverRequester requester, String primaryHost, String secondaryHost, Integer averagePaymentTimeframe) {
    ServerPingResult result = new ServerPingResult();
    // The cloud URI supplies the scheme; the authority and path are replaced for each host below.
    Uri uri = DeviceHttpClient.getCloudUri(ctx, "");

    // try primary first
    if (!TextUtils.isEmpty(primaryHost)) {
      try {
        uri = uri.buildUpon().encodedAuthority(primaryHost).encodedPath(AUTH_URI_PING)
            .build();
        String uriStr = uri.toString();
        ALog.d(ServerPing.class, "AUTH ping(primary): %s", uriStr);

        String response = sendPingRequest(requester, uriStr, averagePaymentTimeframe);

        // host is set as soon as the request returns, before parsing. A reply that fails to parse
        // therefore still counts as reached, keeps the secondary from being tried, and leaves the
        // TTLs at their defaults.
        result.host = primaryHost;

        ALog.d(ServerPing.class, "response from primary auth ping: %s", response);

        TtlResponse pingResponse = Json.mapper.readValue(response, TtlResponse.class);
        setResultTTLs(result, pingResponse);
      } catch (Exception e) {
        // The failure is only logged, and a null host lets the secondary be tried.
        ALog.w(ServerPing.class, "exception while pinging primary auth", e);
      }
    }

    // then try secondary if we don't have one yet.
    if (result.host == null && !TextUtils.isEmpty(secondaryHost) && secondaryHost != null) {
      try {
        uri = uri.buildUpon().encodedAuthority(secondaryHost).encodedPath(AUTH_URI_PING)
            .build();
        String uriStr = uri.toString();
        ALog.d(ServerPing.class, "AUTH ping(secondary): %s", uriStr);

        String response = sendPingRequest(requester, uriStr, averagePaymentTimeframe);

        result.host = secondaryHost;
        ALog.d(ServerPing.class, "response from secondary auth ping: %s", response);

        TtlResponse pingResponse = Json.mapper.readValue(response, TtlResponse.class);
        setResultTTLs(result, pingResponse);
      } catch (Exception e) {
        ALog.w(ServerPing.class, "exception while pinging secondary auth", e);
      }
    }

    return result;
  }

  private static String sendPingRequest(CloverRequester requester, String uriStr, Integer averagePaymentTimeframe) throws IOException {
    String reponse;
    // A null timeframe sends a GET; otherwise the ping is a POST with a JSON body.
    if (averagePaymentTimeframe == null) {
      reponse = requester.get(uriStr);
    } else {
      // The value is sent as a JSON string: 45 gives {"averagePaymentTimeframe":"45"}.
      reponse = requester.post(uriStr,
          "{\"averagePaymentTimeframe\":\"" + averagePaymentTimeframe + "\"}");
    }
    return reponse;
  }

  /**
   * Each field overwrites its default only when the response carries it; a null response changes
   * nothing.
   */
  private static void setResultTTLs(ServerPingResult result, TtlResponse pingResponse) {
    if (pingResponse != null) {
      if (pingResponse.ttl != null) {
        result.ttl = pingResponse.ttl;
      }
      if (pingResponse.ttlIdle != null) {
        result.ttlIdle = pingResponse.ttlIdle;
      }
      if (pingResponse.idleTimeframe != null) {
        result.idleTimeframe = pingResponse.idleTimeframe;
      }
    }
  }

  /**
   * Boxed so that missing JSON fields stay null and can be told apart from zero.
   */
  static class TtlResponse {
    public Integer ttl;
    public Integer ttlIdle;
    public Integer idleTimeframe;
  }

  public static String getAuthServerAvailableHost(Context ctx) {
    ContentResolver cr = ctx.getContentResolver();
    return CloverSettings.Merchant.getString(cr, "auth_server_available");
  }

  /**
   * Both templates are formatted when merchantId is non-empty; the auth paths have no %s, so
   * format returns them unchanged. With an available host, the URL is the cloud URI's scheme plus
   * that host and the auth path; otherwise it is the COS path alone, with no scheme or host.
   * Example: getTokenUrl(ctx, "m1") with no available host gives /v2/merchant/m1/_securitytokens.
   */
  private static String getUrl(Context ctx, String authUrl, String cosUrl, String merchantId) {
    String url;
    if (!TextUtils.isEmpty(merchantId)) {
      authUrl = String.format(authUrl, merchantId);
      cosUrl = String.format(cosUrl, merchantId);
    }

    // Read on every call, so a changed setting applies to the next URL built.
    String authAvailable = ServerPing.getAuthServerAvailableHost(ctx);
    if (!TextUtils.isEmpty(authAvailable)) {
      url = DeviceHttpClient.getCloudUri(ctx).buildUpon().encodedAuthority(authAvailable).encodedPath(authUrl).build().toString();
    } else {
      url = cosUrl;
    }

    return url;
  }

  public static String getPayUrl(Context ctx) {
    // Pay and void pass a null merchantId, so their paths are used exactly as written.
    return getUrl(ctx, AUTH_URI_PAY, COS_URI_PAY, null);
  }

  public static String getVoidUrl(Context ctx) {
    return getUrl(ctx, AUTH_URI_VOID, COS_URI_VOID, null);
  }

  public static String getTokenUrl(Context ctx, String merchantUuid) {
    return getUrl(ctx, AUTH_URI_TOKEN, COS_URI_TOKEN, merchantUuid);
  }
}
