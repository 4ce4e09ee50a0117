/*
 * Dialog that asks for a code and passes it to the current merchant to turn self-service off. A
 * correct code hides the keyboard, closes the dialog and launches the register screen. A wrong
 * code shows an error dialog and leaves this one open for another try. The dialog is not
 * cancelable, so the cancel button is the only other way out.
 */
package com.calvotro.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.calvotro.common.R;
import com.calvotro.common.util.KeyboardHelper;
import com.calvotro.common.util.Launch;
import com.calvotro.common.util.Utils;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.MerchantDialogFragment;

public class DisableSelfServiceDialogFragment extends MerchantDialogFragment {
  Button cancelButton;
  Button deactiveButton;
  EditText codeEdit;

  /**
   * The arguments bundle is empty; no settings are passed in.
   */
  public static DisableSelfServiceDialogFragment newInstance() {
    DisableSelfServiceDialogFragment itemFragment = new DisableSelfServiceDialogFragment();

    Bundle args = new Bundle();
    itemFragment.setArguments(args);

    return itemFragment;
  }

  @Override
  public void onCreate(Bundle saved) {
    super.onCreate(saved);
    int style = STYLE_NORMAL;
    int theme = android.R.style.Theme_Holo_Light_Dialog;
    setCancelable(false);
    setStyle(style, theme);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
    View v = inflater.inflate(R.layout.disable_self_service_dialog_fragment, group, false);
    //This is need so we can get keyboard to react like we want
    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    getDialog().setTitle(getResources().getString(R.string.disableSelfServiceTitle));


    codeEdit = (EditText) v.findViewById(R.id.disableSelfServiceCodeEdit);
    deactiveButton = (Button) v.findViewById(R.id.disableSelfServiceButton);
    deactiveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        disableSelfService();
      }
    });
    cancelButton = (Button) v.findViewById(R.id.disableSelfServiceCancel);

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hideKeyboard();
        getDialog().dismiss();
      }
    });

    return v;
  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    super.onActivityCreated(bundle);
  }

  void disableSelfService() {
    Merchant merchant = getMerchant();
    // With no merchant available, the click does nothing and the dialog stays open.
    if (merchant != null) {
      String code = codeEdit.getText().toString();
      // The merchant decides whether the entered code is correct.
      if (merchant.disableSelfService(code)) {
        hideKeyboard();
        getDialog().dismiss();

        Launch.startRegister(getActivity());
      } else {
        Utils.showErrorDialog(getActivity(), getString(R.string.error), getString(R.string.deactivation_incorrect));
      }
    }
  }

  private void hideKeyboard() {
    // Guards calls made before onCreateView has found the field.
    if (codeEdit != null) {
      KeyboardHelper kbHelper = new KeyboardHelper(getActivity());
      kbHelper.hideKeyboard(codeEdit);
    }
  }
}
