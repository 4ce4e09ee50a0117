/*
 * Shows an AlertDialog whose title, message, buttons, item list and cancelability are all read
 * from the fragment's argument Bundle, which the nested Builder fills. Button taps, list taps and
 * the final dismiss go to the host activity when it implements AlertDialogFragmentListener. Each
 * of those calls carries the stored dialog id and tag, so one activity can tell several dialogs
 * apart. The dialog is rebuilt from the arguments in onCreateDialog, and the listener is rebound
 * on each attach and dropped on detach. When the hide_nav_bar argument is true, onStart also
 * changes the window's system UI flags.
 */
package com.calvotro.common.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.calvotro.sdk.util.Platform;
import com.calvotro.sdk.util.Platform2;

public class AlertDialogFragment extends DialogFragment {
  /**
   * Each callback receives the dialog id and the string stored under "tag", which is null when
   * that key is absent. For button taps, which is the button constant; for list taps, it is the
   * tapped item index.
   */
  public interface AlertDialogFragmentListener {
    public void onAlertDialogFragmentButtonClick(int id, String tag, int which);

    public void onAlertDialogFragmentDismiss(int id, String tag);

    public void onAlertDialogFragmentListClick(int id, String tag, int which);
  }

  /**
   * The positive, negative and neutral buttons share this listener, and the listener tells them
   * apart by which, one of the DialogInterface.BUTTON_ constants.
   */
  private DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (listener != null) {
        listener.onAlertDialogFragmentButtonClick(getArguments().getInt("dialog_id"),
            getArguments().getString("tag"), which);
      }
    }
  };

  /**
   * For list items, which is the zero-based position of the tapped entry in the items array.
   */
  private DialogInterface.OnClickListener listClickListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (listener != null) {
        listener.onAlertDialogFragmentListClick(getArguments().getInt("dialog_id"),
            getArguments().getString("tag"), which);
      }
    }
  };

  /**
   * Builds the fragment's arguments; the dialog id comes back in every listener call.
   */
  public static class Builder {
    /**
     * Keys written here must match the names onCreateDialog reads, and the values are resource
     * ids, not strings.
     */
    private final Bundle args = new Bundle();

    public Builder(int dialogId) {
      args.putInt("dialog_id", dialogId);
    }

    public Builder setTitle(int titleId) {
      args.putInt("title_id", titleId);
      return this;
    }

    public Builder setMessage(int messageId) {
      args.putInt("message_id", messageId);
      return this;
    }

    public Builder setCancelable(boolean cancelable) {
      args.putBoolean("cancelable", cancelable);
      return this;
    }

    public Builder setPositiveButton(int textId) {
      args.putInt("positive_text_id", textId);
      return this;
    }

    public AlertDialogFragment create() {
      AlertDialogFragment fragment = new AlertDialogFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }

  /**
   * Null whenever the host activity does not implement the interface or the fragment is detached,
   * so every callback site checks it first.
   */
  private AlertDialogFragmentListener listener;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof AlertDialogFragmentListener) {
      listener = (AlertDialogFragmentListener) activity;
    } else {
      listener = null;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Each key is applied only when present, so any part that is not set is simply left off the
    // dialog.
    Bundle args = getArguments();

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    if (args.containsKey("icon_id")) {
      builder.setIcon(args.getInt("icon_id"));
    }
    if (args.containsKey("title_id")) {
      builder.setTitle(args.getInt("title_id"));
    }
    // When both the id and string forms are present, the later call wins: title_string overrides
    // title_id, message_id overrides message_string, and each string button text overrides its id
    // form.
    if (args.containsKey("title_string")) {
      builder.setTitle(args.getString("title_string"));
    }
    if (args.containsKey("message_string")) {
      builder.setMessage(args.getString("message_string"));
    }
    if (args.containsKey("message_id")) {
      builder.setMessage(args.getInt("message_id"));
    }
    if (args.containsKey("positive_text_id")) {
      builder.setPositiveButton(args.getInt("positive_text_id"), buttonClickListener);
    }
    if (args.containsKey("positive_text_string")) {
      builder.setPositiveButton(args.getString("positive_text_string"), buttonClickListener);
    }
    if (args.containsKey("negative_text_id")) {
      builder.setNegativeButton(args.getInt("negative_text_id"), buttonClickListener);
    }
    if (args.containsKey("negative_text_string")) {
      builder.setNegativeButton(args.getString("negative_text_string"), buttonClickListener);
    }
    if (args.containsKey("neutral_text_id")) {
      builder.setNeutralButton(args.getInt("neutral_text_id"), buttonClickListener);
    }
    if (args.containsKey("neutral_text_string")) {
      builder.setNeutralButton(args.getString("neutral_text_string"), buttonClickListener);
    }
    if (args.containsKey("items_id")) {
      builder.setItems(args.getInt("items_id"), listClickListener);
    }
    // Set on both the builder and the fragment, because the fragment applies its own cancelable
    // flag to the dialog it shows, which would override the builder's value alone.
    if (args.containsKey("cancelable")) {
      builder.setCancelable(args.getBoolean("cancelable"));
      setCancelable(args.getBoolean("cancelable"));
    }
    return builder.create();
  }

  @Override
  public void onStart() {
    // Off by default; only an explicit true in the arguments changes the window.
    if (getArguments().getBoolean("hide_nav_bar", false)) {
      if (Platform2.supportsFeature(getActivity(), Platform2.Feature.CUSTOMER_MODE)) {
        // The window is non-focusable while super.onStart shows it, so the navigation-hiding flags
        // are in place before it gains focus. Clearing the flag afterwards lets the dialog take
        // key input again.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.onStart();
        // ORs into the current flags so existing system UI settings are kept.
        int uiOptions = getDialog().getWindow().getDecorView().getSystemUiVisibility();
        getDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      } else if (Platform.isCloverStation()) {
        // In this branch the dialog is shown first, and only then is the flag set on its content
        // view.
        super.onStart();
        // Hide the nav bars when the dialog is showing
        View decorView = getDialog().getWindow().getDecorView();
        View content = decorView.findViewById(android.R.id.content);
        content.setSystemUiVisibility(0x10000000);
      } else {
        super.onStart();
      }
    } else {
      super.onStart();
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // A button tap normally dismisses the dialog too, so a listener receives the button call and
    // then this one.
    super.onDismiss(dialog);
    if (listener != null) {
      listener.onAlertDialogFragmentDismiss(getArguments().getInt("dialog_id"),
          getArguments().getString("tag"));
    }
  }
}
