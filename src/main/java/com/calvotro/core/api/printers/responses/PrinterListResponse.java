/*
 * Response body holding a list of printers in one public field.
 */
package com.calvotro.core.api.printers.responses;

import com.calvotro.core.api.printers.Printer;

import java.util.List;

public class PrinterListResponse {
  public List<Printer> printers;
}
