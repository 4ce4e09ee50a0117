/*
 * Runs the receipt, terminal, order-list and signature screens against in-process order and
 * printer services. setUp binds the OrderService and PrinterService instances to the connector
 * intents and gives the printer a RECEIPT category. start injects a fixed merchant, employee and
 * the shared cloverData settings into each activity before setup, and await pumps the main looper
 * until a condition holds. Orders are stored with orders.put, and results are read back from
 * orders.orders, printer.printed and the activities' started intents and results. Print jobs an
 * activity starts reach the printer only when deliverPrintJobs forwards them.
 */
package com.calvotro.common2.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.calvotro.common.R;
import com.calvotro.common2.Signature2;
import com.calvotro.common2.CommonActivity;
import com.calvotro.common2.FixedInjector;
import com.calvotro.common2.CommonActivitySetupTest;
import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.printer.job.StaticPaymentDeclinePrintJob;
import com.calvotro.common2.signature.SignatureCache;
import com.calvotro.common2.signature.VerifySignatureDialogFragment;
import com.calvotro.common2.orders.v3.LineItemEntry;
import com.calvotro.engine.OrderService;
import com.calvotro.engine.PrinterService;
import com.calvotro.merchants.MerchantsProvider;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v1.printer.PrinterConnector;
import com.calvotro.sdk.v1.printer.job.PrintJob;
import com.calvotro.sdk.v1.printer.job.StaticPaymentPrintJob;
import com.calvotro.sdk.v3.base.Tender;
import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.OrderConnector;
import com.calvotro.sdk.v3.payments.Payment;
import com.calvotro.sdk.v3.payments.Result;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonActivitySetupTest.TestApplication.class)
public class OrderTerminalTest {
  private final MerchantsProvider merchants = Robolectric.setupContentProvider(MerchantsProvider.class, "com.calvotro.merchants");
  private final OrderService orders = Robolectric.buildService(OrderService.class).create().get();
  private final PrinterService printer = Robolectric.buildService(PrinterService.class).create().get();
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * One settings bundle is shared by every start in a test, so a value put here, as rowsListed
   * does, applies to each activity started afterwards.
   */
  private final Bundle cloverData = new Bundle();

