/*
 * Request on the common base type carrying only a new printer name.
 */
package com.calvotro.core.api.printers.requests;

import com.calvotro.core.CoreBaseRequest;

public class UpdatePrinterNameRequest extends CoreBaseRequest {
  public String name;
}
