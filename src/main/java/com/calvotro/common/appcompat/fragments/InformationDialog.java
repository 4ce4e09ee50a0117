/*
 * Shows a modal information dialog. Its title, title icon, message, feature and employee id all
 * come from the fragment's argument bundle, so the arguments must be set before the dialog is
 * created. onCreateDialog inflates the layout, bindViews wires the fields and the OK button, and
 * onResume fixes the window width. Pressing OK saves the do-not-show-again toggle in private
 * shared preferences under a key built from the feature and employee id, dismisses the dialog,
 * then reports acceptance. A cancel is reported through onCancel instead.
 */
package com.calvotro.common.appcompat.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calvotro.common.appcompat.R;
import com.calvotro.common.appcompat.views.LeftToggleView;

public class InformationDialog extends DialogFragment {

    public interface InformationDialogListener {
        void onInformationDialogAccept();
        void onInformationDialogCancel();
    }

    /**
     * The views and the listener are filled by onCreateDialog and bindViews; mDialogListener is
     * called only when it is non-null.
     */
    Dialog mDialog;
    TextView mHeading;
    TextView mMessage;
    LeftToggleView mDoNotShowAgain;
    InformationDialogListener mDialogListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.information_dialog, null);
        bindViews(view);

        // A missing or empty title hides the heading. Otherwise the title icon goes in the left
        // drawable slot, and a missing icon argument reads as 0, which draws nothing.
        if (!TextUtils.isEmpty(getArguments().getString("dialog_title_param"))) {
            mHeading.setText(getArguments().getString("dialog_title_param"));
            mHeading.setCompoundDrawablesWithIntrinsicBounds(
                    getArguments().getInt("dialog_title_icon_param"), 0, 0, 0);
        } else {
            mHeading.setVisibility(View.GONE);
        }

        mMessage.setText(getArguments().getString("dialog_message_param"));

        mDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .create();

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(false);

        return mDialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The width comes from a dimension resource and the height wraps the content; getWindow
        // can return null, so the layout call is guarded.
        final int width = getResources().getDimensionPixelSize(R.dimen.information_dialog_width);
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void bindViews(View v) {
        mHeading = (TextView) v.findViewById(R.id.dialog_title);
        mMessage = (TextView) v.findViewById(R.id.dialog_message);
        mDoNotShowAgain = (LeftToggleView) v.findViewById(R.id.do_not_show_again_btn);

        v.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonOk();
            }
        });
    }

    /**
     * dismiss() does not go through onCancel, so one press of OK gives only the accept callback,
     * never the cancel one.
     */
    void onButtonOk() {
        // Remember the "do not show again" choice for this feature and employee
        final String key = constructSPKey();
        final SharedPreferences preferences =
                getActivity().getSharedPreferences("information_dialog_sp", Context.MODE_PRIVATE);
        // apply() writes asynchronously, and the value stored is the toggle's state, true or
        // false, at the moment OK is pressed.
        preferences.edit().putBoolean(key, mDoNotShowAgain.getToggleValue()).apply();
        dismiss();
        if (mDialogListener != null) {
            mDialogListener.onInformationDialogAccept();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mDialogListener != null) {
            mDialogListener.onInformationDialogCancel();
        }
    }

    /**
     * Example: feature tips and employee id 42 give do_not_show_again.tips.42. A missing argument
     * is joined into the key as the text null.
     */
    String constructSPKey() {
        return "do_not_show_again." +
                getArguments().getString("dialog_feature_param") +
                "." +
                getArguments().getString("dialog_employee_id_param");
    }

}
