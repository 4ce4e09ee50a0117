package com.calvotro.common2.payment.secure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.sdk.v3.employees.AccountRole;

public class ReplacedLimpModeDialog extends LimpModeDialog {

  public interface Listener {
    void onReplaceLimpModeDialogOkClicked();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // Not cancelable, so the OK button is the only way to dismiss the dialog and the Listener
    // callback always runs.
    builder.setCancelable(false);
    builder.setTitle(R.string.unprovisioned_limp_title);
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Activity activity = getActivity();
        // Only an activity that implements Listener is told about the OK click; any other host
        // gets no callback.
        if (activity != null && activity instanceof Listener) {
          ((Listener) activity).onReplaceLimpModeDialogOkClicked();
        }
      }
    });
    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
    // Inflated with a null parent because the builder attaches the view through setView.
    View replacedLimp = layoutInflater.inflate(R.layout.dialog_replaced_limp_mode, null);
    final TextView bodyTopText = (TextView) replacedLimp.findViewById(R.id.text_body_top);
    // Hide the initially empty text
    bodyTopText.setVisibility(View.INVISIBLE);

    // Update body top text asynchronously. The host is taken here, on the main thread, as the
    // dialog may be gone by the time the role is read. This cast assumes the host is a
    // LimpModeDialogActivity; any other host throws ClassCastException.
    final LimpModeDialogActivity host = (LimpModeDialogActivity) getActivity();
    new AsyncTask<Void, Void, AccountRole>() {
      @Override
      protected AccountRole doInBackground(Void... params) {
        return host.getActiveRole();
      }

      @Override
      protected void onPostExecute(AccountRole role) {
        // A dialog no longer attached has no text to update.
        if (!isAdded()) {
          return;
        }
        // ADMIN and MANAGER get the admin wording. Every other role, and a null role, get the
        // non-admin text.
        if (role == AccountRole.ADMIN || role == AccountRole.MANAGER) {
          bodyTopText.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_top_admin)));
        } else {
          bodyTopText.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_top_non_admin)));
        }
        bodyTopText.setVisibility(View.VISIBLE);
      }
    }.execute();

    TextView bodyMiddle = (TextView)replacedLimp.findViewById(R.id.text_body_middle);
    bodyMiddle.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_middle_replaced, getDeviceName())));

    TextView bodyBottom = (TextView)replacedLimp.findViewById(R.id.text_body_bottom);
    bodyBottom.setText(Html.fromHtml(getString(R.string.unprovisioned_limp_bottom_replaced)));

    builder.setView(replacedLimp);

    return builder.create();
  }

}
