package com.calvotro.core.network;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpErrorDetails {

  private static final String TAG = CloverRequester.TAG;

  /** Time format pattern used for old-style http date headers (eg. Retry-After, Expires) */
  private static final ThreadLocal<SimpleDateFormat> HTTP_DATE_FORMAT =
      new ThreadLocal<SimpleDateFormat>() {
        @Override protected SimpleDateFormat initialValue() {
          // SimpleDateFormat is not thread safe, so give one to each thread
          return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ROOT);
        }
      };

  private static final int HTTP_STATUS_CLIENT_CLOSED_REQUEST = 499;

  private int statusCode;
  private String reasonPhrase;
  private String errorBody;
  private ServerErrorResponse errorResponse;
  /** If (and only if) from a Retry-After header, this holds the time of the retry in sec since epoch */
  private long retryAfterSeconds = -1;

  /**
   * Construct an HttpErrorDetails instance.
   * @param response response to build the details from
   * @param errorBody body string of the error
   */
  HttpErrorDetails(Response response, String errorBody) {
    this.statusCode = response.code();
    this.reasonPhrase = response.message();
    this.errorBody = errorBody;

    // Only 499 bodies are parsed as a JSON code and message; other statuses keep just the raw
    // body.
    if (statusCode == HTTP_STATUS_CLIENT_CLOSED_REQUEST && errorBody != null) {
      try {
        final JSONObject jsonResponse = new JSONObject(this.errorBody);
        errorResponse = new ServerErrorResponse(
            jsonResponse.optInt("code"),
            jsonResponse.optString("message"));
      } catch (JSONException e) {
        // The body is not json
        Log.w(TAG, "Unable to parse server error response", e);
      }
    }

    String retryAfterHeader = response.header("Retry-After");
    if (!TextUtils.isEmpty(retryAfterHeader)) {
      try {
        // Delta-seconds form: "120" received at epoch second 1000 gives 1120. Values that overflow
        // int fall through to date parsing.
        retryAfterSeconds = System.currentTimeMillis() / 1000 + Integer.parseInt(retryAfterHeader);
      } catch (NumberFormatException e) {
        try {
          // HTTP-date form, converted to absolute epoch seconds. Unparsable values leave -1.
          retryAfterSeconds = parseHttpDate(retryAfterHeader).getTime() / 1000;
        } catch (ParseException exc) {
          retryAfterSeconds = -1;
        }
      }
    }
  }
  /**
   * Returns the HTTP status code. Has values like: 200, 403, 500, 503, etc.
   *
   * @return HTTP status code
   */
  public int getStatusCode() {
    return statusCode;
  }

  private static Date parseHttpDate(String httpDate) throws ParseException {
    // Parsing uses the calling thread's own formatter, because SimpleDateFormat keeps mutable
    // state.
    return HTTP_DATE_FORMAT.get().parse(httpDate);
  }

  @Override public String toString() {
    return "HttpErrorDetails{" +
        "statusCode=" + statusCode +
        ", reasonPhrase='" + reasonPhrase + '\'' +
        ", errorBody='" + errorBody + '\'' +
        ", retryAfterSeconds=" + retryAfterSeconds +
        '}';
  }
}
