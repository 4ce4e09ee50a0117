/*
 * Holds the method, URL, account id, testing flag and optional extra headers of an HTTP request.
 * The protected constructor sets them once and they are read only through getters; the header
 * array is returned as passed, not copied.
 */
package com.calvotro.http;

import org.apache.http.Header;

class BaseCloverRequest {
  public static enum Method { GET, POST, HEAD, DELETE, PUT };

  private final Method method;
  private final String url;
  private final String accountId;
  private final boolean testing;
  private final Header[] optionalHeaders;

  /**
   * Protected, so only subclasses such as CloverRequest create instances; no argument is checked
   * for null.
   */
  protected BaseCloverRequest(Method method, String url, String accountId, boolean testing, Header[] optionalHeaders) {
    this.method = method;
    this.url = url;
    this.accountId = accountId;
    this.testing = testing;
    this.optionalHeaders = optionalHeaders;
  }

  public Method getMethod() {
    return method;
  }
  public String getUrl() { return url; }
  public String getAccountId() {
    return accountId;
  }

  public boolean isTesting() {
    return testing;
  }
  public Header[] getOptionalHeaders() {
    return optionalHeaders;
  }

}
