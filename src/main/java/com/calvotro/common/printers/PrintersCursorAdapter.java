/*
 * Adapts a cursor of printers into a list of buttons, one per row. On each bind it builds a
 * Printer from the current row, labels the button with its name, and reports that printer to the
 * listener on click. A single enabled flag applies to every button; setEnabled rebinds the rows so
 * that each button shows the new state.
 */
package com.calvotro.common.printers;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;

import com.calvotro.common.R;
import com.calvotro.sdk.v1.printer.Printer;

public class PrintersCursorAdapter extends CursorAdapter {
  private boolean enabled = true;

  public static interface OnPrinterSelectedListener {
    void onPrinterSelected(Printer p);
  }

  private OnPrinterSelectedListener listener;

  public PrintersCursorAdapter(Context context, OnPrinterSelectedListener listener) {
    // Starts with no cursor, so the list is empty until one is supplied; the flag registers a
    // content observer for it.
    super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
    this.listener = listener;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
    LayoutInflater inflater = LayoutInflater.from(context);
    return inflater.inflate(R.layout.select_printer_item, null);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    // A fresh Printer is built on every bind, and the click listener is replaced each time, so a
    // recycled view reports the printer it currently shows.
    final Printer p = new Printer.Builder().cursor(cursor).build();
    Button selectButton = (Button) view.findViewById(R.id.select_button);
    selectButton.setText(p.name);
    selectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        listener.onPrinterSelected(p);
      }
    });
    selectButton.setEnabled(enabled);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    // Triggers a rebind so bindView applies the new flag to each visible button.
    notifyDataSetChanged();
  }
}
