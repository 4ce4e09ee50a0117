/*
 * Wraps a DefaultHttpClient as an HttpClient for device requests. newInstance reads timeouts and
 * target flags from CloverConfig, then builds the params, an https/http scheme registry and a
 * pooled connection manager. The private constructor then installs interceptors and keep-alive and
 * user-token strategies on the delegate. Every request passes an interceptor that refuses the main
 * thread, adds or strips identifying headers depending on whether the target is secure, and logs
 * the request. A response interceptor logs the response and, on eng builds with verbose logging,
 * buffers and replaces its body, while each execute overload forwards to the delegate and logs the
 * elapsed time. Target flags and the component name are static, so the last newInstance call sets
 * them for every instance; callers are expected to call close, or finalize logs a leak.
 */
package com.calvotro.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calvotro.common.util.SystemProperties;
import com.calvotro.config.C;
import com.calvotro.config.CloverConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.UnsupportedCharsetException;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class DeviceHttpClient extends DeviceClient implements Closeable, HttpClient {

  /**
   * True only on "eng" builds; it gates header and body logging in logRequest and logResponse,
   * while the request line and status line are logged on every build.
   */
  private static final boolean IS_ENG_BUILD = "eng".equals(Build.TYPE);

  private static final String TAG = "DeviceHttpClient";

  /**
   * Set by every newInstance call from the Context's simple class name and prefixed to each log
   * line; being static, the most recent client creation changes the prefix for all existing
   * clients.
   */
  private static String sComponentName;
  /**
   * Both flags are static, overwritten by each newInstance call and read by the request
   * interceptor on every request, so they reflect the config loaded last, not necessarily the
   * config of the client sending the request.
   */
  private static boolean isProdTarget = true;
  private static boolean isLocalTarget = false;
  private static final HttpVersion HTTP_VERSION = HttpVersion.HTTP_1_1;
  private static final SecureRandom sSecureRandom = new SecureRandom();

  static {
    // Seed the generator up front
    sSecureRandom.nextBytes(new byte[0]);
  }

  private final HttpClient delegate;

  /**
   * Keep-alive in milliseconds, used when the server gives none and as the cap on any longer
   * server value.
   */
  private long mKeepAliveDuration = 15000L;

  /**
   * Model and build id are URI-encoded so spaces or slashes in them cannot split the token;
   * getHttpParams appends a space and the package-version string.
   */
  public static final String USER_AGENT_PREFIX =
      "clover/A/" + Uri.encode(Build.MODEL) + "/" + Uri.encode(Build.ID);

  /**
   * Builds the SSL socket factory from the config and hands it to the two-argument factory.
   */
  public static DeviceHttpClient newInstance(final Context context) {
    CloverConfig config = CloverConfig.instance(context);
    return newInstance(context, getSocketFactory(config, context));
  }

  public static DeviceHttpClient newInstance(final Context context, final SSLSocketFactory sslSocketFactory) {
    sComponentName = context.getClass().getSimpleName();

    // Get the config
    CloverConfig config = CloverConfig.instance(context);
    isProdTarget = config.isProd();
    isLocalTarget = "local".equalsIgnoreCase(config.getTarget());
    // Timeouts come from config in milliseconds; either missing value falls back to 60000 ms, one
    // minute.
    Integer connectionTimeout = config.get(C.integer.timeout_connect);
    Integer socketTimeout = config.get(C.integer.timeout_read);

    if (connectionTimeout == null)
      connectionTimeout = 60000;
    if (socketTimeout == null)
      socketTimeout = 60000;

    // Return the client
    HttpParams params = getHttpParams(connectionTimeout, socketTimeout, getPackageNameAndVersion(context));
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    // HTTPS uses the supplied factory on port 443 and plain HTTP uses port 80; no other scheme is
    // registered.
    schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    // The same params object carries the pool limits read by the connection manager and the
    // protocol settings read by the client.
    ClientConnectionManager connectionManager = new CloverThreadSafeClientConnManager(params, schemeRegistry);
    return new DeviceHttpClient(connectionManager, params);
  }

  /**
   * Runs before each request is sent. Device id, auth token and merchant id are sent only when
   * sendSensitiveCleartextHeaders is true; otherwise they are removed, even if the caller set
   * them.
   */
  private static final HttpRequestInterceptor sThreadCheckInterceptor = new HttpRequestInterceptor() {
    @Override
    public void process(final HttpRequest request, HttpContext context) {

      // The target host comes from the execution context attribute HttpClient fills before
      // interceptors run; only its scheme decides isSecure.
      final HttpHost targetHost = (HttpHost) context.getAttribute("http.target_host");
      boolean isSecure = "https".equalsIgnoreCase(targetHost.getSchemeName());


      // SECURITY:
      // Only send cleartext sensitive info to secure servers or if explicitly
      // told to do so, or if the config targets local.
      boolean allowSensitiveCleartextHeaders =
          SystemProperties.getBoolean("persist.allow_http_auth_tokens", false) &&
              !isProdTarget;

      // Trace: https gives true; http to a local target gives true; http to a non-prod target with
      // the property set gives true; http to prod gives false.
      boolean sendSensitiveCleartextHeaders =
          isSecure || allowSensitiveCleartextHeaders || isLocalTarget;

      // Only plain http to a non-local target is logged: a warning when the sensitive headers will
      // be stripped, a debug line when the property allowed them.
      if (!isSecure && !isLocalTarget) {
        if (! sendSensitiveCleartextHeaders) {
          Log.w(TAG, sComponentName + " SECURITY ALERT: Using unencrypted HTTP. All data can be read by third parties!");
          Log.d(TAG, sComponentName + " To send auth tokens over unencrpyted http, run the command adb shell setprop persist.allow_http_auth_tokens true");
        } else {
          Log.d(TAG, sComponentName + "Sending auth token over unencrpyted HTTP");
        }
      }

      // Rejects requests made on the main looper thread; threads with no looper (myLooper null)
      // pass. The exception leaves execute before anything is sent, after the warnings above have
      // already been logged.
      if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
        throw new RuntimeException("This thread forbids HTTP requests");
      }

      // Attach X-Clover-Device header
      if (sendSensitiveCleartextHeaders) {
        // setHeader replaces any device id the caller set, unlike the auth token below, which
        // keeps a caller's value; a null id leaves the request as it is.
        String deviceId = getDeviceId();
        if (deviceId != null) {
          request.setHeader("X-Clover-Device", deviceId);
        }
      } else {
        request.removeHeaders("X-Clover-Device");
      }

      if (sendSensitiveCleartextHeaders) {
        String token = getToken();
        // A null or empty token adds nothing, and an existing X-Clover-Auth-Token header is left
        // in place.
        if (!TextUtils.isEmpty(token) && !request.containsHeader("X-Clover-Auth-Token")) {
          request.setHeader("X-Clover-Auth-Token", token);
        }
      } else {
        request.removeHeaders("X-Clover-Auth-Token");
      }

      // Add an X-Clover-Request-Id if this request doesn't already have one
      if (!request.containsHeader("X-Clover-Request-Id")) {
        // Request id, time and serial are added only when absent and are never stripped, whatever
        // the scheme.
        request.setHeader("X-Clover-Request-Id", UUID.randomUUID().toString());
      }

      // Add an X-Clover-Time with the current device time
      if (!request.containsHeader("X-Clover-Time")) {
        // Device wall-clock time in epoch milliseconds at the moment the interceptor runs.
        request.setHeader("X-Clover-Time", Long.toString(System.currentTimeMillis()));
      }

      // Attach X-Clover-Device-Serial header
      if (!request.containsHeader("X-Clover-Device-Serial")) {
        request.setHeader("X-Clover-Device-Serial", Build.SERIAL);
      }

      if (sendSensitiveCleartextHeaders) {
        String merchantId = getMerchantId();
        if (merchantId != null) {
          request.setHeader("X-Clover-Merchant-Id", merchantId);
        }
      } else {
        request.removeHeaders("X-Clover-Merchant-Id");
      }

      // Logged last so the logged headers are the final set sent.
      logRequest(request);
    }
  };

  /**
   * Runs before execute returns, so an entity replaced in logResponse is the one the caller reads.
   */
  private static final HttpResponseInterceptor sHttpResponseInterceptor = new HttpResponseInterceptor() {
    @Override
    public void process(HttpResponse response, HttpContext context) {
      logResponse(response);
    }
  };

  private static HttpParams getHttpParams(
      Integer connectionTimeout, Integer socketTimeout, String packageNameAndVersion) {
    // Redirects are not followed, so 3xx responses reach the caller; waiting for a pooled
    // connection uses the connect timeout; the pool holds at most 5 connections in total and 3 per
    // route.
    final HttpParams params = new BasicHttpParams();
    // HttpProtocolParams
    HttpProtocolParams.setUserAgent(params, USER_AGENT_PREFIX + " " + packageNameAndVersion);
    HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
    HttpProtocolParams.setVersion(params, HTTP_VERSION);
    // HttpClientParams
    HttpClientParams.setRedirecting(params, false);
    // HttpConnectionParams
    HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
    // HttpConnectionParams
    HttpConnectionParams.setSoTimeout(params, socketTimeout);
    // HttpConnectionParams
    HttpConnectionParams.setSocketBufferSize(params, 8192);
    // HttpConnectionParams
    HttpConnectionParams.setStaleCheckingEnabled(params, true);
    // ConnManagerParams
    ConnManagerParams.setTimeout(params, connectionTimeout);
    // ConnManagerParams
    ConnManagerParams.setMaxTotalConnections(params, 5);
    // ConnManagerParams
    ConnManagerParams.setMaxConnectionsPerRoute(
        params, new ConnPerRouteBean(3));
    return params;
  }

  /**
   * One per instance and non-null until closed; close and finalize both clear it, so the shutdown
   * and the leak log each happen at most once. Created with the instance, so its stack trace
   * records where the client was built.
   */
  private RuntimeException mLeakedException =
      new IllegalStateException("DeviceHttpClient created and never closed");

  private DeviceHttpClient(ClientConnectionManager conman, HttpParams params) {
    // The anonymous subclass overrides the factory methods DefaultHttpClient calls lazily the
    // first time it needs each component.
    this.delegate = new DefaultHttpClient(conman, params) {
      // override to put our own stuff in
      @Override
      protected BasicHttpProcessor createHttpProcessor() {
        BasicHttpProcessor processor = super.createHttpProcessor();
        // Appended after the library's default interceptors, so headers those add are already
        // present when this one logs the request.
        processor.addRequestInterceptor(sThreadCheckInterceptor);
        processor.addResponseInterceptor(sHttpResponseInterceptor);
        return processor;
      }


      // override to leave out the cookie store
      @Override
      protected HttpContext createHttpContext() {
          // No cookie store attribute is set, so cookies from responses are neither kept nor sent
          // on later requests.
          HttpContext context = new BasicHttpContext();
          context.setAttribute(ClientContext.AUTHSCHEME_REGISTRY, getAuthSchemes());
          context.setAttribute(ClientContext.COOKIESPEC_REGISTRY, getCookieSpecs());
          context.setAttribute(ClientContext.CREDS_PROVIDER, getCredentialsProvider());
          return context;
      }

      @Override
      protected ConnectionKeepAliveStrategy createConnectionKeepAliveStrategy() {
        return new DefaultConnectionKeepAliveStrategy() {
          @Override
          public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
            // Trace with the 15000 ms default: no server value (-1) gives 15000, a server 30000 is
            // capped to 15000, and a server 5000 stays 5000.
            long duration = super.getKeepAliveDuration(response, context);

            if (duration <= 0) {
              // A zero or negative mKeepAliveDuration is returned as is here.
              duration = mKeepAliveDuration;  // fall back to our default
            } else if (mKeepAliveDuration > 0 && mKeepAliveDuration <= duration) {
              // When mKeepAliveDuration is zero or negative, the server's positive value is kept
              // uncapped.
              duration = mKeepAliveDuration;  // cap the server's value at ours
            }

            return duration;
          }
        };
      }

      @Override
      protected UserTokenHandler createUserTokenHandler() {
        return new UserTokenHandler() {
          @Override
          public Object getUserToken(HttpContext context) {
            // No user token, so pooled connections can be reused
            return null;
          }
        };
      }
    };
  }

  @Override
  protected void finalize() throws Throwable {
    // Logs the stack trace captured at construction, pointing at where an unclosed client was
    // created; the connection manager is not shut down here.
    super.finalize();
    if (mLeakedException != null) {
      Log.e(TAG, "Leak found", mLeakedException);
      mLeakedException = null;
    }
  }

  public void close() {
    // Only the first call shuts the pool down; later calls do nothing.
    if (mLeakedException != null) {
      getConnectionManager().shutdown();
      mLeakedException = null;
    }
  }

  public HttpParams getParams() {
    // Returns the delegate's live params, so changes made through it apply to later requests.
    return delegate.getParams();
  }

  public ClientConnectionManager getConnectionManager() {
    return delegate.getConnectionManager();
  }

  public HttpResponse execute(HttpUriRequest httpUriRequest) throws IOException,
      ClientProtocolException {
    // Timing is logged in finally, so it is logged even when execute throws; it covers connecting,
    // the interceptors and reading the response head, but not the body, which the caller reads
    // later.
    final long s = System.currentTimeMillis();
    try {
      return delegate.execute(httpUriRequest);
    } finally {
      logInfo(httpUriRequest.getRequestLine().toString() + " took: " + String.valueOf(System.currentTimeMillis() - s) + "ms");
    }
  }

  public HttpResponse execute(HttpUriRequest httpUriRequest, HttpContext httpContext) throws IOException,
      ClientProtocolException {
    final long s = System.currentTimeMillis();
    try {
      return delegate.execute(httpUriRequest, httpContext);
    } finally {
      logInfo(httpUriRequest.getRequestLine().toString() + " took: " + String.valueOf(System.currentTimeMillis() - s) + "ms");
    }
  }

  public HttpResponse execute(HttpHost httpHost, HttpRequest httpRequest) throws IOException,
      ClientProtocolException {
    final long s = System.currentTimeMillis();
    try {
      return delegate.execute(httpHost, httpRequest);
    } finally {
      logInfo(httpRequest.getRequestLine().toString() + " took: " + String.valueOf(System.currentTimeMillis() - s) + "ms");
    }
  }

  public HttpResponse execute(HttpHost httpHost, HttpRequest httpRequest, HttpContext httpContext) throws IOException,
      ClientProtocolException {
    final long s = System.currentTimeMillis();
    try {
      return delegate.execute(httpHost, httpRequest, httpContext);
    } finally {
      logInfo(httpRequest.getRequestLine().toString() + " took: " + String.valueOf(System.currentTimeMillis() - s) + "ms");
    }
  }

  public <T> T execute(HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler) throws IOException,
      ClientProtocolException {
    final long s = System.currentTimeMillis();
    try {
      // With a ResponseHandler the delegate runs the handler before returning, so the logged time
      // includes the handler's work on the body.
      return delegate.execute(httpUriRequest, responseHandler);
    } finally {
      logInfo(httpUriRequest.getRequestLine().toString() + " took: " + String.valueOf(System.currentTimeMillis() - s) + "ms");
    }
  }

  public <T> T execute(HttpUriRequest httpUriRequest, ResponseHandler<? extends T> responseHandler,
      HttpContext httpContext) throws IOException, ClientProtocolException {
    final long s = System.currentTimeMillis();
    try {
      return delegate.execute(httpUriRequest, responseHandler, httpContext);
    } finally {
      logInfo(httpUriRequest.getRequestLine().toString() + " took: " + String.valueOf(System.currentTimeMillis() - s) + "ms");
    }
  }

  public <T> T execute(HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler)
      throws IOException, ClientProtocolException {
    final long s = System.currentTimeMillis();
    try {
      return delegate.execute(httpHost, httpRequest, responseHandler);
    } finally {
      logInfo(httpRequest.getRequestLine().toString() + " took: " + String.valueOf(System.currentTimeMillis() - s) + "ms");
    }
  }

  public <T> T execute(HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> responseHandler,
      HttpContext httpContext) throws IOException, ClientProtocolException {
    final long s = System.currentTimeMillis();
    try {
      return delegate.execute(httpHost, httpRequest, responseHandler, httpContext);
    } finally {
      logInfo(httpRequest.getRequestLine().toString() + " took: " + String.valueOf(System.currentTimeMillis() - s) + "ms");
    }
  }

  /**
   * Reads the base URI stored under C.uri.internal in the config.
   */
  public static Uri getCloudUri(Context context) {
    CloverConfig config = CloverConfig.instance(context);
    return config. get(C.uri.internal);
  }

  /**
   * The path resolved against the cloud URI: a path starting with / replaces the URI's path.
   */
  public static Uri getCloudUri(Context context, String path) {
    // Resolved with java.net.URI rules: with a base path "/a/b", "c" gives "/a/c" and "/c" gives
    // "/c"; query and host of the base are handled the same way.
    return Uri.parse(URI.create(getCloudUri(context).toString()).resolve(path).toString());
  }

  /**
   * Returns "package-versionCode", such as "pkg-42", or the bare package name when the package
   * info is not found.
   */
  private static String getPackageNameAndVersion(Context context) {
    final PackageManager pm = context.getPackageManager();
    String packageAndVersion = context.getPackageName();
    try {
      final PackageInfo pi = pm.getPackageInfo(packageAndVersion, 0);
      packageAndVersion += "-" + pi.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      // Unable to get version, ignore
    }
    return packageAndVersion;
  }

  private static InputStream getResponseContent(HttpResponse response) throws IOException {
    // Only the first Content-Encoding header is checked, and any value containing "gzip" wraps the
    // stream in a decompressor.
    InputStream is = response.getEntity().getContent();
    Header header = response.getFirstHeader(HTTP.CONTENT_ENCODING);
    if (header != null) {
      String headerValue = header.getValue();
      if (headerValue.contains("gzip")) {
        is = decompress(is);
      }
    }
    return is;
  }

  /**
   * Closing the GZIP stream writes the trailer, which must happen before toByteArray; on
   * IOException the trace is printed and whatever bytes were written are returned.
   */
  static byte[] compress(byte[] data) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      GZIPOutputStream gzp = new GZIPOutputStream(bos);
      gzp.write(data);
      gzp.close();
    } catch (final IOException e) {
      e.printStackTrace();
    }
    return bos.toByteArray();
  }

  /**
   * GZIPInputStream reads the gzip header in its constructor, so a stream that is not gzip fails
   * here; the trace is printed and null is returned.
   */
  private static InputStream decompress(InputStream is) {
    InputStream inis = null;
    try {
      inis = new GZIPInputStream(is);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return inis;
  }

  /**
   * Reads 1024-byte chunks until read returns 0 or -1, closes the stream in finally even on
   * failure, and decodes with the named charset; an unknown name throws
   * UnsupportedEncodingException, an IOException.
   */
  private static String is2Str(InputStream nis, String encode) throws IOException {
    ByteArrayOutputStream bas = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    try {
      int ch = 0;
      while ((ch = nis.read(buffer, 0, buffer.length)) > 0) {
        bas.write(buffer, 0, ch);
      }
    } finally {
      nis.close();
    }
    return new String(bas.toByteArray(), encode);
  }

  /**
   * Returns null for a null stream. The charset is the first Content-Type element's charset
   * parameter, else UTF-8: "text/plain; charset=ISO-8859-1" gives ISO-8859-1, "text/plain" gives
   * UTF-8.
   */
  private static String is2Str(InputStream nis, HttpResponse httpResponse) throws IOException {
    String result = null;
    if (nis != null) {
      String charset = HTTP.UTF_8; // 默认编码
      HttpEntity entity = httpResponse.getEntity();
      if (entity.getContentType() != null) {
        HeaderElement[] values = entity.getContentType().getElements();
        if (values.length > 0) {
          NameValuePair param = values[0].getParameterByName("charset");
          if (param != null) {
            charset = param.getValue();
            charset = (charset == null) ? HTTP.UTF_8 : charset; // 默认编码
          }
        }
      }
      result = is2Str(nis, charset);
    }
    return result;
  }

  /**
   * Builds a replacement body because reading the original consumed its stream. A gzip response is
   * recompressed from result.getBytes(), which uses the platform default charset, and that entity
   * carries no content type. Returns null when the charset is not supported.
   */
  private static AbstractHttpEntity createEntity(HttpResponse httpResponse, String result) {
    AbstractHttpEntity res = null;
    try {
      String charset = EntityUtils.getContentCharSet(httpResponse.getEntity());
      AbstractHttpEntity newBody = new StringEntity(result, charset != null ? charset : HTTP.UTF_8);
      newBody.setContentType(httpResponse.getEntity().getContentType());
      Header header = httpResponse.getFirstHeader(HTTP.CONTENT_ENCODING);
      if (header != null) {
        String headerValue = header.getValue();
        if (headerValue.contains("gzip")) {
          newBody = new ByteArrayEntity(compress(result.getBytes()));
        }
      }
      res = newBody;
    } catch (UnsupportedCharsetException e) {
      Log.w(TAG, e);
    }

    return res;
  }

  private static void logRequest(HttpRequest request) {
    logInfo(">> " + request.getRequestLine().toString());
    if (IS_ENG_BUILD) {
      // The auth token value is replaced; every other header, including merchant id and device id,
      // is logged in full.
      for (Header header : request.getAllHeaders()) {
        // keep the auth token out of the log
        if ("X-Clover-Auth-Token".equalsIgnoreCase(header.getName())) {
          logDebug(">> " + header.getName() + ": <redacted>");
        } else {
          logDebug(">> " + header.toString());
        }
      }
      // body
      if (Log.isLoggable(TAG, Log.VERBOSE)) {
        // Bodies are logged only at VERBOSE on eng builds and only for requests that carry an
        // entity.
        if (request instanceof HttpEntityEnclosingRequest) {
          HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
          if (entity != null) {
            String copy = "<non-repeatable request entity>";
            // Non-repeatable entities are not read, since writeTo would consume a body that still
            // has to be sent.
            if (entity.isRepeatable()) {
              ByteArrayOutputStream baos = new ByteArrayOutputStream((int) entity.getContentLength());
              try {
                entity.writeTo(baos);
              } catch (IOException e) {
                Log.i(TAG, "unable to copy request entity", e);
              }
              copy = baos.toString();
            }
            logInfo("------------------------------------------------------------");
            logInfo(copy);
            logInfo("------------------------------------------------------------");
          }
        }
      }
    }
  }

  private static void logResponse(HttpResponse response) {
    // The status line is logged on every build; headers and body only on eng builds.
    logInfo("<< " + response.getStatusLine().toString());
    if (IS_ENG_BUILD) {
      for (Header header : response.getAllHeaders()) {
        logDebug("<< " + header.toString());
      }
      // body
      if (Log.isLoggable(TAG, Log.VERBOSE) && response.getEntity() != null) {
        String result = null;
        try {
          // Reading the body here consumes the stream, which is why the entity is replaced below.
          InputStream is = getResponseContent(response);
          result = is2Str(is, response);
        } catch (IOException e) {
          e.printStackTrace();
        }
        if (result == null) {
          // A single space stands in when reading failed or gave null, so the length and paging
          // below work and a body is still set.
          result = " ";
        }
        response.setEntity(createEntity(response, result));

        logInfo("------------------------------------------------------------");
        // Pages keep each log call under 4000 characters; for length 9000 the loop logs 0-4000 and
        // 4000-8000, stops as 12000 is not below 9000, and the tail logs 8000-9000.
        int pageSize = 4000;
        int length = result.length();
        logInfo("[response.length=" + length + "]");
        int start = 0;
        while (start + pageSize < length) {
          String p = result.substring(start, start + pageSize);
          logInfo(p);
          start += pageSize;
        }
        if (start < length) {
          String p = result.substring(start);
          logInfo(p);
        }
        logInfo("------------------------------------------------------------");
      }
    }

  }

  private static void logInfo(String message) {
    Log.i(TAG, sComponentName + " " + message);
  }

  private static void logDebug(String message) {
    Log.d(TAG, sComponentName + " " + message);
  }
}
