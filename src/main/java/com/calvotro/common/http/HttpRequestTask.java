/*
 * Runs one GET, POST or DELETE synchronously through a CloverRequester on an AsyncTask worker and
 * delivers the parsed Result to a Callback on the UI thread. Static factories fix the method and
 * body. The requester is either supplied by the caller or obtained per request and closed
 * afterwards. POST bodies are sent as they are for an HttpEntity, through getJSONObject for a
 * JSONifiable, and through the Json mapper otherwise. onPostExecute and onCancelled dismiss an
 * optional DialogFragment, and handleCallback picks the callback method.
 */
package com.calvotro.common.http;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.fragments.ProgressDialogFragment;
import com.calvotro.common.util.Utils;
import com.calvotro.common2.crash.Reporter;
import com.calvotro.http.CloverRequester;
import com.calvotro.http.HttpResponseException;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.Json;

import java.io.IOException;

import org.apache.http.HttpEntity;

public class HttpRequestTask<T> extends AsyncTask<Void, Void, Result<T>> {
    private static final String TAG = HttpRequestTask.class.getSimpleName();

    public enum Method {
        GET, POST, DELETE
    }

    private final Context mContext;
    private final Object mRequest;
    private final Callback<T> mCallback;
    private final String mUrl;
    private final Method mMethod;
    private final String mActiveEmployeeId;
    private final CloverRequester mCloverRequester;
    private final String contentType;

    private boolean mTesting = false;

    private DialogFragment mDialogFragment;

    /* Private constructor */
    private HttpRequestTask(Context context, CloverRequester cloverRequester, String url, Object request, Method method, Callback<T> callback, String activeEmployeeId,  String contentType) {
        mContext = context;
        mCloverRequester = cloverRequester;
        mUrl = url;
        mRequest = request;
        mCallback = callback;
        mMethod = method;
        mActiveEmployeeId = activeEmployeeId;
        this.contentType = contentType;
    }

    /**
     * Factories that take a requester use it as given and never close it.
     */
    public static <T> HttpRequestTask<T> newPostRequest(Context ctx, CloverRequester requester, String url, Object request, String activeEmployeeId, Callback<T> callback) {
        return new HttpRequestTask<T>(ctx, requester, url, request, Method.POST, callback, activeEmployeeId, null);
    }

    public static <T> HttpRequestTask<T> newGetRequest(Context ctx, CloverRequester requester, String url, String activeEmployeeId, Callback<T> callback) {
        return new HttpRequestTask<T>(ctx, requester, url, null, Method.GET, callback, activeEmployeeId, null);
    }

    public static <T> HttpRequestTask<T> newDeleteRequest(Context ctx, CloverRequester requester, String url, String activeEmployeeId, Callback<T> callback) {
        return new HttpRequestTask<T>(ctx, requester, url, null, Method.DELETE, callback, activeEmployeeId, null);
    }


    /**
     * Factories without a requester leave it null, so performRequest obtains one and closes it
     * after the call.
     */
    public static <T> HttpRequestTask<T> newPostRequest(Context ctx, String url, Object request, String activeEmployeeId, Callback<T> callback) {
        return new HttpRequestTask<T>(ctx, null, url, request, Method.POST, callback, activeEmployeeId, null);
    }
    public static <T> HttpRequestTask<T> newPostRequest(Context ctx, String url, Object request, String activeEmployeeId,String contentType, Callback<T> callback) {
        return new HttpRequestTask<T>(ctx, null, url, request, Method.POST, callback, activeEmployeeId, contentType);
    }

    public static <T> HttpRequestTask<T> newGetRequest(Context ctx, String url, String activeEmployeeId, Callback<T> callback) {
        return new HttpRequestTask<T>(ctx, null, url, null, Method.GET, callback, activeEmployeeId, null);
    }

    public static <T> HttpRequestTask<T> newDeleteRequest(Context ctx, String url, String activeEmployeeId, Callback<T> callback) {
        return new HttpRequestTask<T>(ctx, null, url, null, Method.DELETE, callback, activeEmployeeId, null);
    }

    /**
     * The flag reaches updateBaseRequest, post and get, but not delete; it must be set before
     * execution.
     */
    public HttpRequestTask<T> setTesting(final boolean testing) {
        mTesting = testing;
        return this;
    }

    @Override
    protected Result<T> doInBackground(Void... params) {
        Result<T> result;
        try {
            result = performRequest();
            if (result.exception == null && mCallback != null && !isCancelled()) {
                mCallback.onSuccessBackground(result.result);
            }
        } catch (Exception e) {
            result = new Result<T>(null, e);
        }
        return result;
    }

