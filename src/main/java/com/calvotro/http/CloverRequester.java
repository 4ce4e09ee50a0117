/*
 * Each public get, post, put and delete overload ends in execute, which first has setHeaders set
 * the headers and then has handleResponse turn the client's answer into a body or an exception. A
 * convenience overload that takes no account id passes null and testing false. GET and DELETE pass
 * a null content type, so they never get a Content-Type header. Instances are built only through
 * getInstance.
 */
package com.calvotro.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Sends requests through a DeviceHttpClient. Relative URLs are resolved against the cloud URI; the
 * answer's body is returned for a 2xx status, any other status is thrown as HttpResponseException.
 * Call close() when done, which closes the client.
 */
public class CloverRequester implements Closeable {
  /**
   * post(CloverRequest) uses this when the request sets no content type, and put always uses it.
   */
  private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

  private final Context context;
  private final DeviceHttpClient client;

  private CloverRequester(Context context, DeviceHttpClient client) {
    this.context = context;
    this.client = client;
  }

  /**
   * The new DeviceHttpClient belongs to this requester: close() closes it.
   */
  public static CloverRequester getInstance(Context context) {
    return getInstance(context, DeviceHttpClient.newInstance(context));
  }

  /**
   * The caller's client is also closed by close(); the application context is kept for resolve.
   */
  public static CloverRequester getInstance(Context context, DeviceHttpClient client) {
    return new CloverRequester(context.getApplicationContext(), client);
  }

  public String get(String url) throws IOException {
    return get(url, null, false);
  }

  public String get(String url, String accountId, boolean testing) throws IOException {
    // A null accountId and false testing make setHeaders add neither header.
    return get(new CloverRequest.GetBuilder().url(url).accountId(accountId).testing(testing).build());
  }

  public String get(CloverRequest request) throws IOException {
    return execute(new HttpGet(resolve(request.getUrl())), request.getAccountId(), null,
        request.getOptionalHeaders(), false, request.isTesting());
  }

  public String post(String url, String body) throws IOException {
    return post(url, body, null, false, false);
  }

  public String post(String url, String body, String accountId, Boolean encrypted, boolean testing) throws IOException {
    // A null encrypted counts as false.
    return post(new CloverRequest.PostBuilder().url(url).body(body).accountId(accountId)
        .encrypted(encrypted != null && encrypted).testing(testing).build());
  }

  /**
   * With a null contentType no Content-Type header is set, and encrypted then changes nothing, as
   * it only marks the content type.
   */
  public String post(String url, HttpEntity entity, String accountId, boolean encrypted, boolean testing,
      String contentType) throws IOException {
    HttpPost post = new HttpPost(resolve(url));
    post.setEntity(entity);
    return execute(post, accountId, contentType, null, encrypted, testing);
  }

  public String post(CloverRequest request) throws IOException {
    HttpPost post = new HttpPost(resolve(request.getUrl()));
    // An HttpEntity on the request wins over its body string, which is encoded as UTF-8.
    post.setEntity(request.getHttpEntity() != null ? request.getHttpEntity() : new StringEntity(request.getBody(), HTTP.UTF_8));
    String contentType = request.getContentType() != null ? request.getContentType() : JSON_CONTENT_TYPE;
    return execute(post, request.getAccountId(), contentType, request.getOptionalHeaders(),
        request.getEncrypted(), request.isTesting());
  }

  public String put(String url, String body) throws IOException {
    HttpPut put = new HttpPut(resolve(url));
    put.setEntity(new StringEntity(body, HTTP.UTF_8));
    // PUT never sends account, testing or encryption headers.
    return execute(put, null, JSON_CONTENT_TYPE, null, false, false);
  }

  public String delete(String url) throws IOException {
    return delete(url, null);
  }

  public String delete(String url, String accountId) throws IOException {
    return execute(new HttpDelete(resolve(url)), accountId, null, null, false, false);
  }

  @Override
  public void close() throws IOException {
    client.close();
  }

  private URI resolve(String url) {
    URI uri = URI.create(url);
    return uri.isAbsolute() ? uri : URI.create(DeviceHttpClient.getCloudUri(context, url).toString());
  }

  private String execute(HttpUriRequest request, String accountId, String contentType, Header[] optionalHeaders,
      boolean encrypted, boolean testing) throws IOException {
    setHeaders(request, accountId, contentType, optionalHeaders, encrypted, testing);
    // Headers must be set before the request is executed.
    return handleResponse(client.execute(request));
  }

  public static boolean isStatusSuccess(int statusCode) {
    // Integer division maps 200 to 299 to 2: 204 gives 2 (success), 199 gives 1 and 301 gives 3
    // (failure).
    return statusCode / 100 == 2;
  }

  /**
   * Adds the account and testing headers, the content type (marked when the body is PGP encrypted)
   * and the caller's optional headers.
   */
  public static void setHeaders(HttpUriRequest request, String accountId, String contentType,
      Header[] optionalHeaders, boolean encrypted, boolean testing) {
    // isEmpty covers both null and "", so neither adds the header.
    if (!TextUtils.isEmpty(accountId)) {
      request.setHeader("X-Clover-Account-Id", accountId);
    }
    if (testing) {
      request.setHeader("X-Clover-Pay-Testing", Boolean.toString(true));
    }
    // Only entity-enclosing requests such as POST and PUT get it, e.g. "application/json;
    // charset=utf-8" becomes "application/json; charset=utf-8; encrypted=pgp".
    if (contentType != null && request instanceof HttpEntityEnclosingRequestBase) {
      request.setHeader(HTTP.CONTENT_TYPE, encrypted ? contentType + "; encrypted=pgp" : contentType);
    }
    if (optionalHeaders != null) {
      for (Header header : optionalHeaders) {
        // addHeader appends, so an optional header with a name set above is sent in addition to
        // it, not instead of it.
        request.addHeader(header);
      }
    }
  }

  /**
   * Reads the whole body and releases the connection.
   * @return the body of a 2xx answer, null when it has none
   * @throws HttpResponseException for any other status, with the status, reason and body
   */
  public static String handleResponse(HttpResponse response) throws IOException {
    HttpEntity entity = response.getEntity();
    // The body is read before the status is checked, so a failure's exception can carry it.
    String body = entity != null ? EntityUtils.toString(entity, HTTP.UTF_8) : null;
    StatusLine status = response.getStatusLine();
    if (!isStatusSuccess(status.getStatusCode())) {
      // E.g. a 404 with body "{...}" throws HttpResponseException(404, its reason phrase,
      // "{...}").
      throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase(), body);
    }
    return body;
  }
}
