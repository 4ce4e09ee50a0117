package com.calvotro.taskqueue;

import android.content.Context;
import android.util.Log;

import com.calvotro.http.CloverRequester;

import java.io.IOException;
import java.util.Arrays;

class MutualAuthRequestTask extends RequestTask {

  MutualAuthRequestTask(Context context, Task task) {
    super(context, task);
  }

  @Override
  protected boolean supportsTask() {
    // Handles only tasks without a file attachment; those with a file go to the multipart task.
    return super.supportsTask() && this.task.postFile == null
        && Arrays.asList(Method.GET, Method.POST)
            .contains(this.task.method);
  }

  @Override
  protected String request() throws IOException {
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
          // The final false is the testing flag; encrypted is taken from the task.
          response = cloverRequester.post(url, task.postData, this.task.employeeId,
              this.task.encrypted, false);

          break;
        default:
          throw new IllegalArgumentException("unhandled method: "
              + this.task.method);
      } // switch
    } finally {
      try {
        // The requester is closed even when the request throws. A failure while closing is only
        // logged, so it cannot replace the request's result or exception.
        cloverRequester.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return response;
  }

}
