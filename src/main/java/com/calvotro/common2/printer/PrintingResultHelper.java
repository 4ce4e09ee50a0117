/*
 * Print result and error callbacks; PrintJobData is non-static, so creating one needs an enclosing
 * PrintingResultHelper.
 */
package com.calvotro.common2.printer;

import com.calvotro.common.providers.PrintJobFlags;

public class PrintingResultHelper {

  public interface PrintResultListener {
    void onPrintResult(PrintJobData printJobData);
    void onPrinterError(PrintJobData printJobData);
  }

  public class PrintJobData extends PrintJobFlags {
  }

}
