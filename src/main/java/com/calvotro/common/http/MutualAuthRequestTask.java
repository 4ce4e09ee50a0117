/*
 * Runs one GET or POST to a cloud path off the main thread and hands the outcome to a Callback. On
 * the worker thread it builds the request, sends it through a CloverRequester, parses the body
 * into the callback's type and calls onSuccessBackground. The finished Result then reaches
 * onPostExecute, which routes it through handleResult to onSuccess, onFailure or onTransportError
 * and then dismisses any progress dialog. A cancelled task skips that path and goes to onCancelled
 * instead. Instances come from the static factories or the Builder, and a dialog attached with
 * withDialog or withCancelDialog is dismissed when the task finishes or is cancelled.
 */
package com.calvotro.common.http;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.fragments.ProgressDialogFragment;
import com.calvotro.common.message.ErrorResponse;
import com.calvotro.common.util.Utils;
import com.calvotro.common2.crash.Reporter;
import com.calvotro.http.CloverRequest;
import com.calvotro.http.CloverRequester;
import com.calvotro.http.DeviceHttpClient;
import com.calvotro.sdk.Json;

import java.io.IOException;

import org.apache.http.Header;

public class MutualAuthRequestTask<T> extends AsyncTask<Void, Void, Result<T>> {
  private static final String TAG = MutualAuthRequestTask.class.getSimpleName();
  private long requestStart;

  public static enum Method {
    GET, POST;
  }

  private final Context mContext;
  private final String mPath;
  private final Object mRequest;
  private final Callback<T> mCallback;
  private final Method mMethod;
  private final String mActiveEmployeeId;
  private final Header[] mOptionalHeaders;

  /**
   * Passed both to Utils.updateBaseRequest and to the request builder's testing flag.
   */
  private final boolean mTesting;

  private final String mToken;
  private final DeviceHttpClient mHttpClient;

  /**
   * Set by withDialog or withCancelDialog. It is nulled right after dismissal in onPostExecute or
   * onCancelled, so it is dismissed at most once.
   */
  private DialogFragment mDialogFragment;

  /**
   * The POST factory passes no custom client and no optional headers, so performRequest creates a
   * fresh DeviceHttpClient on each run. Unlike the Builder, it checks no argument for null.
   */
  public static <T> MutualAuthRequestTask<T> newPostRequest(Context context,
                                                            String path,
                                                            Object request,
                                                            String employeeId,
                                                            boolean testing,
                                                            String token,
                                                            Callback<T> callback) {

    return new MutualAuthRequestTask<T>(context, path, request, Method.POST, token, callback, employeeId, testing, null, null);
  }

  /**
   * The GET factory passes a null request, which the GET branch of performRequest never reads.
   */
  public static <T> MutualAuthRequestTask<T> newGetRequest(Context context,
                                                           String path,
                                                           String employeeId,
                                                           boolean testing,
                                                           String token,
                                                           Callback<T> callback) {

    return new MutualAuthRequestTask<T>(context, path, null, Method.GET, token, callback, employeeId, testing, null, null);
  }

  /**
   * httpClient and optionalHeaders may be null; only the Builder supplies them.
   */
  private MutualAuthRequestTask(Context context, String path, Object request, Method method, String token, Callback<T> callback, String employeeId, boolean testing, DeviceHttpClient deviceHttpClient, Header[] optionalHeaders) {
    mContext = context;
    mPath = path;
    mRequest = request;
    mCallback = callback;
    mMethod = method;
    mActiveEmployeeId = employeeId;
    mTesting = testing;
    mToken = token;
    mHttpClient = deviceHttpClient;
    mOptionalHeaders = optionalHeaders;
  }

  @Override
  protected Result<T> doInBackground(Void... v) {
    try {
      Result<T> result = performRequest();

      // onSuccessBackground runs here on the worker thread, before onSuccess runs on the main
      // thread, and only when the request produced no exception.
      if (result.exception == null) {
        if (mCallback != null) {
          if (!isCancelled()) { // don't do any callback stuff if the task has been cancelled.
            mCallback.onSuccessBackground(result.result);
          }
        }
      }

      return result;
    } catch (Exception e) {
      return new Result<T>(null, e);
    }
  }

