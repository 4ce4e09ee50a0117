/*
 * Runs a queued task as a multipart file upload. Only POST tasks whose postFile is an existing
 * regular file are accepted; that file is opened, handed to the MultipartRequester a subclass
 * chooses, and the reply text is returned. Any IOException, including an error status, becomes a
 * RequestFailureException through MutualAuthRequestTask.toRequestFailure.
 */
package com.calvotro.taskqueue;

import android.content.Context;
import android.util.Log;

import com.calvotro.core.network.RequestFailureException;
import com.calvotro.http.MultipartRequestException;
import com.calvotro.http.MultipartRequester;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class MultipartRequestTask extends RequestTask {

  private final MultipartRequester requester;

  MultipartRequestTask(Context context, Task task) {
    super(context, task);
    // getRequester runs while this constructor runs, before any subclass fields are set, so an
    // override may use only state that RequestTask sets.
    this.requester = getRequester();
  }

  @Override
  protected boolean supportsTask() {
    return task.postFile != null
        && task.postFile.isFile()
        && task.method.equals(Method.POST);
  }

  @Override
  protected String request() throws RequestFailureException {
    String url = fetchUrl();

    Log.i("taskqueue", "requesting URL: " + url);

    FileInputStream in = null;

    try {
      String response;

      switch (this.task.method) {
        case POST:
          try {
            in = new FileInputStream(this.task.postFile);
          } catch (FileNotFoundException e) {
            throw new MultipartRequestException(e);
          }

          // The task's employee id goes out as the account-id header, and the testing flag is
          // always false.
          response = requester.post(url, this.task.postFile.getName(), in,
              this.task.employeeId, false);
          break;
        default:
          throw new IllegalArgumentException("unhandled method: "
              + this.task.method);
      } // switch

      return response;
    } catch (IOException e) {
      throw MutualAuthRequestTask.toRequestFailure(url, e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          // A failed close is only logged, so it never hides the upload result or error.
          Log.w("taskqueue", e);
        }
      }
    }
  }

  protected abstract MultipartRequester getRequester();

}
