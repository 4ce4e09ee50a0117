/*
 * Shows a keypad in an alert dialog whose confirm button is enabled only while the entered amount
 * lies within optional minimum and maximum bounds. Title, button text and bounds travel in the
 * arguments built by newInstance. Listeners, mode, layout, amount text view and keypad title are
 * plain fields that must be set before the dialog is created. onCreateDialog reads the arguments,
 * builds the dialog and links keypad value changes to the button check. show(Activity) replaces
 * any dialog already shown under the same tag, and getAmount reads the keypad once the dialog
 * exists.
 */
package com.calvotro.common.appcompat;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.common.views.KeyPadView3;
import com.calvotro.common.views.KeyPadViewInterface;

import java.util.Currency;

public class KeyPadDialogFragment extends DialogFragment {

    /**
     * Min and max are written only when non-null, so a missing key means that bound is not
     * checked.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_BUTTON_TEXT = "button_text";
    private static final String ARG_AMOUNT_MIN = "min";
    private static final String ARG_AMOUNT_MAX = "max";

    /**
     * Boxed so null means unbounded; filled from the arguments in onCreateDialog.
     */
    private Long amountMin;
    private Long amountMax;

    private KeyPadView3.KeypadMode mode = KeyPadView3.KeypadMode.CURRENCY;
    private KeyPadView3 keypadView;
    private AlertDialog keypadDialog;

    private String title;
    private String buttonText;
    /**
     * Stored only in fields, not in the arguments, so setButtonListeners must be called on the
     * instance before its dialog is created.
     */
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private String keypadTitle;

    private Integer amountTextId;
    /**
     * A replacement layout must hold a KeyPadView3 with id keypad, and a TextView with id title
     * when a keypad title is set.
     */
    private int layoutId = R.layout.key_pad_dialog;

    public static KeyPadDialogFragment newInstance(String title, String buttonText, Long min, Long max) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_BUTTON_TEXT, buttonText);
        if (min != null) {
            args.putLong(ARG_AMOUNT_MIN, min);
        }
        if (max != null) {
            args.putLong(ARG_AMOUNT_MAX, max);
        }
        KeyPadDialogFragment fragment = new KeyPadDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setButtonListeners(DialogInterface.OnClickListener pos, DialogInterface.OnClickListener neg) {
        positiveListener = pos;
        negativeListener = neg;
    }

    public void setKeypadMode(KeyPadView3.KeypadMode mode) {
        this.mode = mode;
    }

    public void setLayout(int id) {
        layoutId = id;
    }

    public void setAmountTextView(int id) {
        amountTextId = id;
    }

    public void setKeypadTitle(String title) {
        keypadTitle = title;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_AMOUNT_MIN)) {
                // The containsKey check keeps a missing bound null instead of turning it into the
                // default 0.
                amountMin = getArguments().getLong(ARG_AMOUNT_MIN, 0);
            }
            if (getArguments().containsKey(ARG_AMOUNT_MAX)) {
                amountMax = getArguments().getLong(ARG_AMOUNT_MAX, 0);
            }
            title = getArguments().getString(ARG_TITLE);
            buttonText = getArguments().getString(ARG_BUTTON_TEXT);
        }

        // Inflated without a parent because the dialog takes it through setView.
        View keypadLayout = getActivity().getLayoutInflater().inflate(layoutId, null);
        keypadView = (KeyPadView3)keypadLayout.findViewById(R.id.keypad);

        if (!TextUtils.isEmpty(keypadTitle)) {
            TextView titleView = (TextView)keypadLayout.findViewById(R.id.title);
            titleView.setText(keypadTitle);
            titleView.setVisibility(View.VISIBLE);
        }

        Currency currency = CurrencyUtils.getCurrency(getActivity());
        // Because cancelable is false, the dialog closes only through its buttons.
        keypadDialog = new AlertDialog.Builder(getActivity(), R.style.SupportAlertDialog).setTitle(title)
                                                                                         .setView(keypadLayout)
                                                                                         .setCancelable(false)
                                                                                         .setPositiveButton(buttonText,
                                                                                                 positiveListener)
                                                                                         .setNegativeButton(
                                                                                                 R.string.cancel,
                                                                                                 negativeListener)
                                                                                         .create();

        // Enables the positive button only while the amount lies within the optional bounds
        KeyPadViewInterface.OnValueChangeListener onValueChanged = new KeyPadViewInterface.OnValueChangeListener() {
            @Override
            public void onValueChange(String formattedAmount, long amount) {
                // The button is null until the dialog is shown, so earlier changes are skipped;
                // with min 100 and max 5000, an amount of 250 enables it while 50 or 6000 disables
                // it.
                Button positiveButton = keypadDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (positiveButton != null) {
                    positiveButton.setEnabled((amountMin == null || amount >= amountMin)
                            && (amountMax == null || amount <= amountMax));
                }
            }
        };

        keypadDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // The button starts disabled on show, and only a later value change inside the
                // bounds can enable it.
                keypadDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        });

        if (mode == KeyPadView3.KeypadMode.CURRENCY) {
            keypadView.setShowCurrency("0", currency, onValueChanged);
        } else if (mode == KeyPadView3.KeypadMode.QUANTITY) {
            // Quantity mode uses amountMax as its upper limit, so newInstance must get a max for
            // this mode; the listener is attached separately here.
            keypadView.setShowQuantity(0, amountMax.intValue(), null);
            keypadView.setOnValueChangeListener(onValueChanged);
        }
        
        if(amountTextId != null) {
            // The id is searched within the keypad view, not the whole dialog layout.
            keypadView.registerTextView((TextView)keypadView.findViewById(amountTextId));
        }

        // Each new dialog starts from an amount of zero.
        keypadView.setAmount(0L);

        return keypadDialog;
    }

    public void show(Activity activity) {
        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        // Removing any fragment tagged keypad_dialog in the same transaction keeps a single keypad
        // dialog on screen.
        Fragment prev = activity.getFragmentManager().findFragmentByTag("keypad_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        this.show(ft, "keypad_dialog");
    }

    public long getAmount() {
        // keypadView is assigned in onCreateDialog, so call this only after the dialog has been
        // created.
        return keypadView.getAmount();
    }
}
