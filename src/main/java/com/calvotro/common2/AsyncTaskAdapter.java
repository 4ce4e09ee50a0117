/*
 * Runs one GET or POST through the CloverConnector on a background thread and hands the outcome to
 * a Callback on the main thread. doInBackground calls action, and by default action calls
 * actionMerchant. actionMerchant gets the Clover handle, stamps the input request, serializes it
 * for POST and sends it. It then blocks on a TaskEndpointCallback until that object stores a
 * Result and notifies, or until 120 seconds pass. handleResult sends the Result to onFailure,
 * onTransportError or onSuccess and dismisses any progress dialog attached with a withDialog
 * method.
 */
package com.calvotro.common2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.RemoteException;

import com.calvotro.common.AppException;
import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.http.Callback;
import com.calvotro.common.http.JsonHttpClientException;
import com.calvotro.common.http.NetworkErrorException;
import com.calvotro.common.http.RemoteAppException;
import com.calvotro.common.http.Result;
import com.calvotro.common.http.Task;
import com.calvotro.common.message.ErrorResponse;
import com.calvotro.common.util.Utils;
import com.calvotro.common.views.ProgressWithCancelDialog;
import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.clover.CloverConnector;
import com.calvotro.common2.crash.Reporter;
import com.calvotro.sdk.EndpointCallback;
import com.calvotro.sdk.Json;
import com.calvotro.sdk.v1.BindingException;
import com.calvotro.sdk.v1.ClientException;
import com.calvotro.sdk.v1.ServiceException;
import com.calvotro.sdk.v3.employees.Employee;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * T is the response type that TaskEndpointCallback parses the JSON reply into, using the class
 * from callback.getTypeClass().
 */
public class AsyncTaskAdapter<T> extends ConnectorSafeAsyncTask<Void, Void, Result<T>> implements Task<T> {

    private static final String TAG = AsyncTaskAdapter.class.getSimpleName();

    /**
     * The constructor used sets the method: the one taking input gives POST, and the one without
     * input gives GET.
     */
    public enum Method {GET, POST}

    protected final Callback<T> callback;
    /**
     * Not final: it is null until one of the withDialog methods sets it, and handleResult and
     * cancel dismiss it only when it is set.
     */
    protected ProgressDialog dialog;
    protected final String url;
    /**
     * Holds the request object passed to Utils.updateBaseRequest and serialized for POST; it is
     * null for GET.
     */
    protected final Object input;
    protected final CloverConnector cloverConnector;
    protected final Employee activeEmployee;

    protected final Method method;

    public AsyncTaskAdapter(
            Context context,
            CloverConnector cloverConnector,
            Employee activeEmployee,
            String url,
            Object input,
            Callback<T> callback) {
        super(context);
        this.url = url;
        this.input = input;
        this.callback = callback;
        this.cloverConnector = cloverConnector;
        this.activeEmployee = activeEmployee;
        // Passing an input always selects POST.
        this.method = Method.POST;
    }

    public AsyncTaskAdapter(
            Context context,
            CloverConnector cloverConnector,
            Employee activeEmployee,
            String url,
            Callback<T> callback) {
        super(context);
        this.url = url;
        // A GET carries no body, so input stays null, but it is still passed to
        // Utils.updateBaseRequest.
        this.input = null;
        this.callback = callback;
        this.cloverConnector = cloverConnector;
        this.activeEmployee = activeEmployee;
        this.method = Method.GET;
    }

    @Override
    protected Result<T> doInBackground(Void... params) {
        Result<T> result;
        try {
            result = action();
            if (result.exception == null) {
                // onSuccessBackground runs here on the worker thread only when action reported no
                // exception and the task is not cancelled; onSuccess runs later on the main thread
                // through handleResult.
                if (callback != null && !isCancelled()) {
                    callback.onSuccessBackground(result.result);
                }
            }
        } catch (Exception ex) {
            // An exception from action or from onSuccessBackground becomes a failed Result, which
            // handleResult then routes like any other failure.
            result = new Result<T>(null, ex);
        }
        return result;
    }

    /**
     * Subclasses may override this to do other work; by default the request goes through the
     * merchant connector.
     */
    protected Result<T> action() {
        return actionMerchant();
    }

