/*
 * Checks print jobs end to end. The job starts a service intent, the intent is parcelled as it
 * would be across processes, and a PrinterService built from it runs the job against one printer
 * category. results collects listener events in order, so the tests pin both which event fires and
 * that status follows it.
 */
package com.calvotro.common2.printer.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import com.calvotro.common.R;
import com.calvotro.common2.payments.DeclineReason;
import com.calvotro.common2.printer.PrintingResultHelper;
import com.calvotro.engine.PrinterService;
import com.calvotro.sdk.v1.printer.job.PrintJob;
import com.calvotro.sdk.v3.pay.PaymentRequest;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PaymentPayloadPrintJobTest {
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Shared by the listeners of every print call in a test, and cleared between runs whose events
   * are asserted.
   */
  private final List<String> results = new ArrayList<>();

  /** Prints the job and hands what was started to the printer service, across a process as the platform does. */
  private PrinterService print(PrintJob job, String printerCategory) {
    job.print(app, new Account("merchant", "com.calvotro.account"));
    // Takes the intent that job.print started, which carries the job to the service.
    Intent started = shadowOf(app).getNextStartedService();
    // The Parcel round trip means the service sees only the job fields that survive parcelling.
    Parcel parcel = Parcel.obtain();
    started.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    Intent delivered = Intent.CREATOR.createFromParcel(parcel);
    parcel.recycle();

    ServiceController<PrinterService> controller = Robolectric.buildService(PrinterService.class, delivered);
    PrinterService printer = controller.create().get();
    // Categories and listeners are set before startCommand runs the job, or they would miss it.
    if (printerCategory != null) {
      printer.printerCategories.add(printerCategory);
    }
    printer.addPrintJobStatusListener(status -> results.add("status"));
    printer.addPrintResultListener(new PrintingResultHelper.PrintResultListener() {
      @Override public void onPrintResult(PrintingResultHelper.PrintJobData data) { results.add("printed"); }
      @Override public void onPrinterError(PrintingResultHelper.PrintJobData data) { results.add("error"); }
    });
    controller.startCommand(0, 1);
    return printer;
  }

  private PaymentPayloadPrintJob.Builder orderJob() {
    PaymentPayloadPrintJob.Builder builder = new PaymentPayloadPrintJob.Builder();
    // A job for ORDER1 with flag 4, a 1250 payment, a bin name and a reason.
    builder.orderId("ORDER1").flag(4);
    return builder.payment(new PaymentRequest().setAmount(1250L)).binName("VISA").reason("Card expired");
  }

  @Test
  public void aJobForAnOrderReachesTheReceiptPrinterWithItsPaymentAndItsStatusComesBack() {
    PrinterService printer = print(orderJob().build(), "RECEIPT");

    assertEquals(1, printer.printed.size());
    PaymentPayloadPrintJob job = (PaymentPayloadPrintJob) printer.printed.get(0);
    assertEquals("ORDER1", job.orderId);
    assertEquals(4, job.flags);
    assertEquals(Long.valueOf(1250), job.payment.getAmount());
    assertEquals("VISA", job.binName);
    assertEquals("Card expired", job.reason);
    // The print result is reported before the status.
    assertEquals(List.of("printed", "status"), results);
  }

  @Test
  public void withoutAReceiptPrinterTheJobFailsUnlessItMayPrintAnywhere() {
    PrinterService printer = print(orderJob().build(), "ORDER");
    assertTrue(printer.printed.isEmpty());
    // An order printer alone fails the job: error first, then status.
    assertEquals(List.of("error", "status"), results);

    results.clear();
    PaymentPayloadPrintJob.Builder anywhere = orderJob();
    // printToAny lets the same job print on the order printer.
    anywhere.printToAny(true);
    assertEquals(1, print(anywhere.build(), "ORDER").printed.size());
    assertEquals(List.of("printed", "status"), results);
  }

  @Test
  public void aDeclineSlipPrintsOnAnyPrinterWithItsReasonAndNoSignatureLine() {
    StaticPaymentDeclinePrintJob.Builder builder = new StaticPaymentDeclinePrintJob.Builder();
    builder.declineReason(app, DeclineReason.VOID).payment(new Payment().setId("PAY1")).printToAny(true);
    PrinterService printer = print(builder.build(), "ORDER");

    StaticPaymentDeclinePrintJob job = (StaticPaymentDeclinePrintJob) printer.printed.get(0);
    // The decline reason is resolved to its string resource.
    assertEquals(app.getString(R.string.decline_reason_void), job.reason);
    assertEquals("PAY1", job.paymentId);
    // 16 is the 0x10 bit that SignatureHelperV3Test uses to turn the signature off.
    assertEquals(16, job.flags & 16);
  }
}
