// Stands in for the platform's printer service (package com.calvotro.engine), a device: it records the print jobs it is handed and reports their status.
package com.calvotro.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvotro.common2.printer.CurrentPrintJobStatus;
import com.calvotro.common2.printer.PrintJobStatusListener;
import com.calvotro.common2.printer.PrintJobStatusProvider;
import com.calvotro.common2.printer.PrintingResultHelper;
import com.calvotro.sdk.v1.ResultStatus;
import com.calvotro.sdk.v1.printer.IPrinterService;
import com.calvotro.sdk.v1.printer.Printer;
import com.calvotro.sdk.v1.printer.job.PrintJob;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Takes print jobs by PrintJob.ACTION_PRINT and answers PrinterConnector when bound. A job prints
 * on the printer it names, else on a printer of its category, else (printToAny) on any printer;
 * with none of those it fails.
 */
public class PrinterService extends Service implements PrintJobStatusProvider {
  /** The categories (Category names) of the printers set up. */
  public final Set<String> printerCategories = new HashSet<>();
  /** The jobs printed, in order. */
  public final List<PrintJob> printed = new ArrayList<>();

  private final List<PrintJobStatusListener> statusListeners = new ArrayList<>();
  private final List<PrintingResultHelper.PrintResultListener> resultListeners = new ArrayList<>();
  private final PrintingResultHelper resultHelper = new PrintingResultHelper();

  @Override
  public void addPrintJobStatusListener(PrintJobStatusListener listener) {
    statusListeners.add(listener);
  }

  @Override
  public boolean removePrintJobStatusListener(PrintJobStatusListener listener) {
    return statusListeners.remove(listener);
  }

  public void addPrintResultListener(PrintingResultHelper.PrintResultListener listener) {
    resultListeners.add(listener);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && PrintJob.ACTION_PRINT.equals(intent.getAction())) {
      intent.setExtrasClassLoader(getClassLoader());
      print(intent.<PrintJob>getParcelableExtra(PrintJob.EXTRA_PRINT_JOB),
          intent.<Printer>getParcelableExtra(PrintJob.EXTRA_PRINTER));
    }
    return START_NOT_STICKY;
  }

  private void print(PrintJob job, Printer printer) {
    boolean printerFound = printer != null
        || printerCategories.contains(job.getPrinterCategory().name())
        || (job.printToAny && !printerCategories.isEmpty());
    PrintingResultHelper.PrintJobData data = resultHelper.new PrintJobData();
    if (printerFound) {
      printed.add(job);
    }
    for (PrintingResultHelper.PrintResultListener listener : new ArrayList<>(resultListeners)) {
      if (printerFound) {
        listener.onPrintResult(data);
      } else {
        listener.onPrinterError(data);
      }
    }
    for (PrintJobStatusListener listener : new ArrayList<>(statusListeners)) {
      listener.printJobStatus(new CurrentPrintJobStatus());
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return new IPrinterService.Stub() {
      @Override
      public boolean isPrinterSet(String category, ResultStatus status) {
        return printerCategories.contains(category);
      }
    };
  }
}
