/*
 * Describes why a request failed: disconnected, I/O error, or HTTP error status. CloverRequester
 * creates it through the three static factories, each pairing a cause exception with two flags.
 * HTTP errors also keep an HttpErrorDetails built from the response.
 */
package com.calvotro.core.network;

import java.io.IOException;
import java.net.SocketException;

import okhttp3.Response;

public class RequestFailure {

  private final Exception cause;
  private final boolean networkDisconnected;
  private final boolean networkError;
  private final HttpErrorDetails httpErrorResponseDetails;

  /**
   * Both flags are true, so a disconnected failure also reports isNetworkError().
   */
  public static RequestFailure createNetworkDisconnectedFailure(Request request) {
    return new RequestFailure(
        new SocketException(buildExceptionMessage(request, "network unavailable")),
        true,
        true,
        null);
  }

  /**
   * Wraps the I/O exception as the cause, with networkError true and networkDisconnected false.
   */
  public static RequestFailure createNetworkErrorFailure(Request request, Exception e) {
    return new RequestFailure(
        new IOException(buildExceptionMessage(request, "network error"), e),
        false,
        true,
        null);
  }

  public static RequestFailure createHttpErrorFailure(Request request, Response response,
      String errorBody) {
    HttpErrorDetails details = new HttpErrorDetails(response, errorBody);
    String message = buildExceptionMessage(request, "server returned error: " + details);

    // 503 Service Unavailable is an expected failure
    HttpException e = details.getStatusCode() == 503
        ? new ExpectedHttpException(message)
        : new HttpException(message);

    // Both flags are false, and the kept details supply getHttpStatusCode().
    return new RequestFailure(e, false, false, details);
  }

  private static String buildExceptionMessage(Request req, String description) {
    // With a request the message reads like "GET to /v3/x failed due to network error"; with null
    // it is just the description.
    return req == null ? description : req.getMethod().name() + " to " + req.getUrl() + " failed due to " + description;
  }

  private RequestFailure(Exception cause, boolean networkDisconnected, boolean networkError, HttpErrorDetails httpErrorResponseDetails) {
    this.cause = cause;
    this.networkDisconnected = networkDisconnected;
    this.networkError = networkError;
    this.httpErrorResponseDetails = httpErrorResponseDetails;
  }
  public boolean isNetworkDisconnectedError() {
    return networkDisconnected;
  }

  public boolean isNetworkError() {
    return networkError;
  }

  public Exception getCause() {
    return cause;
  }

  public int getHttpStatusCode() {
    // Returns 999 for the two network failures, which carry no HTTP details.
    return httpErrorResponseDetails == null ? 999 : httpErrorResponseDetails.getStatusCode();
  }

  @Override public String toString() {
    return "RequestFailure{" +
        "cause=" + cause +
        ", networkDisconnected=" + networkDisconnected +
        ", networkError=" + networkError +
        ", httpErrorResponseDetails=" + httpErrorResponseDetails +
        '}';
  }
}