  @Before
  public void setUp() {
    FixedInjector.signIn(app, "E1", "EMPLOYEE");
    merchants.allow("com.calvotro.appupdater", "E1");
    // Binding the order connector's action and package returns the in-process service's binder, so
    // the screens' order calls land in orders.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(OrderConnector.SERVICE_ACTION).setPackage(OrderConnector.SERVICE_PACKAGE),
        new ComponentName(OrderConnector.SERVICE_PACKAGE, OrderService.class.getName()), orders.onBind(null));
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(PrinterConnector.SERVICE_ACTION).setPackage(PrinterConnector.SERVICE_PACKAGE),
        new ComponentName(PrinterConnector.SERVICE_PACKAGE, PrinterService.class.getName()), printer.onBind(null));
    // The receipt test expects its job to be printed on a printer of this category.
    printer.printerCategories.add("RECEIPT");
  }

  /** Starts the activity the intent names, set up for the merchant, its employee and Clover settings. */
  private <A extends CommonActivity> A start(Class<A> type, Intent intent) throws Exception {
    // setClass points the caller's intent at the activity type, so its extras, such as ORDER_ID,
    // reach that activity.
    ActivityController<A> controller = Robolectric.buildActivity(type, intent.setClass(app, type));
    Employee employee = new Employee(new JSONObject().put("id", "E1"));
    Bundle properties = new Bundle();
    properties.putString("id", "M1");
    properties.putString("name", "Corner Cafe");
    // Injection happens before setup(), so onCreate sees merchant M1, the settings and the
    // employee.
    new FixedInjector(new Merchant(properties, new Bundle()), new Clover(cloverData, new Bundle()), employee)
        .injectDependency(controller.get());
    return controller.setup().get();
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    // The loop runs up to 500 rounds of about 10 ms each and returns silently on a timeout, so
    // callers make their own assertions afterwards.
    for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
  }

  /** The print jobs the activity started, handed to the printer service across a process as the platform does. */
  private void deliverPrintJobs() {
    Intent started;
    while ((started = shadowOf(app).getNextStartedService()) != null) {
      // Only print intents are forwarded; every other started service is dropped.
      if (!PrintJob.ACTION_PRINT.equals(started.getAction())) {
        continue;
      }
      Parcel parcel = Parcel.obtain();
      // Writing the intent to a Parcel and reading it back rebuilds its extras, as a delivery
      // across processes would, so the service gets a rebuilt job rather than the activity's own
      // object.
      started.writeToParcel(parcel, 0);
      // The read has to start from the beginning of the data just written.
      parcel.setDataPosition(0);
      Intent delivered = Intent.CREATOR.createFromParcel(parcel);
      parcel.recycle();
      printer.onStartCommand(delivered, 0, 1);
    }
  }

  private Intent receiptFor(String orderId, Payment payment) {
    // These are the two extras the receipt screen is started with: the order id and the payment.
    return new Intent().putExtra("com.calvotro.intent.extra.ORDER_ID", orderId).putExtra("clover.intent.extra.PAYMENT", payment);
  }

  @Test
  public void theReceiptScreenPrintsTheReceiptOfThePaymentOnTheReceiptPrinter() throws Exception {
    // orders.put stores the order and returns the id that the screens look it up by.
    String orderId = orders.put(new Order(new JSONObject().put("lineItems", new JSONArray().put(lineItem("L1", "Coffee", 1250)))));
    Payment payment = new Payment().setId("PAY1").setAmount(1250L).setResult(Result.SUCCESS);
    PrintReceiptActivity activity = start(PrintReceiptActivity.class, receiptFor(orderId, payment));
    // A click listener on the print button is taken as the sign that the screen has finished
    // loading.
    await(() -> activity.topPrintReceiptButton.hasOnClickListeners());

    activity.topPrintReceiptButton.performClick();
    deliverPrintJobs();

    // Exactly one job is printed, a StaticPaymentPrintJob for PAY1 carrying flags 64.
    assertEquals(1, printer.printed.size());
    StaticPaymentPrintJob job = (StaticPaymentPrintJob) printer.printed.get(0);
    assertEquals("PAY1", job.payment.getId());
    assertEquals(64, job.flags);
  }

  @Test
  public void aFailedPaymentPrintsADeclineSlipAndAVoidedOneIsVoidedInTheOrderAndHandedBack() throws Exception {
    String orderId = orders.put(new Order(new JSONObject().put("lineItems", new JSONArray().put(lineItem("L1", "Cake", 1300)))
        .put("payments", new JSONArray().put(new JSONObject().put("id", "PAY2").put("amount", 800)))));
    // A FAIL result makes the print button produce a StaticPaymentDeclinePrintJob instead of a
    // receipt.
    Payment failed = new Payment().setId("PAY1").setAmount(500L).setResult(Result.FAIL);
    PrintReceiptActivity declined = start(PrintReceiptActivity.class, receiptFor(orderId, failed));
    await(() -> declined.topPrintReceiptButton.hasOnClickListeners());
    declined.topPrintReceiptButton.performClick();
    deliverPrintJobs();
    assertTrue(printer.printed.get(0) instanceof StaticPaymentDeclinePrintJob);

    // PAY2 matches the payment stored on the order, and for this successful credit-card payment
    // the test waits for the void button to appear.
    Payment paid = new Payment().setId("PAY2").setAmount(800L).setResult(Result.SUCCESS)
        .setTender(new Tender().setLabelKey("com.calvotro.tender.credit_card"));
    PrintReceiptActivity activity = start(PrintReceiptActivity.class, receiptFor(orderId, paid));
    await(() -> activity.mVoidPaymentButton.getVisibility() == View.VISIBLE);
    activity.mVoidPaymentButton.performClick();
    // The void asks for confirmation first, and pressing the positive button of the latest dialog
    // confirms it.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    await(() -> orders.orders.get(orderId).optJSONArray("voids") != null);

    // The void is recorded on the stored order with reason USER_CANCEL; the screen then finishes
    // with RESULT_VOID_PAYMENT and returns the voided payments under VOIDED_PAYMENTS.
    assertEquals("USER_CANCEL", orders.orders.get(orderId).optJSONArray("voids").getJSONObject(0).getString("voidReason"));
    assertEquals(PrintReceiptActivity.RESULT_VOID_PAYMENT, shadowOf(activity).getResultCode());
    Payment voided = shadowOf(activity).getResultIntent().<Payment>getParcelableArrayListExtra("clover.intent.extra.VOIDED_PAYMENTS").get(0);
    assertEquals("PAY2", voided.getId());
  }

  @Test
  public void theTerminalTakesAnAmountIntoANewOrderStartsThePaymentAndThenShowsTheReceipt() throws Exception {
    // The caller's amount of 1500 minor units arrives through the AMOUNT extra.
    BaseTerminalActivity activity = start(BaseTerminalActivity.class, new Intent().putExtra("clover.intent.extra.AMOUNT", 1500L));
    await(() -> activity.mPayButton.isEnabled());
    activity.mPayButton.performClick();
    // Pay starts the payment activity for a result, so the test waits for that started intent.
    await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

    Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals("com.calvotro.intent.action.PAY", pay.getAction());
    String orderId = pay.getStringExtra("com.calvotro.intent.extra.ORDER_ID");
    // The terminal created a new order whose single line item carries the 1500 as its price and
    // the keypad title as its name.
    JSONObject lineItem = orders.orders.get(orderId).getJSONArray("lineItems").getJSONObject(0);
    assertEquals(1500, lineItem.getLong("price"));
    assertEquals(app.getString(R.string.keypadTitle), lineItem.getString("name"));

    Payment payment = new Payment().setId("PAY1").setAmount(1500L).setResult(Result.SUCCESS);
    // The result is delivered first, and then the order-updated callback is called; after both,
    // the terminal starts the receipt screen for PAY1.
    shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("clover.intent.extra.PAYMENT", payment));
    activity.onOrderUpdated(orderId, false);
    await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

    Intent receipt = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(PrintReceiptActivity.class.getName(), receipt.getComponent().getClassName());
    assertEquals("PAY1", receipt.<Payment>getParcelableExtra("clover.intent.extra.PAYMENT").getId());
  }

  @Test
  public void aNegativeAmountFromTheCallerEndsTheTerminalBeforeAnyOrderIsMade() throws Exception {
    // A negative amount of -5 makes the activity finish, and the assertions below check that no
    // order was stored.
    BaseTerminalActivity activity = start(BaseTerminalActivity.class, new Intent().putExtra("clover.intent.extra.AMOUNT", -5L));
    await(activity::isFinishing);
    assertTrue(activity.isFinishing());
    assertTrue(orders.orders.isEmpty());
  }

  /**
   * Hosts the order screens and records the loaded order and, in arrival order, each signature
   * verify or reject callback.
   */
  public static class ListHost extends BaseOrderActivity implements VerifySignatureDialogFragment.OnSignatureVerifyListener {
    Order loaded;
    final List<String> verified = new ArrayList<>();

    @Override
    protected void onOrderLoaded(Order order) {
      loaded = order;
    }

    @Override
    public void onSignatureVerified(String paymentId) {
      verified.add("verified " + paymentId);
    }

    @Override
    public void onSignatureRejected(String paymentId) {
      verified.add("rejected " + paymentId);
    }
  }

  private static JSONObject lineItem(String id, String name, long price) throws Exception {
    // printed is set to false explicitly here; the test for a missing flag builds its line item
    // without it.
    return new JSONObject().put("id", id).put("name", name).put("price", price).put("printed", false);
  }

  /** The line-item rows (under the bin header) the fragment lists for an order of two like coffees and a tea, with the merchant grouping line items. */
  private int rowsListed(OrderListFragment fragment) throws Exception {
    // The grouping setting is put in before start so that the new activity reads it; it stays set
    // for the second call in the same test.
    cloverData.putBoolean("groupLineItems", true);
    String orderId = orders.put(new Order(new JSONObject().put("lineItems", new JSONArray()
        .put(lineItem("L1", "Coffee", 300)).put(lineItem("L2", "Coffee", 300)).put(lineItem("L3", "Tea", 250)))));
    ListHost host = start(ListHost.class, new Intent().putExtra("com.calvotro.intent.extra.ORDER_ID", orderId));
    await(() -> host.loaded != null);
    // commit is asynchronous, so the adapter is awaited before it is used.
    host.getFragmentManager().beginTransaction().add(R.id.top_frame_layout, fragment).commit();
    await(() -> fragment.adapter != null);
    assertEquals(fragment.adapter, fragment.getListView().getAdapter());
    int rows = 0;
    // Only LineItemGroupEntry rows are counted, so the header row under which they are listed is
    // left out.
    for (int i = 0; i < fragment.adapter.getCount(); i++) {
      rows += fragment.adapter.getItem(i) instanceof LineItemEntry.LineItemGroupEntry ? 1 : 0;
    }
    return rows;
  }

  @Test
  public void theOrderListShowsTheOrdersLineItemsGroupedAsTheMerchantSetsUnlessTheScreenOverridesIt() throws Exception {
    // With grouping on, the two identical coffees share a row, giving 2 rows; the three-argument
    // form lists each line item on its own row, giving 3.
    assertEquals(2, rowsListed(OrderListFragment.newInstance(true)));
    assertEquals(3, rowsListed(OrderListFragment.newInstance(true, true, false)));
  }

  @Test
  public void theOrderListShowsALineItemThatCarriesNoPrintedFlagAsNotPrinted() throws Exception {
    String orderId = orders.put(new Order(new JSONObject().put("lineItems", new JSONArray()
        .put(new JSONObject().put("id", "L1").put("name", "Tea").put("price", 250)))));
    ListHost host = start(ListHost.class, new Intent().putExtra("com.calvotro.intent.extra.ORDER_ID", orderId));
    await(() -> host.loaded != null);
    OrderListFragment fragment = OrderListFragment.newInstance(true);
    host.getFragmentManager().beginTransaction().add(R.id.top_frame_layout, fragment).commit();
    await(() -> fragment.adapter != null);
    int teaRows = 0;
    for (int i = 0; i < fragment.adapter.getCount(); i++) {
      // A null convertView makes the adapter inflate a fresh row view.
      View row = fragment.adapter.getView(i, null, fragment.getListView());
      if (fragment.adapter.getItem(i) instanceof LineItemEntry.LineItemGroupEntry) {
        // A line item with no printed key shows no printed indicator, the same as printed=false.
        assertEquals(View.GONE, row.findViewById(R.id.printedLayout).getVisibility());
        teaRows++;
      }
    }
    assertEquals(1, teaRows);
  }

  @Test
  public void aSignatureIsAcceptedAndTheNextOneRejectedWhichVoidsItsPayment() throws Exception {
    Signature2 signature = new Signature2();
    // A one-stroke signature is cached for both payment ids, so the dialog has a signature to show
    // for each.
    signature.startStroke(1, 1);
    signature.addToStroke(20, 10);
    SignatureCache.getInstance(app).put("PAY1", signature);
    SignatureCache.getInstance(app).put("PAY2", signature);
    String orderId = orders.put(new Order(new JSONObject().put("payments", new JSONArray()
        .put(new JSONObject().put("id", "PAY1")).put(new JSONObject().put("id", "PAY2")))));
    ListHost host = start(ListHost.class, new Intent().putExtra("com.calvotro.intent.extra.ORDER_ID", orderId));
    await(() -> host.loaded != null);

    ArrayList<Payment> payments = new ArrayList<>(host.getOrder().getPayments());
    VerifySignatureDialogFragment fragment = VerifySignatureDialogFragment.newInstance(payments);
    fragment.show(host.getFragmentManager(), "verify");
    await(() -> fragment.getDialog() != null && fragment.getDialog().findViewById(R.id.verifyButton) != null);
    // Verify applies to the first payment shown and Reject to the next one, giving the order
    // asserted below.
    fragment.getDialog().findViewById(R.id.verifyButton).performClick();
    fragment.getDialog().findViewById(R.id.rejectButton).performClick();
    await(() -> host.verified.size() == 2);

    assertEquals(List.of("verified PAY1", "rejected PAY2"), host.verified);
    // Rejecting PAY2's signature voids that payment on the stored order with reason
    // REJECT_SIGNATURE.
    assertEquals("REJECT_SIGNATURE", orders.orders.get(orderId).getJSONArray("voids").getJSONObject(0).getString("voidReason"));
    // After the last payment is handled, the dialog is either dismissed or has no dialog left.
    assertTrue(fragment.isDismissed() || fragment.getDialog() == null);
  }
}
