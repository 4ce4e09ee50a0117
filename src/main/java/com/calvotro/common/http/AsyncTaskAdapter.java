/*
 * Runs one GET or POST against a merchant endpoint on an AsyncTask worker thread and delivers the
 * outcome to a Callback on the UI thread. In the background the input is serialized to JSON and
 * handed to the merchant's post or get together with a TaskEndpointCallback. The worker then waits
 * on that callback's monitor until its onSuccess or onFailure stores a Result and calls notifyAll.
 * onPostExecute passes that Result to the static handleResult, which routes it to the callback and
 * dismisses any progress dialog attached through the withDialog methods. cancel() stops the task
 * and dismisses the dialog, and onCancelled forwards to the callback's onCancel.
 */
package com.calvotro.common.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.calvotro.common.AppException;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.message.ErrorResponse;
import com.calvotro.common.util.Utils;
import com.calvotro.common.views.ProgressWithCancelDialog;
import com.calvotro.common2.crash.Reporter;
import com.calvotro.sdk.EndpointCallback;
import com.calvotro.sdk.Json;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.MerchantApplication;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.concurrent.Executor;

public class AsyncTaskAdapter<T> extends AsyncTask<Void, Void, Result<T>> implements Task<T> {

    protected final String url;
    protected final Object input;
    protected final Context context;
    protected final Method method;
    protected final Callback<T> callback;
    protected final Merchant merchant;
    protected final String authToken;

    protected ProgressDialog dialog;

    /**
     * POST form with the merchant looked up for this context; the given token is stored and handed
     * on to handleResult.
     */
    public AsyncTaskAdapter(Context context, String url, Object input, Callback<T> callback, String authToken) {
        this.context = context;
        this.url = url;
        this.input = input;
        this.callback = callback;
        this.authToken = authToken;
        this.merchant = MerchantApplication.getMerchant(context);
        this.method = Method.POST;
    }
    /**
     * GET form: no body, so input stays null and only the url is sent.
     */
    public AsyncTaskAdapter(Context context, String url, Callback<T> callback, String authToken) {
        this.context = context;
        this.url = url;
        this.input = null;
        this.callback = callback;
        this.authToken = authToken;
        this.merchant = MerchantApplication.getMerchant(context);
        this.method = Method.GET;
    }

    /**
     * The token is read from the supplied merchant, so this constructor needs a non-null merchant.
     */
    public AsyncTaskAdapter(Context context, Merchant merchant, String url, Object input, Callback<T> callback) {
        this.context = context;
        this.url = url;
        this.input = input;
        this.callback = callback;
        this.merchant = merchant;
        this.authToken = merchant.getToken();
        this.method = Method.POST;
    }

    public AsyncTaskAdapter(Context context, Merchant merchant, String url, Callback<T> callback) {
        this.context = context;
        this.url = url;
        this.input = null;
        this.callback = callback;
        this.merchant = merchant;
        this.authToken = merchant.getToken();
        this.method = Method.GET;
    }

    @Override
    protected Result<T> doInBackground(Void... params) {
        Result<T> result;
        try {
            result = action();
            if (result.exception == null && callback != null) {
                callback.onSuccessBackground(result.result);
            }
        } catch (Exception e) {
            result = new Result<T>(null, e);
        }
        return result;
    }
    
    /**
     * Overridable hook; the default sends the request through the merchant.
     */
    protected Result<T> action() {
        return actionMerchant();
    }
    
