/*
 * Runs the order screens against a real OrderService, created in-process and bound to the order
 * connector's intent in setUp. start builds an OrderActivity subclass with an order id extra and
 * injects a FixedInjector whose service manager makes only the order, clover and employee
 * connectors. It then sets the activity up. Tests use await until the load or a view update
 * arrives. The totals and customer activities host the order fragments in plain containers, and
 * the last two tests drive LineItemWithSelectedAdapter directly.
 */
package com.calvotro.common2.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common2.FixedInjector;
import com.calvotro.common2.CommonActivitySetupTest;
import com.calvotro.common2.appservices.ServiceConnectorManager;
import com.calvotro.common2.clover.Clover;
import com.calvotro.engine.OrderService;
import com.calvotro.merchants.MerchantsProvider;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.OrderConnector;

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

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonActivitySetupTest.TestApplication.class)
public class OrderScreensTest {
  private final MerchantsProvider merchants = Robolectric.setupContentProvider(MerchantsProvider.class, "com.calvotro.merchants");
  /**
   * Created once per test instance; setUp registers its binder so that the order connector reaches
   * it.
   */
  private final OrderService orders = Robolectric.buildService(OrderService.class).create().get();
  private final Application app = RuntimeEnvironment.getApplication();

  public static class OrderActivity extends BaseOrderActivity {
    /**
     * Set by onOrderLoaded; the tests poll it to know that the load has finished.
     */
    Order loaded;

    @Override
    protected void onOrderLoaded(Order order) {
      loaded = order;
    }
  }

