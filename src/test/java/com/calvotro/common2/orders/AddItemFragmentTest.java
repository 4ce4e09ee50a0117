/*
 * Drives the add item screen and its choice screens in a small orders activity, then reads the
 * inventory database to check what a save wrote. Setup signs an employee in, registers the
 * inventory content provider with its schema and binds the inventory service over it. It then
 * seeds tax rates, a category, a label and a modifier group, and starts the activity with stock
 * tracking on. Helpers wait on the main looper for fragments and loaders, tick grid cells by name,
 * and flatten query results to strings. The tests cover a new item with its links, the form's
 * checks in order, and a tax change to an existing item.
 */
package com.calvotro.common2.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.calvotro.common.R;
import com.calvotro.common.views.SpinFlipper;
import com.calvotro.common2.FixedInjector;
import com.calvotro.common2.CommonActivitySetupTest;
import com.calvotro.common2.clover.Clover;
import com.calvotro.content.Provider;
import com.calvotro.engine.InventoryService;
import com.calvotro.merchants.MerchantsProvider;
import com.calvotro.provider.InventoryContract;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.inventory.InventoryConnector;
import com.calvotro.sdk.v3.inventory.Item;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonActivitySetupTest.TestApplication.class)
public class AddItemFragmentTest {
  /**
   * Equal by name and type to the injector's account, so rows written here land in the database
   * the screens read.
   */
  static final Account ACCOUNT = new Account("merchant", "com.calvotro.account");
  /**
   * Static so the static row and query helpers reach the provider that setUp registered.
   */
  private static Provider provider;
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * A new activity for each test, started over the seeded inventory.
   */
  private ItemsActivity activity;

