/*
 * Builds the limp-mode dialog for devices without secure touch: a title, one HTML text block and a
 * "do not show again" checkbox, closed only by OK. The checkbox is found when the view is built,
 * and its state is read only when OK is pressed. That state is passed to the host activity through
 * Listener, which may then turn off the notice and cancel its notification.
 */
package com.calvotro.common2.payment.secure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvotro.common.R;

public class NoPinDeviceLimpModeDialog extends LimpModeDialog {
  /**
   * Null until onCreateDialog inflates the layout; a null box is reported as unchecked.
   */
  private CheckBox doNotShowAgain;

  public interface Listener {
    void onNoPinDeviceLimpModeDialogOkClicked(boolean dontShowAgain);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    // Not cancelable, so OK is the only way to close it and report the checkbox state.
    builder.setCancelable(false);

    builder.setTitle(R.string.unprovisioned_limp_mode_no_pin_device_title);

    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        // If the fragment has detached, getActivity() is null and nothing is reported.
        if (activity != null && (activity instanceof Listener)) {
          ((Listener)activity).onNoPinDeviceLimpModeDialogOkClicked(doNotShowAgain != null && doNotShowAgain.isChecked());
        }
      }});

    LayoutInflater inflater = LayoutInflater.from(getActivity());
    View view = inflater.inflate(R.layout.dialog_no_pin_device_limp_mode, null);

    // Must be looked up here, before OK can be pressed, for the click handler to read its state.
    doNotShowAgain = (CheckBox)view.findViewById(R.id.do_not_show_again);
    TextView textBodyBottom = (TextView)view.findViewById(R.id.text_body_bottom);
    textBodyBottom.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_bottom_admin)));

    builder.setView(view);

    return builder.create();
  }
}
