/*
 * Checks that an AlertDialogFragment built with id 7 sends both the positive-button click and the
 * dismiss that follows it to its host activity. The host implements the listener interface and
 * records what it receives.
 */
package com.calvotro.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.calvotro.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogFragmentTest {
    /**
     * Keeps the id and button of the last click and the id of the last dismiss, with -1 meaning
     * that no such callback arrived; list clicks are ignored.
     */
    public static class Host extends Activity implements AlertDialogFragment.AlertDialogFragmentListener {
        int clickedId = -1;
        int clickedButton;
        int dismissedId = -1;

        @Override public void onAlertDialogFragmentButtonClick(int id, String tag, int which) {
            clickedId = id;
            clickedButton = which;
        }
        @Override public void onAlertDialogFragmentDismiss(int id, String tag) { dismissedId = id; }
        @Override public void onAlertDialogFragmentListClick(int id, String tag, int which) { }
    }

    @Test
    public void theButtonAndTheDismissReachTheHostWithTheDialogId() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AlertDialogFragment fragment = new AlertDialogFragment.Builder(7)
                .setTitle(R.string.error)
                .setMessage(R.string.confirmationText)
                .setPositiveButton(R.string.confirmationYes)
                .create();
        fragment.show(host.getFragmentManager(), "dialog");
        // Idles the main looper so the dialog exists before its button is fetched.
        shadowOf(Looper.getMainLooper()).idle();

        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles again so the click and the dismiss it causes are delivered before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, host.clickedId);
        assertEquals(DialogInterface.BUTTON_POSITIVE, host.clickedButton);
        // Clicking the button also dismisses the dialog, and the dismiss carries the same id.
        assertEquals(7, host.dismissedId);
    }
}
