package com.calvotro.core.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calvotro.core.CoreNetwork;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CloverRequester {

  static final String TAG = CloverRequester.class.getSimpleName();

  private final Context context;
  private final OkHttpClient httpClient;
  private final URL defaultBaseUrl;

  private CloverRequester(Context context, OkHttpClient httpClient, String urlString) {
    this.context = context;
    this.httpClient = httpClient;
    try {
      // We expect urlString to be something like https://host.example:1234/, so toBaseURL reduces
      // it to just scheme, host, and port.  Otherwise, URL interprets the path element as a
      // context instead of just a path, which makes no sense in this context.
      this.defaultBaseUrl = toBaseURL(urlString);
    } catch (URISyntaxException | MalformedURLException e) {
      throw new IllegalArgumentException("Invalid urlString param: " + urlString, e);
    }
  }

  private static URL toBaseURL(String urlString) throws URISyntaxException, MalformedURLException {
    URL fallbackUrl = new URI(urlString).toURL();
    return new URL(fallbackUrl.getProtocol(), fallbackUrl.getHost(), fallbackUrl.getPort(), "", null);
  }

  /**
   * Execute the given request.
   *
   * @param cloverRequest the request to execute
   * @return the response body
   * @throws RequestFailureException if the network is unavailable, the call fails or the server returns an error
   */
  public String exec(Request cloverRequest) throws RequestFailureException {
    // A null method is rejected here, before execute() switches on it, where it would throw
    // NullPointerException.
    if (cloverRequest == null || cloverRequest.getMethod() == null) {
      throw new IllegalArgumentException("null request or invalid request type");
    }

    // handleResponse always closes the response, whether the status is a success or not.
    return handleResponse(cloverRequest, execute(cloverRequest));
  }

  /**
   * Resolve the given request URI.  If the URI is relative, it will be resolved against the default
   * baseUrl given to the constructor.  If it is absolute, it will be returned as-is.  This mimics
   * the behavior of {@link URI#resolve(URI)}, combined with {@link URI#toURL()}.
   *
   * @param uriString absolute or relative request URI
   * @return a fully resolved URL to use when making a request
   */
  public URL resolve(String uriString) {
    try {
      URI uri = URI.create(uriString);

      if (uri.isAbsolute()) {
        return uri.toURL();
      }

      return new URL(defaultBaseUrl, uriString);
    } catch (MalformedURLException e) {
      // URI.create already throws IllegalArgumentException for bad syntax, so both kinds of bad
      // input reach the caller as the same exception type.
      throw new IllegalArgumentException(e);
    }
  }

  public boolean isNetworkDisconnected() {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // No active network counts as disconnected, not as unknown.
    return activeNetworkInfo == null || !activeNetworkInfo.isConnected();
  }

  private Response execute(Request cloverReq) throws RequestFailureException {
    // The URL is resolved before the connectivity check, so a bad URL throws
    // IllegalArgumentException even when offline.
    URL url = resolve(cloverReq.getUrl());

    if (isNetworkDisconnected()) {
      throw new RequestFailureException(RequestFailure.createNetworkDisconnectedFailure(cloverReq));
    }

    okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url);
    // Null when the request has no body. GET, DELETE and HEAD ignore it; POST and PUT send an
    // empty body instead, since OkHttp rejects a null one for them.
    RequestBody body = toRequestBody(cloverReq);

    populateHeaders(request, cloverReq.getAccountId(), cloverReq.isTesting());
    populateOptionalHeaders(cloverReq, request);

    switch (cloverReq.getMethod()) {
      case POST:
        request.post(body != null ? body : RequestBody.create((MediaType) null, new byte[0]));
        break;
      case PUT:
        request.put(body != null ? body : RequestBody.create((MediaType) null, new byte[0]));
        break;
      case GET:
        request.get();
        break;
      case DELETE:
        request.delete();
        break;
      case HEAD:
        request.head();
        break;
      default:
        throw new IllegalArgumentException("Unsupported method: " + cloverReq.getMethod());
    }

    try {
      return httpClient.newCall(request.build()).execute();
    } catch (IOException e) {
      throw new RequestFailureException(RequestFailure.createNetworkErrorFailure(cloverReq, e));
    }
  }

  private RequestBody toRequestBody(Request cloverReq) {
    RequestBody body = null;

    if (cloverReq.getBody() != null) {
      MediaType mediaType = null;
      if (cloverReq.getContentType() != null) {
        mediaType = buildMediaType(cloverReq.getContentType(), cloverReq.getEncrypted());
      }

      // An explicit content type that OkHttp cannot parse silently falls back to JSON, with the
      // encrypted marker still applied.
      mediaType = mediaType != null ? mediaType : buildJsonMediaType(cloverReq);

      body = RequestBody.create(mediaType, cloverReq.getBody());
    }

    return body;
  }

  private MediaType buildJsonMediaType(Request cloverRequest) {
    return buildMediaType("application/json; charset=utf-8", cloverRequest.getEncrypted());
  }

  private MediaType buildMediaType(String initialContentType, boolean encrypted) {
    StringBuilder bob = new StringBuilder(initialContentType);
    if (encrypted) {
      bob.append("; encrypted=pgp");
    }

    return MediaType.parse(bob.toString());
  }

  private void populateOptionalHeaders(Request cloverRequest, okhttp3.Request.Builder request) {
    // Uses addHeader, so a name repeated in the array is sent once per occurrence.
    if (cloverRequest.getOptionalHeaders() != null && cloverRequest.getOptionalHeaders().length > 0) {
      for (Header header : cloverRequest.getOptionalHeaders()) {
        request.addHeader(header.getName(), header.getValue());
      }
    }
  }

  private void populateHeaders(okhttp3.Request.Builder request, String employeeId, boolean testing) {
    // header() replaces any earlier value. Optional headers are added after this, so one with the
    // same name is sent as well, not instead.
    if (!TextUtils.isEmpty(employeeId)) {
      request.header("X-Clover-Account-Id", employeeId);
    }

    if (testing) {
      request.header("X-Clover-Pay-Testing", String.valueOf(true));
    }
  }

  public static boolean isStatusSuccess(int statusCode) {
    // Integer division, so 200 through 299 count as success; 199 and 300 do not.
    return (statusCode / 100 == 2);
  }

  private String handleResponse(Request request, Response response) throws RequestFailureException {
    try {
      if (!isStatusSuccess(response.code())) {
        String bodyString = null;
        try {
          // A body read failure must not hide the HTTP error, so the failure is built with a null
          // body.
          bodyString = readBody(request, response);
        } catch (Exception e) {
          // Ignored.  Just proceed to the http error failure.
        }
        throw new RequestFailureException(RequestFailure.createHttpErrorFailure(request, response, bodyString));
      }

      return readBody(request, response);
    } finally {
      // Runs on both success and error paths, releasing the connection after the body has been
      // read.
      response.close();
    }
  }

  private String readBody(Request request, Response response) throws RequestFailureException {
    ResponseBody body = response.body();
    // A missing body yields null instead of an empty string.
    if (body == null) return null;

    try {
      // string() reads the whole body into memory.
      return body.string();
    } catch (IOException e) {
      throw new RequestFailureException(RequestFailure.createNetworkErrorFailure(request, e));
    }
  }

  public static class Builder {
    private final Context context;
    private OkHttpClient httpClient;
    private String baseUrl;
    private Long keepAliveDuration;
    private TimeUnit keepAliveUnit;

    public Builder(Context context) {
      // Holds the application context so the requester does not keep an Activity alive.
      this.context = context.getApplicationContext();
    }

    public CloverRequester build() {
      CoreNetwork network = CoreNetwork.getInstance(context);

      if (httpClient == null) {
        httpClient = network.okHttpClient();
      }

      if (baseUrl == null) {
        baseUrl = network.baseURL();
      }

      // If we were called to adjust connection pool, let's do that now.
      if (keepAliveDuration != null) {
        // connectionCount() is the current number of pooled connections, not a configured maximum.
        // It may be 0, which would create a pool that keeps no idle connections.
        int maxConnections = httpClient.connectionPool().connectionCount();
        httpClient = httpClient.newBuilder()
            .connectionPool(new ConnectionPool(maxConnections, keepAliveDuration, keepAliveUnit))
            .build();
      }

      return new CloverRequester(context, httpClient, baseUrl);
    }
  }

}
