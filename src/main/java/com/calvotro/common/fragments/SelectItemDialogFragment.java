/*
 * Shows a themed list dialog, titled with a barcode, from which the user picks an inventory item.
 * A tapped row gives quantity 1, and a number key 1 to 9 pressed while a row is highlighted gives
 * that quantity. The adapter, callback, barcode and optional add-new listener come in through
 * setters and must be set before the dialog is created, because onCreateDialog and onDismiss read
 * the fields directly. Both pick paths lead to onItemClicked, which turns the cursor's current row
 * into an Item, reports it through the callback and dismisses.
 */
package com.calvotro.common.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CursorAdapter;

import com.calvotro.common.R;
import com.calvotro.common2.InventoryHelper;
import com.calvotro.sdk.v3.inventory.Item;

public class SelectItemDialogFragment extends DialogFragment {
  /**
   * onItemSelected receives this dialog, the converted item and the quantity; onDismiss runs on
   * every dismissal, including the one that follows a selection.
   */
  public interface Callback {
    public void onItemSelected(DialogFragment dialogFragment, Item item, int quantity);

    public void onDismiss();
  }

  private CursorAdapter adapter;
  private Callback callback;
  private String itemBarcode;
  private View.OnClickListener addNewItemOnClickListener;

  public void setAdapter(CursorAdapter adapter) {
    this.adapter = adapter;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public void setItemBarcode(String itemBarcode) {
    this.itemBarcode = itemBarcode;
  }

  public void setAddNewItemOnClickListener(View.OnClickListener addNewItemOnClickListener) {
    this.addNewItemOnClickListener = addNewItemOnClickListener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The style has to be set before the dialog is created, which is why it is done here rather
    // than in onCreateDialog.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getString(R.string.selectItemFor, itemBarcode));
    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
      // Number keys 1-9 pick the selected item with that key's number as quantity
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // KEYCODE_1 is 8 and KEYCODE_9 is 16, so keyCode - 8 + 1 maps KEYCODE_1 to 1, KEYCODE_5
        // (12) to 5 and KEYCODE_9 to 9.
        final int num_key_map_offset = 8;
        // Only key-down is handled, so one press acts once instead of again on release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
          if (keyCode >= KeyEvent.KEYCODE_1 && keyCode <= KeyEvent.KEYCODE_9) {
            AlertDialog alertDialog = (AlertDialog) dialog;
            // Uses the list's highlighted row, not a tapped one; for a CursorAdapter the selected
            // item is its cursor moved to that row.
            onItemClicked((Cursor) alertDialog.getListView().getSelectedItem(),
                keyCode - num_key_map_offset + 1);
          }
        }
        // Returning false leaves the key unconsumed, so the dialog's normal key handling still
        // runs.
        return false;
      }
    });
    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                           Cursor c = adapter.getCursor();
                           // onItemClicked reads whatever row the cursor is on, so it must be
                           // positioned first; an out-of-range row picks nothing.
                           if (c != null && c.moveToPosition(which)) {
                             onItemClicked(c, 1);
                           }
                         }
                       }
    );
    // Without an add-new listener the dialog has neither button, only the list.
    if (addNewItemOnClickListener != null) {
      builder.setPositiveButton(R.string.addNewItem, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // The listener is given null as its view.
          addNewItemOnClickListener.onClick(null);
          dismiss();
        }
      });
      builder.setNegativeButton(R.string.cancel, null);
    }

    AlertDialog alertDialog = builder.create();
    // The buttons exist only once the dialog is shown, so their text size is set here; button1 is
    // the positive button and button2 the negative.
    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        Button btn = ((Button)((Dialog) dialog).findViewById(android.R.id.button1));
        if (btn != null) {
          // getDimension already returns pixels, hence COMPLEX_UNIT_PX so the size is not scaled
          // again.
          btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textL));
        }
        btn = ((Button)((Dialog) dialog).findViewById(android.R.id.button2));
        if (btn != null) {
          btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textL));
        }
      }

    });
    return alertDialog;
  }

  private void onItemClicked(Cursor item, int quantity) {
    // Failures in conversion or in the callback are only printed, and the dialog is still
    // dismissed below.
    try {
      // This local converter hides the CursorAdapter field of the same name.
      InventoryHelper.ItemAdapter adapter = new InventoryHelper.ItemAdapter();
      Item properItem = adapter.getObjectFromCursor(item);
      callback.onItemSelected(this, properItem, quantity);
    } catch (Exception e) {
      e.printStackTrace();
    }

    dismiss();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Detaches the cursor from the adapter on every dismissal, before the callback hears of it.
    adapter.swapCursor(null);
    callback.onDismiss();
  }
}
