/*
 * IOException carrying an HTTP error's status, reason phrase and raw body, with the message formed
 * as status plus reason, such as "404 Not Found". For status 499 with a body, the constructor also
 * parses the body as a JSON object into an HttpErrorResponse.
 */
package com.calvotro.http;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseException extends IOException {

  private static final long serialVersionUID = 7186627969477257933L;
  private final int mStatusCode;
  private final String mReasonPhrase;
  private final String mErrorBody;
  private final HttpErrorResponse mErrorResponse;
  
  public HttpResponseException(int statusCode, String reasonPhrase, String errorBody) {
    super(statusCode + " " + reasonPhrase);
    mStatusCode = statusCode;
    mReasonPhrase = reasonPhrase;
    mErrorBody = errorBody;
    // Only 499 with a non-null body is parsed; a missing "code" gives 0 and a missing "message" an
    // empty string, while invalid JSON leaves the error response null.
    if (mStatusCode == 499 && mErrorBody != null) {
      HttpErrorResponse errorResponse = null;
      try {
        JSONObject obj = new JSONObject(mErrorBody);
        errorResponse = new HttpErrorResponse(obj.optInt("code"), obj.optString("message"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
      mErrorResponse = errorResponse;
    } else {
      mErrorResponse = null;
    }
  }
  
  public int getStatusCode() {
    return mStatusCode;
  }
  
  public String getReasonPhrase() {
    return mReasonPhrase;
  }
  
  public String getErrorBody() {
    return mErrorBody;
  }
  
  public HttpErrorResponse getErrorResponse() {
    return mErrorResponse;
  }
  
  public String toString() {
    return getClass().getName() + "{StatusCode=" + mStatusCode + ", ReasonPhrase='" + mReasonPhrase + "', ErrorBody=" + mErrorBody + "}";
  }
  
}
