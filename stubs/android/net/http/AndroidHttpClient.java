// Stands in for android.net.http.AndroidHttpClient of Android's legacy Apache HTTP library (org.apache.http.legacy), which android-all 15 lacks.
package android.net.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * An HttpClient with the given user agent, 60 s timeouts, no redirects and a thread-safe
 * connection pool; close() shuts the pool down.
 */
public final class AndroidHttpClient implements HttpClient {
  private static final int TIMEOUT_MS = 60 * 1000;

  private final HttpClient delegate;

  private AndroidHttpClient(ClientConnectionManager manager, HttpParams params) {
    delegate = new DefaultHttpClient(manager, params);
  }

  /**
   * The context is ignored in this stub; Android's AndroidHttpClient uses it for an SSL session
   * cache.
   */
  public static AndroidHttpClient newInstance(String userAgent, Context context) {
    return newInstance(userAgent);
  }

  public static AndroidHttpClient newInstance(String userAgent) {
    HttpParams params = new BasicHttpParams();
    HttpConnectionParams.setStaleCheckingEnabled(params, false);
    HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
    HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
    HttpClientParams.setRedirecting(params, false);
    HttpProtocolParams.setUserAgent(params, userAgent);
    // The default scheme registry serves https here. Android's client instead registers its own
    // SSL socket factory with a handshake timeout, and it refuses requests made on the main looper
    // thread, which this stub does not check.
    return new AndroidHttpClient(new ThreadSafeClientConnManager(SchemeRegistryFactory.createDefault()), params);
  }

  public void close() {
    getConnectionManager().shutdown();
  }

  public HttpParams getParams() {
    return delegate.getParams();
  }

  public ClientConnectionManager getConnectionManager() {
    return delegate.getConnectionManager();
  }

  public HttpResponse execute(HttpUriRequest request) throws IOException {
    return delegate.execute(request);
  }

  public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
    return delegate.execute(request, context);
  }

  public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
    return delegate.execute(target, request);
  }

  public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
    return delegate.execute(target, request, context);
  }

  public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
    return delegate.execute(request, handler);
  }

  public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context)
      throws IOException {
    return delegate.execute(request, handler, context);
  }

  public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler) throws IOException {
    return delegate.execute(target, request, handler);
  }

  public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> handler,
      HttpContext context) throws IOException {
    return delegate.execute(target, request, handler, context);
  }
}