  /** The order screen's rows: header, subtotal and total (with tips). */
  public static class TotalsActivity extends OrderActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      LinearLayout rows = new LinearLayout(this);
      rows.setOrientation(LinearLayout.VERTICAL);
      rows.setId(View.generateViewId());
      setContentView(rows);
      TotalFragment total = new TotalFragment();
      // Set before the fragment is added, so it is already in place when the total row first
      // renders.
      total.showTips = true;
      // All three rows go into the same vertical container in one commit, stacking header,
      // subtotal and total in that order.
      getFragmentManager().beginTransaction().add(rows.getId(), new OrderHeaderFragment(), "header")
          .add(rows.getId(), new SubtotalFragment(), "subtotal").add(rows.getId(), total, "total").commit();
    }
  }

  /** The customer's view of the order. */
  public static class CustomerActivity extends OrderActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FrameLayout frame = new FrameLayout(this);
      frame.setId(View.generateViewId());
      setContentView(frame);
      getFragmentManager().beginTransaction().add(frame.getId(), new CustomerFacingOrderFragment()).commit();
    }
  }

  @Before
  public void setUp() {
    // Signs in E1, the id of the employee that start injects.
    FixedInjector.signIn(app, "E1", "EMPLOYEE");
    // Grants the named package access to the merchants provider for E1.
    merchants.allow("com.calvotro.appupdater", "E1");
    // Any bind to the order connector's action and package now gets the in-process service's
    // binder.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(OrderConnector.SERVICE_ACTION).setPackage(OrderConnector.SERVICE_PACKAGE),
        new ComponentName(OrderConnector.SERVICE_PACKAGE, OrderService.class.getName()), orders.onBind(null));
  }

  private OrderActivity start(String orderId) throws Exception {
    return start(OrderActivity.class, orderId, new Bundle());
  }

  /**
   * The order id travels in the intent extra. cloverData becomes the merchant data of the injected
   * Clover, which the fragments read for options such as notes and for the merchant name.
   */
  private <A extends OrderActivity> A start(Class<A> type, String orderId, Bundle cloverData) throws Exception {
    ActivityController<A> controller = Robolectric.buildActivity(type,
        new Intent(app, type).putExtra("com.calvotro.intent.extra.ORDER_ID", orderId));
    Employee employee = new Employee(new JSONObject().put("id", "E1"));
    // Injected before setup so that onCreate finds the connectors; the merchant is empty and the
    // Clover carries no local data.
    new FixedInjector(new Merchant(new Bundle(), new Bundle()), new Clover(cloverData, new Bundle()), employee) {
      @Override
      protected ServiceConnectorManager getServiceConnectorManager(Context context, Account account, ServiceConnector.OnServiceConnectedListener listener) {
        // Only the order service is on this device (the fragments listen to the clover and employee connectors).
        return new ServiceConnectorManager(context, account, listener) {
          @Override
          protected ServiceConnector createConnector(Context context, Account account, String id, ServiceConnector.OnServiceConnectedListener connectListener) {
            // Any other connector id gets null, so nothing else is reached.
            return List.of("order", "clover", "employee").contains(id) ? super.createConnector(context, account, id, connectListener) : null;
          }
        };
      }
    }.injectDependency(controller.get());
    return controller.setup().get();
  }

  /**
   * Polls up to 500 times, idling the main looper and sleeping 10 ms, about 5 s in all. It returns
   * without failing when the time runs out, leaving the following asserts to fail.
   */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  @Test
  public void theOrderIsLoadedFromTheOrderServiceAndAMissingOneEndsTheScreen() throws Exception {
    // put stores the order and returns the id it was given.
    String id = orders.put(new Order(new JSONObject().put("total", 1250)));
    OrderActivity activity = start(id);
    await(() -> activity.loaded != null);
    assertEquals(id, activity.getOrder().getId());
    assertEquals(Long.valueOf(1250), activity.loaded.getTotal());

    // No order was stored under this id, so the load fails and a dialog fragment tagged "dialog"
    // is shown.
    OrderActivity missing = start("GONE");
    await(() -> missing.getFragmentManager().findFragmentByTag("dialog") != null);
    DialogFragment dialog = (DialogFragment) missing.getFragmentManager().findFragmentByTag("dialog");
    assertNotNull(dialog);
    // Dismissing the dialog and then idling finishes the screen.
    dialog.dismiss();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(missing.isFinishing());
  }

  /** 10.00 of tea taxed at 8.25%, paid with a 2.00 tip. */
  private String teaOrder() throws Exception {
    // The rate 825000 is the 8.25%: 8.25% of 1000 is 82.5, shown as $0.83, so the total is 1083,
    // which the payment covers. The 200 tip is held on the payment and is not part of the total.
    return orders.put(new Order(new JSONObject("{\"currency\":\"USD\",\"title\":\"Table 4\",\"note\":\"No ice\","
        + "\"lineItems\":[{\"id\":\"L1\",\"name\":\"Tea\",\"price\":1000,\"printed\":false,"
        + "\"taxRates\":[{\"id\":\"T1\",\"name\":\"Sales\",\"rate\":825000}]}],"
        + "\"payments\":[{\"id\":\"P1\",\"amount\":1083,\"tipAmount\":200}]}")));
  }

  @Test
  public void theOrderScreenShowsTheTotalsOfTheOrderFromTheOrderService() throws Exception {
    String id = teaOrder();
    Bundle cloverData = new Bundle();
    // Turns on the order-note option, so the note row is expected to show "No ice".
    cloverData.putBoolean("notesOnOrders", true);
    TotalsActivity activity = start(TotalsActivity.class, id, cloverData);
    TextView total = activity.findViewById(R.id.totalText);
    await(() -> total.getText().length() > 0);

    // The total is 1000 plus 83 tax; the 200 tip is shown in its own row below and is not added.
    assertEquals("$10.83", total.getText().toString());
    assertEquals("$10.00", this.<TextView>view(activity, R.id.orderListSubtotalText).getText().toString());
    assertEquals("$0.83", this.<TextView>view(activity, R.id.orderListTaxText).getText().toString());
    assertEquals("$2.00", this.<TextView>view(activity, R.id.orderListTipsAmount).getText().toString());
    assertEquals(View.VISIBLE, view(activity, R.id.orderTipsLayout).getVisibility());
    // The title row puts a prefix before the order's own title.
    assertEquals("Current order: Table 4", this.<TextView>view(activity, R.id.orderListTitle).getText().toString());
    assertEquals("No ice", this.<TextView>view(activity, R.id.note).getText().toString());
    // The order has a line item, so the empty-order hint is hidden.
    assertEquals(View.GONE, view(activity, R.id.emptyOrderInstructions).getVisibility());
  }

  @Test
  public void theCustomerSeesTheMerchantAndTheOrdersLinesAndTotal() throws Exception {
    Bundle cloverData = new Bundle();
    cloverData.putString("name", "Corner Cafe");
    // The merchant name shown to the customer comes from this Clover data.
    CustomerActivity activity = start(CustomerActivity.class, teaOrder(), cloverData);
    // The fragment's views appear only once it is attached, so the total view may be null at first
    // and is checked before its text.
    await(() -> activity.findViewById(R.id.totalText) != null
        && this.<TextView>view(activity, R.id.totalText).getText().length() > 0);
    assertEquals("Corner Cafe", this.<TextView>view(activity, R.id.merchant_name).getText().toString());
    assertEquals("$10.83", this.<TextView>view(activity, R.id.totalText).getText().toString());
    // A fragment tagged "order" has been added to the activity for the order's lines.
    assertNotNull(activity.getFragmentManager().findFragmentByTag("order"));
  }

  @Test
  public void aBlankOrderTitleIsRefusedAndAnotherIsSavedTrimmed() throws Exception {
    // An empty order is enough; the test only needs a loaded activity to host the title fragment.
    OrderActivity activity = start(orders.put(new Order(new JSONObject())));
    await(() -> activity.loaded != null);
    List<String> titles = new ArrayList<>();
    OrderTitleFragment fragment = OrderTitleFragment.newInstance();
    // The starting title is only a space, and each title the fragment saves is passed to
    // titles::add.
    fragment.setTitle(" ", titles::add);
    activity.stackFragment(fragment, R.id.top_frame_layout);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Order title", this.<TextView>view(activity, R.id.customTitle).getText().toString());

    // A title that is blank after trimming is refused with a toast, and nothing reaches the
    // callback.
    view(activity, R.id.orderTitleSave).performClick();
    assertEquals("Enter a title for the order.", ShadowToast.getTextOfLatestToast());
    this.<EditText>view(activity, R.id.orderTitleValue).setText(" Table 4 ");
    // This one is saved trimmed as "Table 4", and the fragment removes itself after the save.
    view(activity, R.id.orderTitleSave).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("Table 4"), titles);
    assertFalse(fragment.isAdded());
  }

  @Test
  public void aRefundedLineCantBeSelectedForPaymentAndSaysSo() throws Exception {
    List<LineItem> lines = List.of(new LineItem(new JSONObject("{\"name\":\"Tea\",\"price\":300,\"refunded\":true}")),
        new LineItem(new JSONObject("{\"name\":\"Cake\",\"price\":450}")));
    LineItemWithSelectedAdapter adapter = new LineItemWithSelectedAdapter(app, 0, lines, true, null, Currency.getInstance("USD"));
    // Checking all selects only the lines that can be selected. The refunded Tea is left out, so
    // only Cake is selected, and all enabled lines still count as selected.
    adapter.setAllChecked(true);
    assertEquals(List.of(lines.get(1)), adapter.getSelectedItems());
    assertTrue(adapter.isAllEnabledSelected());
    View refunded = adapter.getView(0, null, new LinearLayout(app));
    assertEquals("Refunded: Tea", ((TextView) refunded.findViewById(R.id.name)).getText().toString());
    // INVISIBLE rather than GONE hides the selection mark but keeps its space in the row.
    assertEquals(View.INVISIBLE, refunded.findViewById(R.id.selectedImage).getVisibility());
  }

  @Test
  public void disablingASelectedLineAlsoUnselectsIt() throws Exception {
    List<LineItem> lines = List.of(new LineItem(new JSONObject("{\"name\":\"Tea\",\"price\":300}")),
        new LineItem(new JSONObject("{\"name\":\"Cake\",\"price\":450}")));
    LineItemWithSelectedAdapter adapter = new LineItemWithSelectedAdapter(app, 0, lines, true, null, Currency.getInstance("USD"));
    adapter.setAllChecked(true);
    // Disabling a selected line also drops it from the selection, so the count goes from 2 to 1.
    // The one enabled line left is still selected, so all enabled lines remain selected.
    adapter.setEnabled(0, false);
    assertEquals(1, adapter.getSelectedCount());
    assertTrue(adapter.isAllEnabledSelected());
  }

  private <V extends View> V view(Activity activity, int id) {
    return activity.findViewById(id);
  }
}