    protected Result<T> actionMerchant() {
        Result<T> result;
        Clover clover = null;
        String json = null;
        try {
            // If the Clover handle cannot be obtained, the method returns at once with that
            // exception and sends no request.
            clover = cloverConnector.getClover();
        } catch (Exception e) {
            e.printStackTrace();
            return new Result<T>(null, e);
        }
        // A null Clover gives an empty Result with neither a value nor an exception, which
        // handleResult treats as a success with a null value.
        if (clover == null) {
            ALog.d(this, "null clover");
            result = new Result<T>(null);
        } else {
            // This runs before serialization, so for POST the JSON that is written includes
            // whatever this call sets on input.
            Utils.updateBaseRequest(input, clover, activeEmployee);
            if (method == Method.POST) {
                try {
                    json = Json.mapper.writeValueAsString(input);
                } catch (JsonGenerationException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Checking for cancellation here means a task that is already cancelled sends no
            // request and returns an empty Result.
            if (isCancelled()) {
                result = new Result<T>(null);
            } else {
                // The expected response type comes from the callback, so callback must be non-null
                // on this path.
                TaskEndpointCallback<T> cb = new TaskEndpointCallback<T>(callback.getTypeClass());
                // The lock is taken before sending, so a reply that arrives on another thread
                // cannot notify before this thread waits. The callback's own synchronized block
                // runs only once wait has released the lock.
                synchronized (cb) {
                    try {
                        if (method == Method.POST) {
                            cloverConnector.post(url, json, cb);
                        } else {
                            cloverConnector.get(url, cb);
                        }
                        // wait() holds this thread until the callback calls notifyAll() after setting cbResult.
                        cb.wait(120 * 1000);// timeout of 120 seconds
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // Exceptions thrown while sending are stored in cbResult, so they pass
                        // through the same null check as a normal reply.
                        cb.cbResult = new Result<T>(null, e);
                    } catch (ClientException e) {
                        e.printStackTrace();
                        cb.cbResult = new Result<T>(null, e);
                    } catch (ServiceException e) {
                        e.printStackTrace();
                        cb.cbResult = new Result<T>(null, e);
                    } catch (BindingException e) {
                        e.printStackTrace();
                        cb.cbResult = new Result<T>(null, e);
                    } catch (InterruptedException e) {
                        // An interrupt, for example from cancel(true), is only logged; cbResult
                        // stays as the callback left it and may be null.
                        ALog.i(this, "Interrupted while executing %s on %s, isCancelled: %s", method, url, isCancelled());
                    }
                }
                // A timeout or interrupt leaves cbResult null, and that
                // becomes an empty Result with no exception.
                result = cb.cbResult;
                if (result == null) {
                    result = new Result<T>(null);
                }
            }
        }
        return result;
    }

    @Override
    protected void onSafePostExecute(Result<T> result) {
        super.onSafePostExecute(result);
        // Uses the current dialog field, so a dialog attached before the task finishes is
        // dismissed here.
        handleResult(result, callback, getContext(), dialog);
    }

    @Override
    public void onCancelled(Result<T> result) {
        super.onCancelled();
        // onCancel gets the partial value when a Result exists and null otherwise.
        if (callback != null) {
            if (result != null) {
                callback.onCancel(result.result);
            } else {
                callback.onCancel(null);
            }
        }
    }

    /**
     * Order of checks: a direct RemoteAppException, then a RemoteAppException as the cause, then
     * any other exception as a transport error, and otherwise success. Every path ends with the
     * dialog being dismissed.
     */
    public static <T> void handleResult(Result<T> result, Callback<T> callback, Context context, ProgressDialog dialog) {
        if (result.exception != null) {
            if (result.exception instanceof RemoteAppException) {
                RemoteAppException remoteException = (RemoteAppException) result.exception;
                ErrorResponse errorResponse = remoteException.getErrorResponse();
                // Error code 4 takes its own path: it shows the version-not-supported toast and
                // opens the app's market page instead of calling onFailure.
                if (errorResponse.getCode() == 4) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        // Clearing the parameter makes the dismissal check at the end skip this
                        // dialog, which has already been dismissed.
                        dialog = null;
                    }
                    String message = context.getString(R.string.client_version_not_supported);
                    Utils.toastLong(context, message);
                    Utils.showInstalledAppMarketPage(context);
                } else {
                    if (callback != null) {
                        callback.onFailure(errorResponse);
                    }
                }
            } else if (result.exception.getCause() != null && (result.exception.getCause() instanceof RemoteAppException)) {
                RemoteAppException remoteException = (RemoteAppException) result.exception.getCause();
                ErrorResponse errorResponse = remoteException.getErrorResponse();
                if (callback != null) {
                    callback.onFailure(errorResponse);
                }
            } else {
                if (callback != null) {
                    callback.onTransportError(result.exception, context);
                }
            }
        } else {
            if (callback != null) {
                try {
                    callback.onSuccess(result.result);
                } catch (Throwable exp) {
                    ALog.e(AsyncTaskAdapter.class, exp, "onSuccess threw an exception %s", exp);
                    Reporter.getInstance(context).report(exp);
                }
            }
        }
        if (dialog != null && dialog.isShowing()) {
            // Exceptions from dismiss are ignored.
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public Task<T> withDialog(ProgressDialog dialog) {
        this.dialog = dialog;
        setDialogListeners();
        callback.onDialogShow();
        return this;
    }

    public Task<T> withDialog(String title, String message) {
        dialog = ProgressDialog.show(getContext(), title, message);
        setDialogListeners();
        callback.onDialogShow();
        return this;
    }

    @Override
    public Task<T> withCancelDialog(String title, String message) {
        dialog = ProgressWithCancelDialog.createAndShow(
                getContext(), title, message, this, true /*cancelable*/);
        setDialogListeners();
        callback.onDialogShow();
        return this;
    }

    public Task<T> withNonInterruptCancelDialog(String title, String message) {
        // Differs from withCancelDialog only by passing false for interruptOnCancel.
        dialog = ProgressWithCancelDialog.createAndShow(
                getContext(), title, message, this, true /*cancelable*/, false /*interruptOnCancel*/);
        setDialogListeners();
        callback.onDialogShow();
        return this;
    }

    /**
     * Requires dialog to be set; each call replaces any dismiss or cancel listener the dialog
     * already had.
     */
    private void setDialogListeners() {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onDialogRemove();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onDialogCancel();
            }
        });
    }

    @Override
    public void execute() {
        // Passes a single null Void so the inherited varargs execute runs with no real parameters.
        super.execute((Void) null);
    }

    @Override
    public void executeOnExecutor(Executor exec) {
        super.executeOnExecutor(exec);
    }

    @Override
    public void cancel() {
        // cancel(true) allows the worker thread to be interrupted, which can end the cb.wait
        // early. Dismissing the dialog then fires the dismiss listener, which calls
        // callback.onDialogRemove.
        super.cancel(true);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shorthand for the POST constructor.
     */
    public static <T> AsyncTaskAdapter<T> post(Context context, CloverConnector cloverConnector, Employee activeEmployee, String url, Object input, Callback<T> callback) {
        return new AsyncTaskAdapter<T>(context, cloverConnector, activeEmployee, url, input, callback);
    }

    /**
     * Connects the asynchronous endpoint reply to the thread waiting in actionMerchant: each reply
     * method stores a Result in cbResult and then notifies on this object.
     */
    public static class TaskEndpointCallback<T> implements EndpointCallback {
        /**
         * Written by the reply methods, or by actionMerchant when sending fails; null means no
         * reply has arrived yet.
         */
        public Result<T> cbResult;
        Class<T> typeClass;

        public TaskEndpointCallback(Class<T> typeClass) {
            this.typeClass = typeClass;
        }

        @Override
        public void onSuccess(String jsonString) {
            try {
                // Parses the reply into typeClass; a parse failure becomes a failed Result
                // carrying the IOException.
                cbResult = new Result<>(Json.mapper.readValue(jsonString, typeClass));
            } catch (IOException e) {
                cbResult = new Result<T>(null, e);
                e.printStackTrace();
            }

            synchronized (this) {
                // wake any thread waiting in a .wait(someTimeout) call now that cbResult is set
                this.notifyAll();
            }
        }

        @Override
        public void onFailure(int code, String reason, String exception) {
            // The exception argument is compared with class names to rebuild a local exception.
            // For example, the RemoteAppException name with a code and reason builds an
            // ErrorResponse, which handleResult passes to onFailure. An unrecognised name becomes
            // an AppException that carries only the reason.
            if (JsonHttpClientException.class.getName().equals(exception)) {
                cbResult = new Result<T>(null, new JsonHttpClientException(code, reason));
            } else if (RemoteAppException.class.getName().equals(exception)) {
                cbResult = new Result<T>(
                        null,
                        new RemoteAppException(new ErrorResponse(code, reason))
                );
            } else if (NetworkErrorException.class.getName().equals(exception)) {
                cbResult = new Result<T>(null, new NetworkErrorException(reason));
            } else {
                cbResult = new Result<T>(null, new AppException(reason));
            }

            synchronized (this) {
                // wake any thread waiting in a .wait(someTimeout) call now that cbResult is set
                this.notifyAll();
            }
        }
    }
}
