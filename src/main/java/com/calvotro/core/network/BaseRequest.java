/*
 * Holds the immutable HTTP method, URL, account id, testing flag and extra headers that Request
 * inherits and CloverRequester reads when building the OkHttp call.
 */
package com.calvotro.core.network;

abstract class BaseRequest {

  public enum Method {
    GET, POST, HEAD, DELETE, PUT
  }

  private final Method method;
  private final String url;
  private final String employeeId;
  private final boolean testing;
  private final Header[] optionalHeaders;

  protected BaseRequest(Method method, String url, String employeeId, boolean testing, Header[] optionalHeaders) {
    this.method = method;
    this.url = url;
    this.employeeId = employeeId;
    this.testing = testing;
    this.optionalHeaders = optionalHeaders;
  }

  public Method getMethod() {
    return method;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Returns the employeeId field, which CloverRequester sends as the X-Clover-Account-Id header
   * only when it is non-empty.
   */
  public String getAccountId() {
    return employeeId;
  }

  public boolean isTesting() {
    return testing;
  }

  /**
   * Returns the stored array itself, the same one the constructor received.
   */
  public Header[] getOptionalHeaders() {
    return optionalHeaders;
  }

}
