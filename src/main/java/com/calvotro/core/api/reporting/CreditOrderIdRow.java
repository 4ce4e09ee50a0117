/*
 * One credit row tied to an order by UUID; the order-type summary subtracts its amount and tax
 * amount but leaves tip and service charge alone.
 */
package com.calvotro.core.api.reporting;

import com.calvotro.core.CardType;

import java.sql.Timestamp;

public class CreditOrderIdRow {

  public String orderUuid;
  public long creditId;
  public long creditAmount;
  public long creditTaxAmount;

  public String creditMerchantTenderLabel;
  public String creditMerchantTenderLabelKey;
  public String employeeName;
  public String employeeId;
  public Long orderTypeId;
  public CardType cardType;
  public Timestamp createdTime;
}
