/*
 * Builds the limp-mode dialog for admin users: title, three HTML-formatted text blocks and a group
 * of three radio options, closed only by OK. Each change in the group is stored in radioChecked.
 * OK passes the stored id to the host activity through Listener, and the activity maps that id to
 * an action. Option two's text includes the device name taken from LimpModeDialog.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvotro.common.R;

public class AdminLimpModeDialog extends LimpModeDialog implements RadioGroup.OnCheckedChangeListener {
  /**
   * Starts as the third option's id, so pressing OK without touching the group reports that
   * option; onCheckedChanged replaces it.
   */
  private Integer radioChecked = R.id.radio_3;

  public interface Listener {
    void onAdminLimpModeDialogOkClicked(int resId);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    // Not cancelable, so back presses and outside taps do not close it; only OK does.
    builder.setCancelable(false);

    builder.setTitle(R.string.unprovisioned_limp_title);

    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        // After the fragment detaches, getActivity() is null and the choice is not delivered.
        if (activity != null && (activity instanceof Listener)) {
          ((Listener)activity).onAdminLimpModeDialogOkClicked(radioChecked);
        }
      }});

    LayoutInflater inflater = LayoutInflater.from(getActivity());
    View view = inflater.inflate(R.layout.dialog_admin_limp_mode, null);

    TextView textBodyTop = (TextView)view.findViewById(R.id.text_body_top);
    textBodyTop.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_top_admin)));

    TextView textBodyBottom = (TextView)view.findViewById(R.id.text_body_bottom);
    textBodyBottom.setText(Html.fromHtml(getString(R.string.replacement_device_info)));

    TextView textBodyBottom2 = (TextView)view.findViewById(R.id.text_body_bottom_2);
    textBodyBottom2.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_bottom_admin)));

    RadioGroup radiogroup = (RadioGroup)view.findViewById(R.id.radiogroup);
    radiogroup.setOnCheckedChangeListener(this);

    RadioButton radio1 = (RadioButton)view.findViewById(R.id.radio_1);
    radio1.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_r1_admin)));

    RadioButton radio2 = (RadioButton)view.findViewById(R.id.radio_2);
    // The second option's string is formatted with the device family name, for example the c2x
    // name on a C201.
    radio2.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_r2_admin, getDeviceName())));

    RadioButton radio3 = (RadioButton)view.findViewById(R.id.radio_3);
    // The "fromNotification" intent extra, false when missing, picks the notification wording for
    // option three.
    if (getActivity().getIntent().getBooleanExtra("fromNotification", false)) {
      radio3.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_r3_admin_notification)));
    } else {
      radio3.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_r3_admin)));
    }
    builder.setView(view);

    return builder.create();
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // RadioGroup passes -1 when the selection is cleared; that id then reaches the listener as-is.
    radioChecked = checkedId;
  }


}