    /**
     * A cancelled task returns an empty Result, and a task with no network returns a
     * NetworkErrorException, in both cases without sending anything.
     */
    private Result<T> performRequest() throws IOException {
        Result<T> result;
        if (isCancelled()) {
            result = new Result<T>(null);
        } else if (!Utils.isNetworkConnected(mContext)) {
            result = new Result<T>(null, new NetworkErrorException());
        } else {
            String objectStr = null;
            // HttpEntity bodies skip both updateBaseRequest and serialization.
            if (mMethod == Method.POST && !(mRequest instanceof HttpEntity)) {
                Utils.updateBaseRequest(mRequest, mActiveEmployeeId, mTesting);
                try {
                    if (mRequest instanceof JSONifiable) {
                        objectStr = ((JSONifiable) mRequest).getJSONObject().toString();
                    } else {
                        objectStr = Json.mapper.writeValueAsString(mRequest);
                    }
                } catch (Exception e) {
                    // A serialization failure is returned at once as a failure Result.
                    return new Result<T>(null, e);
                }
            }
            // Checked again after serialization, so a cancel issued meanwhile skips the network
            // call.
            if (isCancelled()) {
                result = new Result<T>(null);
            } else {
                String cbResult;
                CloverRequester requester = mCloverRequester;
                // Records ownership, so only a requester obtained here is closed.
                boolean created = false;
                if (requester == null) {
                    requester = CloverRequester.getInstance(mContext);
                    created = true;
                }
                try {
                    if (mMethod == Method.POST && mRequest instanceof HttpEntity) {
            	        cbResult = requester.post(mUrl, (HttpEntity)mRequest, mActiveEmployeeId, false, mTesting,contentType);
                    } else if (mMethod == Method.POST) {
                        cbResult = requester.post(mUrl, objectStr, mActiveEmployeeId, false, mTesting);
                    } else if(mMethod == Method.DELETE) {
                        cbResult = requester.delete(mUrl, mActiveEmployeeId);
                    } else {
                        cbResult = requester.get(mUrl, mActiveEmployeeId, mTesting);
                    }
                } finally {
                    // Runs even when the request throws; the exception then continues up to
                    // doInBackground.
                    if (created) {
                        requester.close();
                    }
                }
                result = getSuccessResult(cbResult);
            }
        }
        return result;
    }

    private Result<T> getSuccessResult(String cbResult) {
        Result<T> result;
        // When T is String, the raw body is passed through without parsing.
        if (mCallback.getTypeClass() == String.class) {
            result = new Result<T>((T) cbResult);
        } else {
            try {
                // A parse failure becomes a Result carrying the IOException, which handleCallback
                // sends to onTransportError.
                result = new Result<T>(Json.mapper.readValue(cbResult, mCallback.getTypeClass()));
            } catch (IOException e) {
                result = new Result<T>(null, e);
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result<T> result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            handleCallback(result, mCallback, mContext);
        }

        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
            mDialogFragment = null;
        }
    }

    @Override
    public void onCancelled(Result<T> result) {
        super.onCancelled();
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
     * methodName records which callback method was running, so a failure log names it.
     */
    private static <T> void handleCallback(Result<T> result, Callback<T> callback, Context context) {
        Throwable ex = result.exception;
        String methodName = "handleCallback";
        try {
            if (ex == null) {
                methodName = "onSuccess";
                callback.onSuccess(result.result);
            } else if (ex instanceof HttpResponseException) {
                methodName = "onFailure";
                callback.onFailure(context, (HttpResponseException)ex);
            } else {
                methodName = "onTransportError";
                callback.onTransportError(ex, context);
            }
        } catch (RuntimeException e) {
            ALog.e(HttpRequestTask.class, e, "%s threw an exception %s", methodName, e);
            Reporter reporter = Reporter.getInstance(context);
            reporter.report(e);
        }
    }

    /**
     * Only stores the fragment; the caller is responsible for showing it.
     */
    public HttpRequestTask<T> withDialog(DialogFragment dialogFragment) {
        mDialogFragment = dialogFragment;
        return this;
    }

    public HttpRequestTask<T> withDialog(FragmentManager fragmentManager, String title, String message) {
        mDialogFragment = ProgressDialogFragment.newInstance(title, message, true, false);
        // Shown immediately under the tag "progress", before execute is called.
        mDialogFragment.show(fragmentManager, "progress");
        return this;
    }

    public HttpRequestTask<T> withCancelDialog(FragmentManager fragmentManager, String title, String message) {
        ProgressDialogFragment progressDialogFragment = ProgressDialogFragment.newInstance(title, message, true, true);
        // The fragment receives this task so that cancelling the dialog can cancel the request.
        progressDialogFragment.setTaskToCancel(this);
        mDialogFragment = progressDialogFragment;
        mDialogFragment.show(fragmentManager, "progress");
        return this;
    }

    public void execute() {
        // Passes a single null Void; doInBackground ignores its params.
        super.execute((Void) null);
    }
}