    /**
     * Without a merchant nothing is sent and a Result built only from null is returned.
     */
    protected Result<T> actionMerchant() {
        Result<T> result;
        if (merchant == null) {
            ALog.d(this, "no active merchant");
            result = new Result<T>(null);
        } else {
            // The merchant is applied to the input before serialization, so whatever this sets
            // ends up in the JSON body.
            Utils.updateBaseRequest(input, merchant);
            String objectStr = null;
            // Only POST sends a body. A serialization error only prints a stack trace, and
            // objectStr then stays null.
            if (method == Method.POST) {
                try {
                    objectStr = Json.mapper.writeValueAsString(input);
                } catch (JsonGenerationException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Checked again after serialization, so a cancel that arrived in the meantime skips
            // the network call.
            if (isCancelled()) {
                result = new Result<T>(null);
            } else {
                // The callback's type class tells TaskEndpointCallback which type to parse the
                // response into.
                TaskEndpointCallback<T> taskCallback = new TaskEndpointCallback<T>(callback.getTypeClass());
                // Block until the endpoint callback reports a result
                synchronized (taskCallback) {
                    // The request starts while this thread holds the lock. A callback on another
                    // thread must take the same monitor before notifyAll, so it cannot notify
                    // until wait() has released the lock.
                    if (method == Method.POST) {
                        merchant.post(url, objectStr, taskCallback);
                    } else {
                        merchant.get(url, taskCallback);
                    }
                    try {
                        // cancel(true) can interrupt this wait. In that case the trace is printed
                        // and cbResult is read as it stands, which is null if no endpoint callback
                        // has arrived.
                        taskCallback.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                result = taskCallback.cbResult;
            }
        }
        return result;
    }
    

    @Override
    protected void onPostExecute(Result<T> result) {
        super.onPostExecute(result);
        handleResult(result, callback, context, dialog, true, authToken);
    }

    @Override
    public void onCancelled(Result<T> t) {
        super.onCancelled();
        if (callback != null) {
            if (t != null) {
                callback.onCancel(t.result);
            } else {
                callback.onCancel(null);
            }
        }
    }

    /**
     * Routes a Result. A RemoteAppException with code 4 shows an upgrade toast, opens the market
     * page and skips the callback. Other remote codes, and exceptions whose cause is a
     * RemoteAppException, go to onFailure. Every other exception goes to onTransportError, and no
     * exception means onSuccess. Afterwards the dialog is dismissed.
     */
    public static <T> void handleResult(Result<T> result, Callback<T> callback, Context context, ProgressDialog dialog, boolean toast, String authToken) {
        Throwable ex = result.exception;
        if (ex != null) {
            if (ex instanceof RemoteAppException) {
                RemoteAppException ae = (RemoteAppException) ex;
                ErrorResponse errorResponse = ae.getErrorResponse();
                if (errorResponse.getCode() == 4) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        // Clearing the local parameter makes the final dismiss block skip a dialog
                        // that was already dismissed here.
                        dialog = null;
                    }
                    String toastMsg = "Your client version is no longer supported, redirecting you to the market to upgrade to a newer version.";
                    Utils.toastLong(context, toastMsg);
                    Utils.showInstalledAppMarketPage(context);
                } else if (callback != null) {
                    callback.onFailure(errorResponse);
                }
            } else if (ex.getCause() != null && ex.getCause() instanceof RemoteAppException) {
                RemoteAppException ae = (RemoteAppException) ex.getCause();
                ErrorResponse errorResponse = ae.getErrorResponse();
                if (callback != null) {
                    callback.onFailure(errorResponse);
                }
            } else if (callback != null) {
                callback.onTransportError(ex, context);
            }
        } else if (callback != null) {
            try {
                callback.onSuccess(result.result);
            } catch (Throwable exp) {
                ALog.e(AsyncTaskAdapter.class, exp, "onSuccess threw an exception %s", exp);
                Reporter reporter = Reporter.getInstance(context);
                reporter.report(exp);
            }
            
        }

        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            //just make sure we dont crash (activity might be long gone)
        }
    }

    @Override
    public Task<T> withDialog(ProgressDialog dialog) {
        this.dialog = dialog;
        return this;
    }

    public Task<T> withDialog(String title, String message) {
        // The dialog is shown at once, before the task is executed.
        this.dialog = ProgressDialog.show(context, title, message);
        return this;
    }

    @Override
    public Task<T> withCancelDialog(String title, String message) {
        // The dialog receives this task so that its cancel control can reach cancel().
        this.dialog = ProgressWithCancelDialog.createAndShow(context, title, message, this);
        return this;
    }

    public Task<T> withPossibleCancelDialog(String title, String message, boolean withCancel) {
        // When withCancel is false, no dialog is created and any dialog set earlier stays in
        // place.
        if (withCancel) {
            this.dialog = ProgressWithCancelDialog.createAndShow(context, title, message, this);
        }

        return this;
    }

    // Implements Task
    @Override
    public void execute() {
        // Passes a single null Void; doInBackground ignores its params.
        super.execute((Void) null);
    }

    @Override
    public void executeOnExecutor(Executor exec) {
        // Starts on the given executor with an empty parameter list.
        super.executeOnExecutor(exec);
    }

    @Override
    public void cancel() {
        // cancel(true) can interrupt a worker blocked in wait(); the dialog is dismissed right
        // away rather than in handleResult.
        super.cancel(true);
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
    // End: Implements Task

    public static <T> AsyncTaskAdapter<T> post(Context context, String urlPath, Object request, final Callback<T> callback, final String authToken) {
        // Shortcut for the POST constructor that looks the merchant up from the context.
        return new AsyncTaskAdapter<T>(context, urlPath, request, callback, authToken);
    }

    public enum Method {
        GET, POST
    }

    /**
     * Bridge between the asynchronous endpoint callback and the blocked worker: it stores the
     * outcome in cbResult, then wakes every thread waiting on this object.
     */
    public static class TaskEndpointCallback<T> implements EndpointCallback {
        
        /**
         * Written by the endpoint callback and read by the worker once it has been woken.
         */
        public Result<T> cbResult;
        Class<T> typeClass;
 
        public TaskEndpointCallback(Class<T> typeClass) {
            this.typeClass = typeClass;
        }
        
        @Override
        public void onSuccess(String response) {
            try {
                cbResult = new Result<T>(Json.mapper.readValue(response, typeClass));
            } catch (IOException e) {
                cbResult = new Result<T>(null, e);
                e.printStackTrace();
            }
            synchronized (this) {
                this.notifyAll();
            }
        }

        @Override
        public void onFailure(int errorCode, String message, String exceptionClassName) {
            if (JsonHttpClientException.class.getName().equals(exceptionClassName)) {
                cbResult = new Result<T>(null, new JsonHttpClientException(errorCode, message));
            } else if (RemoteAppException.class.getName().equals(exceptionClassName)) {
                cbResult = new Result<T>(null, new RemoteAppException(new ErrorResponse(errorCode, message)));
            } else if (NetworkErrorException.class.getName().equals(exceptionClassName)) {
                cbResult = new Result<T>(null, new NetworkErrorException(message));
            } else {
                cbResult = new Result<T>(null, new AppException(message));
            }
            synchronized (this) {
                this.notifyAll();
            }
        }
    }
}
