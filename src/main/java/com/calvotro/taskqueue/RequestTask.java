/*
 * Base for the handlers that carry out one queued task, plus a registry used to pick one.
 * newRequestTask builds each registered class reflectively with a (Context, Task) constructor and
 * returns the first whose supportsTask is true. call runs the subclass's request and turns the
 * outcome into a Response holding the new task state, the body on success, and whether the current
 * pass should stop.
 */
package com.calvotro.taskqueue;

import android.content.Context;
import android.util.Log;

import com.calvotro.core.network.RequestFailure;
import com.calvotro.core.network.RequestFailureException;
import com.calvotro.http.DeviceHttpClient;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class RequestTask implements Callable<Response> {
    private final static List<Class<? extends RequestTask>> requestTasks =
            new ArrayList<Class<? extends RequestTask>>();

    static {
        // Registered at class load; anything registered later is placed in front of it.
        RequestTask.registerRequestTask(CloverHttpRequestTask.class);
    }


    static void registerRequestTask(Class<? extends RequestTask> requestTask) {
        // Inserted at index 0, so the most recently registered class is tried first.
        RequestTask.requestTasks.add(0, requestTask);
    }

    static RequestTask newRequestTask(Context context, Task task) {
        for (Class<? extends RequestTask> requestTaskClass
                : RequestTask.requestTasks) {
            try {
                Constructor<? extends RequestTask> constructor =
                    requestTaskClass.getDeclaredConstructor(Context.class, Task.class);

                // Allows construction even when the constructor is not public, as with
                // CloverHttpRequestTask.
                constructor.setAccessible(true);

                RequestTask requestTask = constructor.newInstance(context, task);
                if (requestTask.supportsTask()) {
                    return requestTask;
                }
            } catch (Exception e) {
                // A class that fails to construct is logged and skipped, and the next one is
                // tried.
                Log.e("taskqueue", e.getMessage(), e);
            }
        }

        Log.w("taskqueue", "no matching requests tasks could handle task: " + task);
        return null;
    }

    protected final Context context;
    protected final Task task;

    protected RequestTask(Context context, Task task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public Response call() {
        TaskState state;
        boolean abort = false;
        String result = null;

        // Outcome mapping: success gives SUCCEEDED with the body; network errors give FAILED and
        // abort; HTTP 499 gives ABANDONED; 503 gives FAILED and abort; any other status or
        // exception gives FAILED and the pass continues.
        try {
            result = request();
            state = TaskState.SUCCEEDED;
        } catch (RequestFailureException e) {
            RequestFailure requestFailure = e.getRequestFailure();
            if (requestFailure.isNetworkDisconnectedError() || requestFailure.isNetworkError()) {
                Log.i("taskqueue", "processor task error processing task (network error): " + task, e);
                state = TaskState.FAILED;
                abort = true;
            } else {
                Log.w("taskqueue", "processor task error processing task (bad server response): " + task, e);
                int code = requestFailure.getHttpStatusCode();
                if (code == 499) {
                    state = TaskState.ABANDONED;
                } else if (code == 503) {
                    state = TaskState.FAILED;
                    abort = true;
                } else {
                    state = TaskState.FAILED;
                }
            }
        } catch (Exception e) {
            Log.w("taskqueue", "processor task error processing task (programmer error): " + task, e);
            state = TaskState.FAILED;
        }

        return new Response(state, result, abort);
    }

    /**
     * The task's URI, a relative one resolved against the cloud URI.
     */
    protected String fetchUrl() {
        return DeviceHttpClient.getCloudUri(context, task.uri).toString();
    }

    protected abstract String request() throws RequestFailureException;
    protected abstract boolean supportsTask();
}