  protected Result<T> performRequest() throws IOException {
    // A task cancelled before it starts returns an empty Result with no exception, and AsyncTask
    // then calls onCancelled rather than onPostExecute.
    if (isCancelled()) {
      return new Result<T>(null);
    }
    String postBody = null;
    if (mMethod == Method.POST) {
      // Runs before serialization, so any change it makes to the request object is part of the
      // JSON body.
      Utils.updateBaseRequest(mRequest, mActiveEmployeeId, mTesting);
      try {
        postBody = Json.mapper.writeValueAsString(mRequest);
      } catch (Exception e) {
        // A serialization failure is returned as a failed Result, and no network call is made.
        return new Result<T>(null, e);
      }
    }
    String requestUrl = DeviceHttpClient.getCloudUri(mContext, mPath).toString();
    // Uses the client injected through the Builder when there is one, otherwise a new
    // DeviceHttpClient.
    CloverRequester requester =
        CloverRequester.getInstance(mContext, (mHttpClient != null ? mHttpClient : DeviceHttpClient.newInstance(mContext)));

    requestStart = System.currentTimeMillis();
    String response;
    try {
      if (mMethod == Method.POST) {
        CloverRequest cloverRequest = new CloverRequest.PostBuilder().
            url(requestUrl).
            body(postBody).
            accountId(mActiveEmployeeId).
            encrypted(false).
            testing(mTesting).
            optionalHeaders(mOptionalHeaders).
            build();
        response = requester.post(cloverRequest);
      } else {
        CloverRequest cloverRequest = new CloverRequest.GetBuilder().
            url(requestUrl).
            accountId(mActiveEmployeeId).
            testing(mTesting).
            optionalHeaders(mOptionalHeaders).build();
        response = requester.get(cloverRequest);
      }
    } finally {
      // The requester is closed whether or not the call throws; an IOException still propagates up
      // to doInBackground's catch.
      requester.close();
    }
    return getSuccessResult(response);
  }

  @Override
  protected void onPostExecute(Result<T> result) {
    super.onPostExecute(result);

    // Callbacks run before the dialog is dismissed, so the progress dialog is still showing while
    // they execute.
    handleResult(result, mCallback, mContext);

    if (mDialogFragment != null) {
      mDialogFragment.dismiss();
      mDialogFragment = null;
    }
  }

  @Override
  public void onCancelled(Result<T> result) {
    // The no-argument super is called, not super.onCancelled(result). A cancelled task
    // dismisses mDialogFragment here.
    super.onCancelled();

    // onCancel gets whatever value the worker returned, or null when there was no Result at all.
    if (mCallback != null) {
      if (result != null) {
        mCallback.onCancel(result.result);
      } else {
        mCallback.onCancel(null);
      }
    }

    if (mDialogFragment != null) {
      mDialogFragment.dismiss();
      mDialogFragment = null;
    }
  }

  /**
   * An exception that is itself a RemoteAppException, or whose direct cause is one, goes to
   * onFailure with that exception's ErrorResponse. Any other exception goes to onTransportError,
   * and no exception means onSuccess. With a null callback nothing is called.
   */
  private static <T> void handleResult(Result<T> result, Callback<T> callback, Context context) {
    Throwable exception = result.exception;
    if (exception != null) {
      if (exception instanceof RemoteAppException) {
        RemoteAppException thriftException = (RemoteAppException) exception;
        ErrorResponse errorResponse = thriftException.getErrorResponse();
        if (callback != null) {
          callback.onFailure(errorResponse);
        }
      } else if (exception.getCause() != null && exception.getCause() instanceof RemoteAppException) {
        RemoteAppException thriftException = (RemoteAppException) exception.getCause();
        ErrorResponse errorResponse = thriftException.getErrorResponse();
        if (callback != null) {
          callback.onFailure(errorResponse);
        }
      } else {
        if (callback != null) {
          callback.onTransportError(exception, context);
        }
      }
    } else {
      if (callback != null) {
        // A throw from onSuccess is logged and reported but not rethrown, so onPostExecute still
        // goes on to dismiss the dialog.
        try {
          callback.onSuccess(result.result);
        } catch (Throwable t) {
          ALog.e(MutualAuthRequestTask.class, t, "onSuccess threw an exception %s", t);
          Reporter.getInstance(context).report(t);
        }
      }
    }
  }

