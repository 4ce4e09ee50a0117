/*
 * Checks the item picker dialog, fed by a cursor adapter over two rows. Its title names the
 * scanned barcode and its list shows both rows. Choosing the second row must call onItemSelected
 * with an Item built from that row's uuid, name and price and a quantity of 1, then call
 * onDismiss. After the dismiss the adapter must hold no cursor.
 */
package com.calvotro.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.calvotro.sdk.v3.inventory.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectItemDialogFragmentTest {
    @Test
    public void theChosenItemOfTheScannedCodeReachesTheCallbackAndTheDismissDetachesTheCursor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // uuid, name and price become the Item's id, name and price in the callback; CursorAdapter
        // needs the _id column.
        MatrixCursor items = new MatrixCursor(new String[] {"_id", "uuid", "name", "price"});
        items.addRow(new Object[] {1, "ITEM1", "Milk", 199});
        items.addRow(new Object[] {2, "ITEM2", "Bread", 349});
        // A minimal adapter that shows only the name; the dialog lists the views it returns.
        CursorAdapter adapter = new CursorAdapter(activity, items, 0) {
            @Override public View newView(Context context, Cursor cursor, ViewGroup parent) { return new TextView(context); }
            @Override public void bindView(View view, Context context, Cursor cursor) {
                ((TextView) view).setText(cursor.getString(cursor.getColumnIndex("name")));
            }
        };
        List<String> events = new ArrayList<>();
        SelectItemDialogFragment fragment = new SelectItemDialogFragment();
        fragment.setAdapter(adapter);
        // The barcode is shown in the dialog title.
        fragment.setItemBarcode("0123456789");
        fragment.setCallback(new SelectItemDialogFragment.Callback() {
            @Override public void onItemSelected(DialogFragment dialogFragment, Item item, int quantity) {
                events.add(item.getId() + " " + item.getName() + " " + item.getPrice() + " x" + quantity);
            }
            @Override public void onDismiss() { events.add("dismissed"); }
        });
        fragment.show(activity.getFragmentManager(), "select");
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertEquals("Select an item for 0123456789", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals(2, dialog.getListView().getCount());
        // Position 1 is the second row, Bread.
        shadowOf(dialog.getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();

        // The selection is reported before the dismiss, with price 349 and quantity 1.
        assertEquals("[ITEM2 Bread 349 x1, dismissed]", events.toString());
        // A null cursor shows that the dismiss detached the cursor from the adapter.
        assertNull(adapter.getCursor());
    }
}
