/*
 * Sends a queued task as a GET or POST through CloverRequester and returns the response body as
 * the task result. supportsTask is what RequestTask.newRequestTask checks to pick this class: no
 * post file, a GET or POST method, and a URI that is either relative or an https URL on clover.com
 * or one of its subdomains. request then builds the matching Request with the task's URL, employee
 * ID and a retry-count header.
 */
package com.calvotro.taskqueue;

import android.content.Context;

import com.calvotro.core.network.CloverRequester;
import com.calvotro.core.network.Header;
import com.calvotro.core.network.Request;
import com.calvotro.core.network.RequestFailureException;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Perform a task using HTTP to a Clover server.
 */
class CloverHttpRequestTask extends RequestTask {
    private final static Pattern ABSOLUTE_REGEX = Pattern.compile("^https://([a-z0-9-]+\\.)*clover\\.com(?=[:/?#]|$)", Pattern.CASE_INSENSITIVE);
    private final static Pattern RELATIVE_REGEX = Pattern.compile("^/", Pattern.CASE_INSENSITIVE);

    private final CloverRequester cloverRequester;

    CloverHttpRequestTask(Context context, Task task) {
        super(context, task);
        this.cloverRequester = new CloverRequester.Builder(context).build();
    }

    @Override
    protected boolean supportsTask() {
        return task.postFile == null &&
                Arrays.asList(Method.GET, Method.POST).contains(task.method)
                && (ABSOLUTE_REGEX.matcher(task.uri).find() || RELATIVE_REGEX.matcher(task.uri).find());
    }

    @Override
    protected String request() throws RequestFailureException {
        Header[] extraHeaders = new Header[] {
                new Header("X-Clover-Retries", task.tries != null ? Integer.toString(task.tries) : "0")
        };

        switch (task.method) {
            case GET:
                return cloverRequester.exec(
                        new Request.GetBuilder()
                                .url(task.uri)
                                .employeeId(task.employeeId)
                                .optionalHeaders(extraHeaders)
                                .build());
            case POST:
                // Only POST passes the encrypted flag and the body; GET sends neither.
                return cloverRequester.exec(
                        new Request.PostBuilder()
                                .url(task.uri)
                                .employeeId(task.employeeId)
                                .encrypted(task.encrypted)
                                .optionalHeaders(extraHeaders)
                                .body(task.postData)
                                .build());
            default:
                throw new IllegalArgumentException(
                        "unhandled method: " + task.method);
        }
    }
}
