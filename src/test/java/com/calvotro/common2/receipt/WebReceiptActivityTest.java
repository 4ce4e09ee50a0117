/*
 * Checks that WebReceiptActivity, started by showPayment, loads the payment's receipt from the
 * merchant's web address and closes on Done. The activity is built from the very intent
 * showPayment started. It is given an injected merchant, Clover data and employee, and is polled
 * until its setup completes before the web view is read.
 */
package com.calvotro.common2.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.calvotro.common.R;
import com.calvotro.common2.FixedInjector;
import com.calvotro.common2.CommonActivitySetupTest;
import com.calvotro.common2.appservices.ServiceConnectorManager;
import com.calvotro.common2.clover.Clover;
import com.calvotro.merchants.MerchantsProvider;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.employees.Employee;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonActivitySetupTest.TestApplication.class)
public class WebReceiptActivityTest {
  /**
   * allow below acts on this provider instance, registered when the test object is created.
   */
  private final MerchantsProvider merchants = Robolectric.setupContentProvider(MerchantsProvider.class, "com.calvotro.merchants");

  @Test
  public void aPaymentsReceiptOpensFromTheMerchantsWebSiteAndDoneClosesIt() throws Exception {
    FixedInjector.signIn(RuntimeEnvironment.getApplication(), "E1", "EMPLOYEE");
    merchants.allow("com.calvotro.appupdater", "E1");
    Application app = RuntimeEnvironment.getApplication();
    WebReceiptActivity.showPayment(app, "PAY1");

    ActivityController<WebReceiptActivity> controller =
        Robolectric.buildActivity(WebReceiptActivity.class, shadowOf(app).getNextStartedActivity());
    Bundle data = new Bundle();
    // The base address the receipt URL is built on.
    data.putString("baseWebUrl", "https://web.example");
    Employee employee = new Employee(new JSONObject().put("id", "E1"));
    new FixedInjector(new Merchant(new Bundle(), new Bundle()), new Clover(data, new Bundle()), employee) {
      @Override
      protected ServiceConnectorManager getServiceConnectorManager(Context context, Account account, ServiceConnector.OnServiceConnectedListener listener) {
        return new ServiceConnectorManager(context, account, listener) {
          @Override
          protected ServiceConnector createConnector(Context context, Account account, String id, ServiceConnector.OnServiceConnectedListener connectListener) {
            return null;
          }
        };
      }
    }.injectDependency(controller.get());
    // setup takes the activity through create, start and resume.
    WebReceiptActivity activity = controller.setup().get();
    // Up to 500 rounds of idling plus 10 ms sleeps, about five seconds, wait until setup reports
    // complete.
    for (int i = 0; i < 500 && !activity.isSetupComplete(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }

    WebView webView = activity.findViewById(R.id.web_view);
    // The base address, then "/receipts/payments/", then the payment id.
    assertEquals("https://web.example/receipts/payments/PAY1", shadowOf(webView).getLastLoadedUrl());
    activity.findViewById(R.id.done_button).performClick();
    // Done finishes the activity.
    assertTrue(activity.isFinishing());
  }
}
