package com.calvotro.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Static utils for dealing with the input method manager
 *
 */
public class KeyboardHelper {

    private final Activity activity;

    public KeyboardHelper(Activity context) {
        this.activity = context;
    }

    public void hideKeyboard(View view) {
        hideKeyboard(view, this.activity);
    }

    /**
     * Falls back to the currently focused view when the given view has no window token; if neither
     * has one, nothing happens.
     */
    public static void hideKeyboard(View view, Activity context) {
        IBinder binder = view != null ? view.getWindowToken() : null;
        // A null view is handled the same way as a detached one.
        if (binder == null) {
            // Can happen if this View has already been removed from the window hierarchy.
            View viewToHide = context.getCurrentFocus();
            if (viewToHide != null) {
                binder = viewToHide.getWindowToken();
            }
        }
        if (binder != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binder, 0);
        }
    }

    public void showKeyboard(View view) {
        showKeyboard(view, this.activity);
    }

    /** Gives the view the focus and opens the keyboard on it. */
    public static void showKeyboard(View view, Activity context) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
