/*
 * Drives the keypad view through its buttons under Robolectric and checks the amount it holds in
 * cents and the text it shows. It also checks how the keypad refuses a digit that would pass its
 * maximum amount or quantity. Each button is clicked by its view id, as a tap would be.
 */
package com.calvotro.common.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.calvotro.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Currency;

@RunWith(RobolectricTestRunner.class)
public class KeyPadView3Test {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Clicks the buttons in the order given, so each digit lands after the ones before it.
     */
    private static void press(KeyPadView3 keypad, int... ids) {
        for (int id : ids) {
            keypad.findViewById(id).performClick();
        }
    }

    @Test
    public void keysEnterAnAmountInCents() {
        KeyPadView3 keypad = new KeyPadView3(context);
        keypad.setCurrency(Currency.getInstance("USD"));
        press(keypad, R.id.button1, R.id.button2, R.id.button5);
        assertEquals(125, keypad.getAmount());
        assertEquals("$1.25", ((TextView) keypad.findViewById(R.id.amount)).getText().toString());
        // Traced: 125 becomes 12500 after the double zero, then the back key drops the last digit,
        // giving 1250.
        press(keypad, R.id.button00, R.id.buttonBack);
        assertEquals(1250, keypad.getAmount());
    }

    @Test
    public void amountsAndQuantitiesStopAtTheirLimits() {
        KeyPadView3 keypad = new KeyPadView3(context);
        keypad.setCurrency(Currency.getInstance("USD"));
        keypad.setMaxAmount(999L);
        // The fourth nine would make 9999, past the 999 maximum, so that press is refused and the
        // amount stays 999.
        press(keypad, R.id.button9, R.id.button9, R.id.button9, R.id.button9);
        assertEquals(999, keypad.getAmount());

        // A one-slot array lets the lambda record the quantity it is handed.
        final long[] exceeded = new long[1];
        keypad.setShowQuantity(5, 10, (quantity, max) -> exceeded[0] = quantity);
        // Pressing 3 after the shown 5 would make 53, above the maximum of 10, so the listener
        // gets 53 and the value stays 5.
        press(keypad, R.id.button3);
        assertEquals(5, keypad.getAmount());
        assertEquals(53, exceeded[0]);
    }
}
