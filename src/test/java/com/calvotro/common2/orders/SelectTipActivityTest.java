/*
 * Opens the tip screen for an order and checks which suggestion buttons show, how tips are
 * computed and what the screen returns. setUp binds the in-process order service. start stores an
 * order with the currency and total, injects a merchant whose default currency matches along with
 * a tipSuggestions JSON setting, builds the activity with the order id and amount, and waits until
 * the first button reads "No tip". buttons reads the six buttons in TIP_BUTTONS in order and keeps
 * only the visible ones.
 */
package com.calvotro.common2.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvotro.common.R;
import com.calvotro.common2.FixedInjector;
import com.calvotro.common2.CommonActivitySetupTest;
import com.calvotro.common2.clover.Clover;
import com.calvotro.engine.OrderService;
import com.calvotro.merchants.MerchantsProvider;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.OrderConnector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonActivitySetupTest.TestApplication.class)
public class SelectTipActivityTest {
  /**
   * In the tests, tip1 is "No tip" and the last visible button is "Custom", with the suggestions
   * in between.
   */
  private static final int[] TIP_BUTTONS = {R.id.tip1, R.id.tip2, R.id.tip3, R.id.tip4, R.id.tip5, R.id.tip6};
  private final MerchantsProvider merchants = Robolectric.setupContentProvider(MerchantsProvider.class, "com.calvotro.merchants");
  private final OrderService orders = Robolectric.buildService(OrderService.class).create().get();
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    FixedInjector.signIn(app, "E1", "EMPLOYEE");
    merchants.allow("com.calvotro.appupdater", "E1");
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(OrderConnector.SERVICE_ACTION).setPackage(OrderConnector.SERVICE_PACKAGE),
        new ComponentName(OrderConnector.SERVICE_PACKAGE, OrderService.class.getName()), orders.onBind(null));
  }

  @Test
  public void offersTheMerchantsSuggestionsOnTheAmountAndReturnsTheChosenTip() throws Exception {
    SelectTipActivity activity = start("USD", 4000, "[{\"id\":\"T15\",\"percentage\":15,\"isEnabled\":true},"
        + "{\"id\":\"T18\",\"percentage\":18,\"isEnabled\":false},"
        + "{\"id\":\"T20\",\"percentage\":20,\"name\":\"Great\",\"isEnabled\":true}]");
    // T18 is disabled and left out, and a suggestion's name follows its percentage on a second
    // line.
    assertEquals(List.of("No tip", "15%", "20%\nGreat", "Custom"), buttons(activity));
    assertEquals("$40.00", text(activity, R.id.paymentAmount));
    // Continue stays disabled until a tip is chosen.
    assertFalse(activity.findViewById(R.id.tipContinueButton).isEnabled());

    // tip3 is the 20% suggestion: 20% of 4000 cents is 800, shown as $8.00, which makes a total of
    // $48.00.
    activity.findViewById(R.id.tip3).performClick();
    assertEquals("$8.00", text(activity, R.id.tipText));
    assertEquals("$48.00", text(activity, R.id.totalAmount));
    activity.findViewById(R.id.tipContinueButton).performClick();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    // The tip is returned in minor units; -1 would appear only if the extra were missing.
    assertEquals(800, shadowOf(activity).getResultIntent().getLongExtra("clover.intent.extra.TIP_AMOUNT", -1));
  }

  @Test
  public void tipsArePercentagesRoundedToTheMinorUnitAndCustomTipsAnAmount() throws Exception {
    // Four suggestions fit between "No tip" and "Custom"; the fifth is left out.
    SelectTipActivity usd = start("USD", 1230, "[{\"id\":\"A\",\"percentage\":15,\"isEnabled\":true},"
        + "{\"id\":\"B\",\"percentage\":18,\"isEnabled\":true},{\"id\":\"C\",\"percentage\":20,\"isEnabled\":true},"
        + "{\"id\":\"D\",\"percentage\":22,\"isEnabled\":true},{\"id\":\"E\",\"percentage\":25,\"isEnabled\":true}]");
    // A, B, C and D fill tip2 through tip5, E is dropped, and tip6 is Custom.
    assertEquals(List.of("No tip", "15%", "18%", "20%", "22%", "Custom"), buttons(usd));
    // 15% of $12.30 is 184.5 cents, rounded half up.
    usd.findViewById(R.id.tip2).performClick();
    // 1230 × 15 / 100 = 184.5, which rounds to 185 cents.
    assertEquals("$1.85", text(usd, R.id.tipText));
    // A custom tip is the amount typed, digit by digit into the minor units.
    usd.findViewById(R.id.tip6).performClick();
    // Appending 5, 2 and 5 builds 525 cents, and 1230 + 525 = 1755 is shown as $17.55.
    EditText custom = usd.findViewById(R.id.customTipAmount);
    for (String digit : new String[] {"5", "2", "5"}) {
      custom.append(digit);
    }
    assertEquals("$17.55", text(usd, R.id.totalAmount));
    usd.findViewById(R.id.tipContinueButton).performClick();
    assertEquals(525, shadowOf(usd).getResultIntent().getLongExtra("clover.intent.extra.TIP_AMOUNT", -1));

    // A currency without minor units: 15% of 4000 yen is 600 yen.
    SelectTipActivity jpy = start("JPY", 4000, "[{\"id\":\"A\",\"percentage\":15,\"isEnabled\":true}]");
    // 4000 × 15 / 100 = 600, shown with no decimal places.
    jpy.findViewById(R.id.tip2).performClick();
    assertEquals("¥600", text(jpy, R.id.tipText));
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private static List<String> buttons(Activity activity) {
    List<String> shown = new ArrayList<>();
    for (int id : TIP_BUTTONS) {
      Button button = activity.findViewById(id);
      if (button.getVisibility() == View.VISIBLE) {
        shown.add(button.getText().toString());
      }
    }
    return shown;
  }

  private SelectTipActivity start(String currency, long amount, String tipSuggestions) throws Exception {
    // The order total is the same amount that is passed in the AMOUNT extra.
    String orderId = orders.put(new Order(new JSONObject().put("currency", currency).put("total", amount)));
    ActivityController<SelectTipActivity> controller = Robolectric.buildActivity(SelectTipActivity.class,
        new Intent(app, SelectTipActivity.class).putExtra("com.calvotro.intent.extra.ORDER_ID", orderId)
            .putExtra("com.calvotro.intent.extra.AMOUNT", amount));
    Bundle merchantProperties = new Bundle();
    merchantProperties.putString("defaultCurrency", currency);
    Bundle data = new Bundle();
    data.putString("tipSuggestions", tipSuggestions);
    Employee employee = new Employee(new JSONObject().put("id", "E1"));
    new FixedInjector(new Merchant(merchantProperties, new Bundle()), new Clover(data, new Bundle()), employee).injectDependency(controller.get());
    SelectTipActivity activity = controller.setup().get();
    // Waits up to 500 rounds of about 10 ms for the first button's label, as the sign that the
    // suggestions have loaded; on a timeout it returns anyway and the caller's assertions fail.
    for (int i = 0; i < 500 && !"No tip".equals(text(activity, R.id.tip1)); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    return activity;
  }
}
