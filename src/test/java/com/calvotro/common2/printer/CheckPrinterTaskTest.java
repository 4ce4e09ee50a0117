/*
 * Checks CheckPrinterTask's answer about a receipt printer, with the engine PrinterService either
 * bound or absent. check builds and injects an activity, runs the task and polls the main looper
 * until the callback reports. For that reason, printer categories must be set before check is
 * called. One PrinterService instance is shared by every check within a test.
 */
package com.calvotro.common2.printer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calvotro.common2.CommonActivity;
import com.calvotro.common2.CommonActivityInjector;
import com.calvotro.common2.CommonActivitySetupTest;
import com.calvotro.engine.PrinterService;
import com.calvotro.sdk.v1.printer.PrinterConnector;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonActivitySetupTest.TestApplication.class)
public class CheckPrinterTaskTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final PrinterService printer = Robolectric.buildService(PrinterService.class).create().get();

  /**
   * An empty concrete CommonActivity for Robolectric to build.
   */
  public static class PrintingActivity extends CommonActivity {
  }

  /** Whether the task finds a receipt printer, asked from a created activity. */
  private Boolean check(boolean printerServiceInstalled) throws InterruptedException {
    // Without this binding, the task's bind finds no printer service.
    if (printerServiceInstalled) {
      shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
          new Intent(PrinterConnector.SERVICE_ACTION).setPackage(PrinterConnector.SERVICE_PACKAGE),
          new ComponentName(PrinterConnector.SERVICE_PACKAGE, PrinterService.class.getName()), printer.onBind(null));
    }
    ActivityController<PrintingActivity> controller = Robolectric.buildActivity(PrintingActivity.class);
    // The account is injected into the not yet created activity; the task then runs on the
    // activity returned by create.
    new CommonActivityInjector() {
      @Override
      protected Account getAccount(Context context) {
        return new Account("merchant", "com.calvotro.account");
      }
    }.injectDependency(controller.get());
    List<Boolean> result = new ArrayList<>();
    new CheckPrinterTask(controller.create().get()) {
      @Override
      protected void isPrinterSet(boolean set) {
        result.add(set);
      }
    }.execute();
    // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, let the callback posted
    // to the main looper run.
    for (int i = 0; i < 500 && result.isEmpty(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // null means no answer arrived in time; the tests compare against Boolean.TRUE or FALSE, so a
    // timeout fails them.
    return result.isEmpty() ? null : result.get(0);
  }

  @Test
  public void aReceiptPrinterIsFoundThroughThePrinterService() throws InterruptedException {
    printer.printerCategories.add("RECEIPT");
    assertEquals(Boolean.TRUE, check(true));
  }

  @Test
  public void anOrderPrinterOnlyOrNoPrinterServiceCountsAsNoReceiptPrinter() throws InterruptedException {
    printer.printerCategories.add("ORDER");
    // With only an order printer, both the missing service and the bound one give false.
    assertEquals(Boolean.FALSE, check(false));
    assertEquals(Boolean.FALSE, check(true));
  }
}
