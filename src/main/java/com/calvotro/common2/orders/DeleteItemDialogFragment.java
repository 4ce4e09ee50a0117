/*
 * Asks the user to confirm deleting one inventory item and, if they confirm, deletes it in the
 * background. The item ID and name travel in the fragment arguments, so they survive recreation of
 * the dialog. The positive button starts DeleteItemTask, which calls deleteItem on the "inventory"
 * connector and only logs a failure. When the task finishes, the optional target fragment receives
 * onActivityResult with the request code given to newInstance.
 */
package com.calvotro.common2.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.CommonActivity;
import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.sdk.v3.inventory.InventoryConnector;

public class DeleteItemDialogFragment extends DialogFragment {
  private static final String TAG = DeleteItemDialogFragment.class.getSimpleName();

  private static final String ARG_ITEM_ID = "itemId";
  private static final String ARG_ITEM_NAME = "itemName";

  /**
   * Passes no target fragment, so nobody receives a result callback after the delete.
   */
  public static DeleteItemDialogFragment newInstance(String itemId, String itemName) {
    return newInstance(null, 0, itemId, itemName);
  }


  /**
   * When target is null, no target is set and requestCode is ignored; the ID and name go into the
   * arguments bundle rather than fields, so they outlive fragment recreation.
   */
  public static DeleteItemDialogFragment newInstance(Fragment target, int requestCode, String itemId, String itemName) {
    DeleteItemDialogFragment f = new DeleteItemDialogFragment();
    if (target != null) {
      f.setTargetFragment(target, requestCode);
    }

    Bundle b = new Bundle();
    b.putString(ARG_ITEM_ID, itemId);
    b.putString(ARG_ITEM_NAME, itemName);
    f.setArguments(b);

    return f;
  }

  public String getItemId() {
    return getArguments().getString(ARG_ITEM_ID);
  }

  public String getItemName() {
    return getArguments().getString(ARG_ITEM_NAME);
  }


  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The negative button has a null listener, so it only dismisses the dialog; the message string
    // is formatted with the item name.
    return new AlertDialog.Builder(getActivity())
        .setTitle(R.string.delete_item_title)
        .setMessage(getString(R.string.delete_item_text, getItemName()))
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Runs the delete off the UI thread, passing the item ID as the task's only parameter.
            new DeleteItemTask(DeleteItemDialogFragment.this).execute(getItemId());
          }
        })
        .create();
  }

  private class DeleteItemTask extends ConnectorSafeAsyncTask<String, Void, Void> {
    public DeleteItemTask(Fragment fragment) {
      super(fragment);
    }

    @Override
    protected Void doInBackground(String... params) {
      // If there is no context, nothing is deleted, but the result is still delivered afterwards.
      Context activity = getContext();
      if (activity != null) {
        try {
          String itemId = params[0];
          // The host activity must be a CommonActivity; if it is not, the ClassCastException is
          // caught and logged below like any other failure.
          InventoryConnector inventoryConnector = (InventoryConnector) ((CommonActivity) activity).getConnector("inventory");
          inventoryConnector.deleteItem(itemId);
        } catch (Exception e) {
          ALog.e(this, e, "Error deleting item with Inventory Service");
        }
      }
      return null;
    }

    @Override
    protected void onSafePostExecute(Void aVoid) {
      Fragment f = getTargetFragment();
      if(f != null) {
        // RESULT_OK is sent whether or not deleteItem threw, because failures are only logged; the
        // data Intent is null.
        f.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
      }
    }
  }
}
