/*
 * Wraps a platform ProgressDialog in a fragment. The newInstance overloads all lead into the
 * five-argument one, which stores the message, title, indeterminate, cancelable and
 * hide-navigation settings in the arguments. onCreateDialog builds the dialog from those
 * arguments, and onStart can hide the navigation bar. When the dialog is cancelable, both its
 * cancel button and a back or outside cancel call cancel(true) on the task given to
 * setTaskToCancel, if one has been set.
 */
package com.calvotro.common.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.calvotro.common.R;
import com.calvotro.sdk.util.Platform;

public class ProgressDialogFragment extends DialogFragment {

  public static final String TITLE = "title";
  public static final String MSG_STR = "msgStr";
  public static final String INDETERMINATE = "indeterminate";
  public static final String CANCELABLE = "cancelable";
  public static final String HIDE_NAV_BAR = "hideNavBar";

  /**
   * While this is null, cancelling the dialog cancels no task.
   */
  private AsyncTask mTaskToCancel;

  public static ProgressDialogFragment newSavingInstance(Context context) {
    // Indeterminate and not cancelable, with the saving string as its message.
    return newInstance(context.getString(R.string.saving), true, false);
  }

  public static ProgressDialogFragment newInstance(String msg, boolean indeterminate, boolean cancelable) {
    // Forwards with no title.
    return ProgressDialogFragment.newInstance(null, msg, indeterminate, cancelable);
  }

  public static ProgressDialogFragment newInstance(CharSequence title, String msg, boolean indeterminate, boolean cancelable) {
    return newInstance(title, msg, indeterminate, cancelable, false);
  }

  public static ProgressDialogFragment newInstance(CharSequence title, String msg, boolean indeterminate, boolean cancelable, boolean hideNavBar) {
    ProgressDialogFragment frag = new ProgressDialogFragment();

    Bundle args = new Bundle();
    // A null title or message leaves its key unset, and onCreateDialog then reads it as an empty
    // string.
    if (title != null) {
      args.putString(TITLE, title.toString());
    }
    if (msg != null) {
      args.putString(MSG_STR, msg);
    }    
    args.putBoolean(INDETERMINATE, indeterminate);
    args.putBoolean(CANCELABLE, cancelable);
    args.putBoolean(HIDE_NAV_BAR, hideNavBar);

    frag.setArguments(args);

    return frag;
  }

  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    String title = args.getString(TITLE, "");
    String msg = args.getString(MSG_STR, "");
    boolean indeterminate = args.getBoolean(INDETERMINATE);
    boolean cancelable = args.getBoolean(CANCELABLE);
    
    
    // Create a new Dialog on creation.
    ProgressDialog progressDialog = new ProgressDialog(getActivity());

    progressDialog.setTitle(title);
    progressDialog.setMessage(msg);
    progressDialog.setIndeterminate(indeterminate);
    progressDialog.setCancelable(cancelable);
    // The fragment's own flag is set too, because the fragment applies it to its dialog and would
    // otherwise keep its default.
    setCancelable(cancelable);

    if (cancelable) {
      progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
          new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (mTaskToCancel != null) {
            // cancel(true) also allows the task's running thread to be interrupted.
            mTaskToCancel.cancel(true);
          }
        }
      });
    }

    return progressDialog;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (mTaskToCancel != null) {
      mTaskToCancel.cancel(true);
    }
  }

  @Override
  public void onStart() {
    // Same key as HIDE_NAV_BAR; without it, the dialog shows normally.
    if (getArguments().getBoolean("hideNavBar", false)) {
      if (Platform.supportsFeature(Platform.Feature.CUSTOMER_MODE)) {
        //Keep the dialog window unfocusable while the soft bar flags are applied
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // super.onStart is what shows the dialog, so the flag is set before it and cleared after
        // the visibility change. Clearing it lets the window take focus and input again.
        super.onStart();
        //Sets how to show the soft bar
        int uiOptions = getDialog().getWindow().getDecorView().getSystemUiVisibility();
        // Hides the navigation bar, and the sticky immersive flag hides it again after the user
        // swipes it into view.
        uiOptions = uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      } else if (Platform.isCloverStation()) {
        super.onStart();
        // On this platform, the fixed visibility value is applied to the content view rather than
        // the decor view.
        getDialog().getWindow().getDecorView().findViewById(android.R.id.content)
        .setSystemUiVisibility(0x10000000);
      } else {
        super.onStart();
      }
    } else {
      super.onStart();
    }
  }

  @Override
  public void dismiss() {
    if (getFragmentManager() == null) {
      // not attached to a fragment manager, nothing to dismiss
    } else {
      super.dismiss();
    }
  }

  @Override
  public ProgressDialog getDialog() {
    // The cast holds because onCreateDialog always returns a ProgressDialog.
    return (ProgressDialog)super.getDialog();
  }

  public void setTaskToCancel(AsyncTask task) {
    mTaskToCancel = task;
  }
}
