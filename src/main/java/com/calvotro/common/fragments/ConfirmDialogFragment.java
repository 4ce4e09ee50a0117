/*
 * Shows a non-cancelable yes/no dialog whose title, body and button labels come from the arguments
 * bundle. Each of them falls back to a string resource when missing or empty. The creator passes
 * an integer confirmation type. Only the yes button reports it back, through actionConfirmed on
 * the hosting activity; the no button just closes the dialog.
 */
package com.calvotro.common.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common2.CommonActivity;

public class ConfirmDialogFragment extends DialogFragment {

  /**
   * Resolved text values, filled in onCreate from the arguments, which survive recreation of the
   * fragment.
   */
  String mBody;
  String mTitle;
  String mYes;
  String mNo;
  int mConfirmationType;

  /**
   * Argument order is title, body, no, yes. newInstance(null, "Delete?", "", "OK", 2) shows the
   * default title and the default no label, with body "Delete?" and yes label "OK".
   */
  public static ConfirmDialogFragment newInstance(String title, String body, String no, String yes, int confirmationType) {
    ConfirmDialogFragment f = new ConfirmDialogFragment();

    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("body", body);
    args.putString("no", no);
    args.putString("yes", yes);
    args.putInt("type", confirmationType);
    f.setArguments(args);

    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
    // With cancel disabled, back presses and outside touches do nothing, so only a button closes
    // the dialog.
    this.setCancelable(false);

    //method onCreate happens before method onCreateView and onCreateDialog when dialog is created
    mTitle = (getArguments().getString("title") != null && !getArguments().getString("title").isEmpty()) ? getArguments()
        .getString("title") : getResources().getString(R.string.confirmationTitle);
    mBody = (getArguments().getString("body") != null && !getArguments().getString("body").isEmpty()) ? getArguments()
        .getString("body") : getResources().getString(R.string.confirmationText);
    mNo = (getArguments().getString("no") != null && !getArguments().getString("no").isEmpty()) ? getArguments()
        .getString("no") : getResources().getString(R.string.confirmationNo);
    mYes = (getArguments().getString("yes") != null && !getArguments().getString("yes").isEmpty()) ? getArguments()
        .getString("yes") : getResources().getString(R.string.confirmationYes);
    // A missing type reads as 0.
    mConfirmationType = getArguments().getInt("type");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.confirm_dialog_fragment, container, false);
    getDialog().setTitle(mTitle);
    TextView body = (TextView) v.findViewById(R.id.bodyText);
    body.setText(mBody);
    Button yesButton = (Button) v.findViewById(R.id.yesButton);
    yesButton.setText(mYes);
    yesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        // The host is checked against two activity base classes. A host of neither type, or a
        // detached fragment with no activity, gets no callback.
        Activity activity = getActivity();
        if (activity != null) {
          if (activity instanceof CommonActivity) {
            ((CommonActivity)activity).actionConfirmed(mConfirmationType);
          } else {
            if (activity instanceof com.calvotro.common.activities.CommonActivity) {
              ((com.calvotro.common.activities.CommonActivity)activity).actionConfirmed(mConfirmationType);
            }
          }
        }
      }
    });
    Button noButton = (Button) v.findViewById(R.id.noButton);
    noButton.setText(mNo);
    noButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    return v;
  }

}
