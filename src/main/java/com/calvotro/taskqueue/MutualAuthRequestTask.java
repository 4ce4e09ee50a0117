/*
 * Runs queued tasks with no upload file through CloverRequester, sending a GET, or a POST with the
 * task's post data and encryption flag, along with the task's employee id. The requester is closed
 * after each attempt, whether it succeeded or failed. toRequestFailure, which the multipart task
 * also uses, turns IOExceptions into RequestFailureException, so both kinds of task report
 * failures in the same form.
 */
package com.calvotro.taskqueue;

import android.content.Context;
import android.util.Log;

import com.calvotro.core.network.RequestFailure;
import com.calvotro.core.network.RequestFailureException;
import com.calvotro.http.CloverRequester;
import com.calvotro.http.HttpResponseException;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

class MutualAuthRequestTask extends RequestTask {

  MutualAuthRequestTask(Context context, Task task) {
    super(context, task);
  }

  @Override
  protected boolean supportsTask() {
    // This is the complement of MultipartRequestTask.supportsTask: tasks that carry a file go
    // there instead.
    return this.task.postFile == null
        && Arrays.asList(Method.GET, Method.POST)
            .contains(this.task.method);
  }

  @Override
  protected String request() throws RequestFailureException {
    String url = fetchUrl();

    Log.i("taskqueue", "requesting URL: " + url);

    CloverRequester cloverRequester = CloverRequester.getInstance(context);

    String response;
    
    try {
      switch (this.task.method) {
        case GET:
          response = cloverRequester.get(url, this.task.employeeId, false);
          break;
        case POST:
          response = cloverRequester.post(url, task.postData, this.task.employeeId,
              this.task.encrypted, false);

          break;
        default:
          // This is not an IOException, so it escapes the catch below instead of becoming a
          // RequestFailureException.
          throw new IllegalArgumentException("unhandled method: "
              + this.task.method);
      } // switch
    } catch (IOException e) {
      throw toRequestFailure(url, e);
    } finally {
      try {
        cloverRequester.close();
      } catch (IOException e) {
        // A failed close is only printed, and the response is still returned.
        e.printStackTrace();
      }
    }
    return response;
  }

  /**
   * A failure of the legacy requesters in the form RequestTask maps to task states: an error
   * answer keeps its status and body, any other failure is a network error.
   */
  static RequestFailureException toRequestFailure(String url, IOException e) {
    if (e instanceof HttpResponseException) {
      HttpResponseException error = (HttpResponseException) e;
      // The okhttp builder needs a request, protocol, code and message, so an HTTP/1.1 response is
      // built around the error status; String.valueOf turns a missing reason phrase into "null",
      // because okhttp refuses a null message.
      Response response = new Response.Builder().request(new Request.Builder().url(url).build())
          .protocol(Protocol.HTTP_1_1).code(error.getStatusCode()).message(String.valueOf(error.getReasonPhrase()))
          .build();
      return new RequestFailureException(RequestFailure.createHttpErrorFailure(null, response, error.getErrorBody()));
    }
    return new RequestFailureException(RequestFailure.createNetworkErrorFailure(null, e));
  }
}
