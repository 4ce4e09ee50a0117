package com.calvotro.common.printers.status;

import android.net.Uri;

/**
 * This class defines constants for the Printer Status Provider contract used by devices.
 */
public final class PrinterStatusContract {

  /**
   * Base content URI of the printer status provider. Its column names are in PrinterStatusColumns.
   */
  public static final Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.printers.status");
  
  public interface PrinterStatusColumns {
    String PRINTER_ID = "printer_id";
    String UPDATED = "updated";
    String STATUSES = "statuses";
  }
  
}
