/*
 * Checks the dialog that adds or removes item variants in bulk, using the in-memory inventory and
 * screen from AddItemFragmentTest. The setup writes one item group with a Size attribute (Small,
 * Large), a Color attribute (Red) and one existing variant. Each test opens the dialog, waits in
 * shownList until the positive button is enabled, inspects the listed items and presses apply,
 * then polls the database through rows until the writes land.
 */
package com.calvotro.common2.orders;

import static com.calvotro.common2.orders.AddItemFragmentTest.await;
import static com.calvotro.common2.orders.AddItemFragmentTest.row;
import static com.calvotro.common2.orders.AddItemFragmentTest.rows;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.calvotro.common.R;
import com.calvotro.common2.CommonActivitySetupTest;
import com.calvotro.sdk.v3.base.Reference;
import com.calvotro.sdk.v3.inventory.ItemGroup;
import com.calvotro.sdk.v3.inventory.Option;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonActivitySetupTest.TestApplication.class)
public class BulkItemOperationDialogFragmentTest {
  /**
   * This is the activity returned by inventoryAndScreen, and the dialog is always found in its
   * fragment manager under the "dialog" tag.
   */
  private AddItemFragmentTest.ItemsActivity activity;

  /** Shirts come in Small or Large and in Red; a small red shirt exists. */
  @Before
  public void shirts() throws Exception {
    activity = AddItemFragmentTest.inventoryAndScreen();
    row("attribute", "uuid", "A1", "name", "Size", "item_group_uuid", "SHIRT");
    row("attribute", "uuid", "A2", "name", "Color", "item_group_uuid", "SHIRT");
    row("options", "uuid", "S", "name", "Small", "attribute_uuid", "A1");
    row("options", "uuid", "L", "name", "Large", "attribute_uuid", "A1");
    row("options", "uuid", "R", "name", "Red", "attribute_uuid", "A2");
    row("items", "uuid", "SR", "name", "Shirt Small Red", "item_group_uuid", "SHIRT");
    // Links SR to Small and Red, which marks the Small-Red combination as already used.
    row("item_options", "item_uuid", "SR", "option_uuid", "S");
    row("item_options", "item_uuid", "SR", "option_uuid", "R");
  }

  private ListView shownList() throws InterruptedException {
    // An enabled positive button is taken as the sign that the dialog has finished loading its
    // list.
    await(() -> {
      BulkItemOperationDialogFragment dialog = (BulkItemOperationDialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
      return dialog != null && dialog.getDialog() != null
          && ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled();
    });
    // The fragment is looked up again because the await lambda keeps no reference to it.
    return ((BulkItemOperationDialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog()
        .findViewById(R.id.listview);
  }

  private void apply() {
    ((AlertDialog) ((BulkItemOperationDialogFragment) activity.getFragmentManager().findFragmentByTag("dialog"))
        .getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  @Test
  public void addingVariantsOffersTheUnusedCombinationsAndSavesOneItemForEachWithItsOptions() throws Exception {
    activity.showFragment(AddItemFragment.newInstance(new ItemGroup(new JSONObject().put("id", "SHIRT").put("name", "Shirt"))));
    ListView list = shownList();
    // Size times Color gives Small Red and Large Red; SR already uses Small Red, so only Large Red
    // is offered, named as the group followed by its option names, and it is checked by default.
    assertEquals(1, list.getCount());
    assertEquals("Shirt Large Red", ((com.calvotro.sdk.v3.inventory.Item) list.getItemAtPosition(0)).getName());
    assertEquals(1, list.getCheckedItemCount());
    apply();

    AddItemFragment screen = AddItemFragmentTest.shown(activity, AddItemFragment.class);
    // The test waits for the taxes field to become enabled before editing, as the sign that the
    // screen has loaded.
    await(() -> screen.getView().findViewById(R.id.itemTaxes).isEnabled());
    ((EditText) screen.getView().findViewById(R.id.priceEdit)).setText("20.00");
    screen.getView().findViewById(R.id.addItem).performClick();

    // rows returns rows separated by ";", so items grows from 1 to 2 and item_option from 2 to 4:
    // the new item plus its L and R links.
    await(() -> rows("SELECT * FROM items").split(";").length == 2 && rows("SELECT * FROM item_option").split(";").length == 4);
    // The new item is saved as "Shirt" with 20.00 stored as 2000 minor units, in group SHIRT, with
    // its options L and R sorted by the inner subquery.
    assertEquals("Shirt|2000|SHIRT|L,R;", rows("SELECT name, price, item_group_uuid,"
        + " (SELECT group_concat(option_uuid) FROM (SELECT option_uuid FROM item_option WHERE item_uuid=items.uuid ORDER BY option_uuid))"
        + " FROM items WHERE uuid<>'SR'"));
  }

  @Test
  public void removingOptionsDeletesTheVariantsThatUseThem() throws Exception {
    // LR has no item_option rows, so it uses no option and is neither listed nor deleted below.
    row("items", "uuid", "LR", "name", "Shirt Large Red", "item_group_uuid", "SHIRT");
    Option small = new Option().setId("S").setName("Small").setAttribute(new Reference().setId("A1"));
    // Removing Small (attribute A1) lists only the variants whose options include it, which here
    // is SR alone.
    activity.showDialog(BulkItemOperationDialogFragment.newRemoveInstance(new ArrayList<>(List.of(small))));
    ListView list = shownList();
    assertEquals(1, list.getCount());
    assertEquals("Shirt Small Red", ((com.calvotro.sdk.v3.inventory.Item) list.getItemAtPosition(0)).getName());
    apply();

    await(() -> !rows("SELECT uuid FROM items").contains("SR"));
    // Only SR was deleted, so LR remains.
    assertEquals("LR;", rows("SELECT uuid FROM items"));
  }
}
