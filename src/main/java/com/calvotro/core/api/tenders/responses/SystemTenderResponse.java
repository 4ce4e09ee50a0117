/*
 * Response holding a single SystemTender in one public field.
 */
package com.calvotro.core.api.tenders.responses;

import com.calvotro.core.api.tenders.SystemTender;

public class SystemTenderResponse {

  public SystemTender tender;
}
