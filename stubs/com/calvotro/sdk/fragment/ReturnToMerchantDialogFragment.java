// Stands in for the platform SDK: the dialog that asks the customer to hand the device back to the merchant.
package com.calvotro.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Shows a message (a string resource) with an OK button; when it goes away it tells its activity,
 * through Listener2 (with the dialog's id and tag) or Listener.
 */
public class ReturnToMerchantDialogFragment extends DialogFragment {
  private static final String ARG_ID = "id";
  private static final String ARG_TAG = "tag";
  private static final String ARG_TITLE = "title";
  private static final String ARG_MESSAGE = "message";

  public interface Listener {
    void onDismiss();
  }

  public interface Listener2 {
    void onDismiss(int id, Parcelable tag);
  }

  /** titleResId or messageResId -1 shows the dialog without a title or message. */
  public static ReturnToMerchantDialogFragment newInstance(int id, Parcelable tag, int titleResId, int messageResId) {
    ReturnToMerchantDialogFragment fragment = new ReturnToMerchantDialogFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_ID, id);
    args.putParcelable(ARG_TAG, tag);
    args.putInt(ARG_TITLE, titleResId);
    args.putInt(ARG_MESSAGE, messageResId);
    fragment.setArguments(args);
    fragment.setCancelable(false);
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        .setPositiveButton(android.R.string.ok, null);
    int message = getArguments() == null ? -1 : getArguments().getInt(ARG_MESSAGE, -1);
    if (message != -1) {
      builder.setMessage(message);
    }
    int title = getArguments() == null ? -1 : getArguments().getInt(ARG_TITLE, -1);
    if (title != -1) {
      builder.setTitle(title);
    }
    return builder.create();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    Activity activity = getActivity();
    Bundle args = getArguments() == null ? new Bundle() : getArguments();
    if (activity instanceof Listener2) {
      ((Listener2) activity).onDismiss(args.getInt(ARG_ID), args.<Parcelable>getParcelable(ARG_TAG));
    } else if (activity instanceof Listener) {
      ((Listener) activity).onDismiss();
    }
  }
}
