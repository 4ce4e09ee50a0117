/*
 * Reports an item chosen from a dialog together with a location resource id, or reports that the
 * dialog was dismissed.
 */
package com.calvotro.common2;

import androidx.fragment.app.DialogFragment;

import com.calvotro.sdk.v3.inventory.Item;

public interface SupportSelectItemDialogFragment$Callback {
    void onItemSelected(DialogFragment dialog, Item item, int locationResId);
    void onDismiss();
}