  /** An orders screen that stacks the item screens in its main fragment container. */
  public static class ItemsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstance) {
      super.onCreate(savedInstance);
      // A frame with the main fragment id, so showFragment has a container to put each screen in.
      FrameLayout main = new FrameLayout(this);
      main.setId(R.id.mainFragment);
      setContentView(main);
    }
  }

  @Before
  public void setUp() throws Exception {
    activity = inventoryAndScreen();
  }

  /** The inventory stand-in with tax rates (State the default), a category, a label and a modifier group, and the screen. */
  static ItemsActivity inventoryAndScreen() throws Exception {
    // Sign-in, permission, provider, schema, service binding and seed rows all come before the
    // activity starts, so its setup and loaders find them.
    Application app = RuntimeEnvironment.getApplication();
    MerchantsProvider merchants = Robolectric.setupContentProvider(MerchantsProvider.class, "com.calvotro.merchants");
    FixedInjector.signIn(app, "E1", "EMPLOYEE");
    merchants.allow("com.calvotro.appupdater", "E1");
    provider = Robolectric.setupContentProvider(Provider.class, InventoryContract.AUTHORITY);
    provider.addSchema(InventoryService.schema());
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(InventoryConnector.SERVICE_ACTION).setPackage(InventoryConnector.SERVICE_PACKAGE),
        new ComponentName(InventoryConnector.SERVICE_PACKAGE, "InventoryService"), new InventoryService(provider, ACCOUNT));
    // T1 is the only default rate.
    row("tax_rates", "uuid", "T1", "name", "State", "rate", 500000L, "is_default", 1);
    row("tax_rates", "uuid", "T2", "name", "City", "rate", 100000L, "is_default", 0);
    row("tax_rates", "uuid", "T3", "name", "County", "rate", 200000L, "is_default", 0);
    row("categories", "uuid", "C1", "name", "Drinks");
    row("tags", "uuid", "K1", "name", "Kitchen");
    row("modifier_groups", "uuid", "M1", "name", "Milk");
    return start();
  }

  /** Adds a row to an inventory directory. */
  static void row(String directory, Object... columnsAndValues) {
    // Reads the arguments as column and value pairs; each value must be a Long, Integer or String,
    // and the count must be even.
    ContentValues values = new ContentValues();
    for (int i = 0; i < columnsAndValues.length; i += 2) {
      Object value = columnsAndValues[i + 1];
      if (value instanceof Long) {
        values.put((String) columnsAndValues[i], (Long) value);
      } else if (value instanceof Integer) {
        values.put((String) columnsAndValues[i], (Integer) value);
      } else {
        values.put((String) columnsAndValues[i], (String) value);
      }
    }
    RuntimeEnvironment.getApplication().getContentResolver()
        .insert(Provider.contentUri(InventoryContract.AUTHORITY, directory, ACCOUNT), values);
  }

  /** The inventory rows of the query, one "a|b|..." string a row. */
  static String rows(String sql) {
    // Columns join with a bar and each row ends with a semicolon, so a row of Latte, 375, 0, 0 and
    // a null quantity reads "Latte|375|0|0|null;", and a query with no rows gives an empty string.
    StringBuilder rows = new StringBuilder();
    // Queries the database directly, not through the provider's URIs.
    try (Cursor c = provider.getOpenHelper(provider.getSchema(InventoryContract.AUTHORITY), ACCOUNT)
        .getReadableDatabase().rawQuery(sql, null)) {
      while (c.moveToNext()) {
        for (int i = 0; i < c.getColumnCount(); i++) {
          rows.append(i == 0 ? "" : "|").append(c.getString(i));
        }
        rows.append(';');
      }
    }
    return rows.toString();
  }

  static void await(BooleanSupplier condition) throws InterruptedException {
    // Polls up to 500 times, 10 ms apart, idling the main looper; if the condition still does not
    // hold after about five seconds, the assertion fails the test.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(condition.getAsBoolean());
  }

  private static ItemsActivity start() throws Exception {
    ActivityController<ItemsActivity> controller = Robolectric.buildActivity(ItemsActivity.class);
    Bundle properties = new Bundle();
    // Turns on stock tracking for the merchant; the local bundle names the account the screens
    // use.
    properties.putBoolean("trackStock", true);
    Bundle local = new Bundle();
    local.putString("accountName", ACCOUNT.name);
    Employee employee = new Employee(new JSONObject().put("id", "E1"));
    // Injected before setup, so the activity's setup runs with this merchant and employee.
    new FixedInjector(new Merchant(properties, local), new Clover(new Bundle(), new Bundle()), employee).injectDependency(controller.get());
    ItemsActivity activity = controller.setup().get();
    await(activity::isSetupComplete);
    return activity;
  }

  @SuppressWarnings("unchecked")
  static <F extends Fragment> F shown(ItemsActivity activity, Class<F> type) throws InterruptedException {
    await(() -> {
      Fragment f = activity.getFragmentManager().findFragmentByTag(type.getSimpleName());
      return f != null && f.isVisible() && f.getView() != null;
    });
    return (F) activity.getFragmentManager().findFragmentByTag(type.getSimpleName());
  }

  private AddItemFragment addItemScreen() throws InterruptedException {
    activity.showFragment(AddItemFragment.newInstance());
    AddItemFragment screen = shown(activity, AddItemFragment.class);
    // The screen is returned only once the taxes button is enabled, so the tests' clicks on it
    // take effect.
    await(() -> screen.getView().findViewById(R.id.itemTaxes).isEnabled());
    return screen;
  }

  /** Checks the cells of a choice screen's grid with the names, unchecks the others, then saves it. */
  private void choose(Class<? extends Fragment> type, String... names) throws InterruptedException {
    Fragment screen = shown(activity, type);
    GridView grid = screen.getView().findViewById(R.id.grid);
    // The screen shows its grid once all its loaders delivered; saving before then is no user's path.
    SpinFlipper flipper = screen.getView().findViewById(R.id.spinFlipper);
    await(() -> flipper.getDisplayedChild() == SpinFlipper.CHILD_CONTENT && grid.getCount() > 0);
    for (int i = 0; i < grid.getCount(); i++) {
      Cursor row = (Cursor) grid.getItemAtPosition(i);
      // Matches each cell by the cursor's name column; a given name with no matching cell is
      // ignored.
      grid.setItemChecked(i, Arrays.asList(names).contains(row.getString(row.getColumnIndexOrThrow("name"))));
    }
    screen.getView().findViewById(R.id.save).performClick();
    // Saving brings the add item screen back, and the wait lets the next step click there.
    await(() -> activity.getFragmentManager().findFragmentByTag(AddItemFragment.class.getSimpleName()).isVisible());
  }

  @Test
  public void aNewItemIsSavedWithItsPriceOwnTaxRatesCategoryLabelAndModifierGroup() throws Exception {
    AddItemFragment screen = addItemScreen();
    ((EditText) screen.getView().findViewById(R.id.nameEdit)).setText("Latte");
    ((EditText) screen.getView().findViewById(R.id.priceEdit)).setText("3.75");

    screen.getView().findViewById(R.id.itemTaxes).performClick();
    AssignTaxRatesFragment taxes = shown(activity, AssignTaxRatesFragment.class);
    // Custom taxes is clicked so the rate grid is what the choice below works on.
    taxes.getView().findViewById(R.id.customTaxes).performClick();
    choose(AssignTaxRatesFragment.class, "City");
    screen.getView().findViewById(R.id.itemCategories).performClick();
    choose(EditItemCategoriesFragment.class, "Drinks");
    screen.getView().findViewById(R.id.itemTags).performClick();
    choose(EditItemTagsFragment.class, "Kitchen");
    screen.getView().findViewById(R.id.itemModifiers).performClick();
    choose(InventoryItemModifiersFragment.class, "Milk");
    screen.getView().findViewById(R.id.addItem).performClick();

    // The modifier group link is awaited as the last write before the assertions.
    await(() -> !rows("SELECT * FROM item_modifier_groups").isEmpty());
    // 3.75 is stored as 375, price_type and default_tax_rates are 0 since the item's own rates
    // were chosen, and no quantity was given.
    assertEquals("Latte|375|0|0|null;", rows("SELECT name, price, price_type, default_tax_rates, quantity FROM items"));
    // Only City (T2) is linked; the default State rate is not.
    assertEquals("T2;", rows("SELECT tax_rate_uuid FROM item_tax_rates"));
    // The category row lists the new item's uuid.
    assertEquals(rows("SELECT uuid FROM items"), rows("SELECT items FROM categories"));
    // One label row links the item to K1, and its modifier group is M1.
    assertEquals(rows("SELECT uuid||'|K1|M1' FROM items"), rows("SELECT item_uuid, tag_uuid,"
        + " (SELECT group_id FROM item_modifier_groups WHERE item_id=item_uuid) FROM item_tag"));
  }

  @Test
  public void aFixedPriceMustBeGivenAPerUnitOneItsUnitAnItemItsNameAndTheStockAQuantityThatIsANumber() throws Exception {
    // Each save attempt below supplies what the last one lacked, so the checks are met in turn:
    // price, then unit, then name, then quantity.
    View form = addItemScreen().getView();
    ((EditText) form.findViewById(R.id.nameEdit)).setText("Coffee beans");
    form.findViewById(R.id.addItem).performClick();
    assertEquals(app.getString(R.string.invalidPrice), ShadowToast.getTextOfLatestToast());
    ((EditText) form.findViewById(R.id.priceEdit)).setText("12.00");
    form.findViewById(R.id.addItemPerUnitRadio).performClick();
    form.findViewById(R.id.addItem).performClick();
    assertEquals(app.getString(R.string.invalidUnit), ShadowToast.getTextOfLatestToast());
    ((EditText) form.findViewById(R.id.unitNameEdit)).setText("lb");
    ((EditText) form.findViewById(R.id.nameEdit)).setText(" ");
    form.findViewById(R.id.addItem).performClick();
    assertEquals(app.getString(R.string.invalidName), ShadowToast.getTextOfLatestToast());
    ((EditText) form.findViewById(R.id.nameEdit)).setText("Coffee beans");
    ((EditText) form.findViewById(R.id.quantityEdit)).setText("2.5.1");
    form.findViewById(R.id.addItem).performClick();
    assertEquals(app.getString(R.string.invalidQuantity), ShadowToast.getTextOfLatestToast());
    // None of the refused attempts wrote an item.
    assertEquals("", rows("SELECT * FROM items"));

    ((EditText) form.findViewById(R.id.quantityEdit)).setText("2.5");
    form.findViewById(R.id.addItem).performClick();
    await(() -> !rows("SELECT quantity FROM items WHERE quantity IS NOT NULL").isEmpty());
    // 12.00 is stored as 1200, per unit pricing as type 2, and the quantity keeps its fraction.
    assertEquals("Coffee beans|1200|2|lb|2.5;", rows("SELECT name, price, price_type, unit_name, quantity FROM items"));
  }

  @Test
  public void savingAnEditedItemAssignsTheTaxRatesAddedAndRemovesThoseTakenAway() throws Exception {
    // An existing item on T1 and T2, with default rates off.
    row("items", "uuid", "TEA", "name", "Tea", "price", 200L, "default_tax_rates", 0);
    row("item_tax_rates", "item_uuid", "TEA", "tax_rate_uuid", "T1");
    row("item_tax_rates", "item_uuid", "TEA", "tax_rate_uuid", "T2");
    activity.showFragment(AddItemFragment.newInstance(new Item().setId("TEA").setName("Tea").setPrice(200L).setDefaultTaxRates(false)));
    AddItemFragment screen = shown(activity, AddItemFragment.class);
    await(() -> screen.getView().findViewById(R.id.itemTaxes).isEnabled());

    screen.getView().findViewById(R.id.itemTaxes).performClick();
    // The new choice keeps T2, adds T3 and drops T1.
    choose(AssignTaxRatesFragment.class, "City", "County");
    screen.getView().findViewById(R.id.addItem).performClick();

    // The save assigns the added rates, then removes the others: wait for that last step.
    await(() -> rows("SELECT * FROM item_tax_rates WHERE tax_rate_uuid='T1'").isEmpty());
    assertEquals("T2;T3;", rows("SELECT tax_rate_uuid FROM item_tax_rates WHERE item_uuid='TEA' ORDER BY tax_rate_uuid"));
    // The edit updated the existing row: there is still one item, with its name and price
    // unchanged.
    assertEquals("Tea|200;", rows("SELECT name, price FROM items"));
  }
}
