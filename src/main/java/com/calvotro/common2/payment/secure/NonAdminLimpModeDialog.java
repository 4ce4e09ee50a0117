/*
 * Builds the limp-mode dialog for users who are not admins or managers: a title and two HTML text
 * blocks, the second naming the device family, closed only by OK. OK tells the host activity
 * through Listener, which logs the dismissal and closes without changing any settings.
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
import android.widget.TextView;

import com.calvotro.common.R;

public class NonAdminLimpModeDialog extends LimpModeDialog {
  public interface Listener {
    void onNonAdminLimpModeDialogOkClicked();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    // Not cancelable, so only OK closes it.
    builder.setCancelable(false);

    builder.setTitle(R.string.unprovisioned_limp_title);

    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        // After the fragment detaches, getActivity() is null and the OK press is not reported.
        if (activity != null && (activity instanceof Listener)) {
          ((Listener)activity).onNonAdminLimpModeDialogOkClicked();
        }
      }});

    LayoutInflater inflater = LayoutInflater.from(getActivity());
    View view = inflater.inflate(R.layout.dialog_non_admin_limp_mode, null);

    TextView textBodyTop = (TextView)view.findViewById(R.id.text_body_top);
    textBodyTop.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_top_non_admin)));

    TextView textBodyBottom = (TextView)view.findViewById(R.id.text_body_bottom);
    // The bottom text is formatted with the device family name from LimpModeDialog, for example
    // the c3x name on a C301.
    textBodyBottom.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_bottom_non_admin, getDeviceName())));

    builder.setView(view);

    return builder.create();
  }
}
