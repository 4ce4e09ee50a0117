/*
 * One refund row linked to an order by UUID and to a payment by id; the order-type summary
 * subtracts its amount, tax and service charge, but not its tip.
 */
package com.calvotro.core.api.reporting;

import java.sql.Timestamp;

public class RefundOrderIdRow {
  public String orderUUID;
  public long refundId;
  public long refundAmount;
  public long refundTaxAmount;
  public long refundTipAmount;
  public long refundServiceChargeAmount;
  public String refundMerchantTenderLabel;
  public String refundMerchantTenderLabelKey;
  public String employeeName;
  public String employeeId;
  public long paymentId;
  public Long orderTypeId;
  public Timestamp createdTime;
}
