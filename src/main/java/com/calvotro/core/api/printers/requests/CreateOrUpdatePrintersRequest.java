/*
 * Request carrying printers to create or update; two factories fill it, one from a single printer,
 * one from a whole list.
 */
package com.calvotro.core.api.printers.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.printers.Printer;

import java.util.ArrayList;
import java.util.List;

public class CreateOrUpdatePrintersRequest extends CoreBaseRequest {
  public List<Printer> printers;

  /**
   * Wraps the printer in a new mutable one-element list; a null printer gives a list holding null.
   */
  public static CreateOrUpdatePrintersRequest createInstance(final Printer printer) {
    final CreateOrUpdatePrintersRequest req = new CreateOrUpdatePrintersRequest();
    final List<Printer> printers = new ArrayList<Printer>();
    printers.add(printer);
    req.printers = printers;
    return req;
  }

  /**
   * Stores the caller's list itself, so later edits to it show in the request.
   */
  public static CreateOrUpdatePrintersRequest createInstance(final List<Printer> printers) {
    final CreateOrUpdatePrintersRequest req = new CreateOrUpdatePrintersRequest();
    req.printers = printers;
    return req;
  }
}