  /**
   * Does not show the fragment; the task only dismisses it once it finishes or is cancelled.
   */
  public MutualAuthRequestTask<T> withDialog(DialogFragment fragment) {
    mDialogFragment = fragment;
    return this;
  }

  public MutualAuthRequestTask<T> withDialog(FragmentManager fm, String title, String message) {
    // Shows the dialog at once under the tag "progress".
    mDialogFragment = ProgressDialogFragment.newInstance(title, message, true, false);
    mDialogFragment.show(fm, "progress");

    return this;
  }

  public MutualAuthRequestTask<T> withCancelDialog(FragmentManager fm, String title, String message) {
    ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(title, message, true, true);
    // Hands this task to the dialog through setTaskToCancel before the dialog is shown.
    progressDialogFragment.setTaskToCancel(this);
    mDialogFragment = progressDialogFragment;
    mDialogFragment.show(fm, "progress");
    return this;
  }

  public void execute() {
    // doInBackground ignores its arguments, so a one-element array holding null only satisfies the
    // varargs call.
    super.execute(new Void[]{null});
  }

  private Result<T> getSuccessResult(String responseStr) {
    Result<T> result;
    // When the callback asks for String, the raw body is returned unparsed. The unchecked cast
    // holds because T is then String.
    if (mCallback.getTypeClass() == String.class) {
      result = new Result<T>((T)responseStr);
    }
    else {
      try {
        // Any other type is parsed from JSON. A parse failure becomes a failed Result carrying the
        // IOException, which handleResult treats as a transport error unless it wraps a
        // RemoteAppException.
        result = new Result<T>(Json.mapper.readValue(responseStr, mCallback.getTypeClass()));
      } catch (IOException e) {
        result = new Result<T>(null, e);
        e.printStackTrace();
      }
    }
    return result;
  }
  
  /**
   * Collects the same arguments as the factories, plus an injected DeviceHttpClient and optional
   * headers.
   */
  public static class Builder<T> {
    private Context context;
    private Method method;
    private String path;
    private Object request;
    private Callback<T> callback;
    private String employeeId;
    /**
     * Boxed so that build can tell an unset flag, which is null, from false.
     */
    private Boolean testing;
    private String token;
    private DeviceHttpClient httpClient;
    private Header[] optionalHeaders;

    public Builder context(Context context) {
      this.context = context;
      return this;
    }

    public Builder method(Method method) {
      this.method = method;
      return this;
    }

    public Builder path(String path) {
      this.path = path;
      return this;
    }

    public Builder request(Object request) {
      this.request = request;
      return this;
    }

    public Builder employeeId(String employeeId) {
      this.employeeId = employeeId;
      return this;
    }

    public Builder testing(Boolean testing) {
      this.testing = testing;
      return this;
    }

    public Builder token(String token) {
      this.token = token;
      return this;
    }

    public Builder callback(Callback<T> callback) {
      this.callback = callback;
      return this;
    }

    public Builder httpClient(DeviceHttpClient httpClient) {
      this.httpClient = httpClient;
      return this;
    }

    public Builder optionalHeaders(Header[] optionalHeaders) {
      this.optionalHeaders = optionalHeaders;
      return this;
    }

    /**
     * context, method, path, testing and callback are required, and a POST also needs request.
     * employeeId, token, httpClient and optionalHeaders may stay null.
     */
    public MutualAuthRequestTask<T> build() throws IllegalArgumentException {
      if (context == null || method == null || path == null || testing == null || callback == null) {
        throw new IllegalArgumentException("Please specify the required arguments for MutualAuthRequestTask");
      }
      
      if (method == Method.POST && request == null) {
        throw new IllegalArgumentException("Please specify request for POST MutualAuthRequestTask");      
      }
      return new MutualAuthRequestTask<T>(context, path, request, method, token, callback, employeeId, testing, httpClient, optionalHeaders);
    }
  }
}
