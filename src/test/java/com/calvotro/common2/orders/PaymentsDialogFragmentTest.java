/*
 * Shows the payments dialog in a plain activity and checks the rows it lists and the callback when
 * one is tapped. The dialog is built from two payments and USD; the test idles the main looper so
 * the dialog appears, has Robolectric's shadow create the ListView's rows, reads each row back
 * through row and then taps one.
 */
package com.calvotro.common2.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentsDialogFragmentTest {

  @Test
  public void listsTheOrdersPaymentsAndHandsBackTheOneTapped() {
    ArrayList<Payment> payments = new ArrayList<>();
    // The card type and last four digits become the type and detail text, and 1234 minor units in
    // USD formats as $12.34.
    payments.add(new Payment("{\"id\":\"P1\",\"amount\":1234,\"cardTransaction\":{\"cardType\":\"VISA\",\"last4\":\"1111\"}}"));
    // A tender label without a card gives a hidden detail, so the row reads "Cash $5.00".
    payments.add(new Payment("{\"id\":\"P2\",\"amount\":500,\"tender\":{\"label\":\"Cash\"}}"));
    List<String> tapped = new ArrayList<>();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PaymentsDialogFragment.newInstance(payments, Currency.getInstance("USD"), payment -> tapped.add(payment.getId()))
        .show(activity.getFragmentManager(), "payments");
    shadowOf(Looper.getMainLooper()).idle();

    PaymentsDialogFragment dialog = (PaymentsDialogFragment) activity.getFragmentManager().findFragmentByTag("payments");
    ListView list = ((AlertDialog) dialog.getDialog()).findViewById(R.id.payment_list);
    // The list has not been laid out, so its child views exist only after the shadow populates
    // them.
    shadowOf(list).populateItems();
    assertEquals(2, list.getChildCount());
    assertEquals("VISA 1111 $12.34", row(list.getChildAt(0)));
    assertEquals("Cash $5.00", row(list.getChildAt(1)));

    // Tapping position 1 passes the second payment to the callback, which records its id P2.
    shadowOf(list).performItemClick(1);
    assertEquals(List.of("P2"), tapped);
  }

  private static String row(View row) {
    TextView detail = row.findViewById(R.id.payment_detail);
    // The row is joined with single spaces as type, then detail only when visible, then amount.
    return ((TextView) row.findViewById(R.id.payment_type)).getText()
        + (detail.getVisibility() == View.VISIBLE ? " " + detail.getText() : "")
        + " " + ((TextView) row.findViewById(R.id.payment_amount)).getText();
  }
}
