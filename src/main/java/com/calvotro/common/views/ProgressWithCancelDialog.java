/*
 * Builds an indeterminate, cancelable progress dialog tied to a Task and shows it. The Cancel
 * button and the back key both end in the dialog's cancel listener, which cancels the task.
 */
package com.calvotro.common.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calvotro.common.http.Task;

/**
 * A spinning progress dialog whose cancel button (or back key) cancels the task it shows.
 */
public final class ProgressWithCancelDialog {
  private ProgressWithCancelDialog() { }

  public static ProgressDialog createAndShow(Context context, String title, String message, final Task<?> task) {
    ProgressDialog dialog = new ProgressDialog(context);
    dialog.setTitle(title);
    dialog.setMessage(message);
    dialog.setIndeterminate(true);
    dialog.setCancelable(true);
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            // Cancelling rather than dismissing routes the button through the cancel listener
            // below, so both ways out of the dialog cancel the task.
            d.cancel();
          }
        });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface d) {
        task.cancel();
      }
    });
    dialog.show();
    return dialog;
  }
}
