/*
 * Response holding a list of SystemTender values in one public field.
 */
package com.calvotro.core.api.tenders.responses;

import com.calvotro.core.api.tenders.SystemTender;

import java.util.List;

public class SystemTenderListResponse {
  public List<SystemTender> tenders;

}
