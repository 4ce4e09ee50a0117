/*
 * Checks that the keypad dialog enables OK only while the typed amount lies within the bounds
 * given to newInstance, and that pressing OK lets the listener read that amount back through
 * getAmount.
 */
package com.calvotro.common.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.calvotro.common.views.KeyPadView3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyPadDialogFragmentTest {

    @Test
    public void okReturnsTheAmountOnlyWithinTheBounds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Title, button label, then the lower bound 100 and upper bound 500.
        final KeyPadDialogFragment fragment = KeyPadDialogFragment.newInstance("Tip", "OK", 100L, 500L);
        // A one-element array so the lambda can write to it; -1 shows that the listener never ran.
        final long[] result = {-1};
        fragment.setButtonListeners((dialog, which) -> result[0] = fragment.getAmount(), null);
        fragment.show(activity);
        // Runs the posted work, so the dialog and its buttons exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        KeyPadView3 keypad = dialog.findViewById(R.id.keypad);
        // Nothing is typed yet, so OK starts disabled.
        assertFalse(ok.isEnabled());
        keypad.findViewById(R.id.button2).performClick();
        keypad.findViewById(R.id.button0).performClick();
        keypad.findViewById(R.id.button0).performClick();
        keypad.findViewById(R.id.button0).performClick();
        // Digits 2, 0, 0, 0 make 2000, above the 500 bound, so OK stays disabled.
        assertFalse(ok.isEnabled());
        keypad.findViewById(R.id.buttonBack).performClick();
        // Deleting the last digit leaves 200, which lies within 100..500, so OK becomes enabled.
        assertTrue(ok.isEnabled());

        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener read 200 from getAmount when OK was clicked.
        assertEquals(200, result[0]);
    }
}
