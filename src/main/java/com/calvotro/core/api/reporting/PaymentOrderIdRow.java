/*
 * Flat record for one payment on an order, with its amounts, result, tender, employee, order type,
 * card type, time, device and offline flag. Report code reads it in two ways: the order-type
 * summary adds a row only when its result is "success", while PaymentSummaryReport adds every row
 * whatever its result. toString renders every field except createdTime.
 */
package com.calvotro.core.api.reporting;

import com.calvotro.core.CardType;

import java.sql.Timestamp;

public class PaymentOrderIdRow {
  /**
   * The order-type summary compares paymentResult against this same literal text rather than the
   * constant, so the two must stay identical.
   */
  public static final String SUCCESS_RESULT = "success";
  public static final String FAIL_RESULT = "fail";
  public long paymentId;
  public String orderUuid;
  public long paymentAmount;
  public long paymentTaxAmount;
  public long paymentTipAmount;
  public String paymentResult;
  public long paymentServiceChargeAmount;
  /**
   * Boxed, so null means no cashback value was set, unlike the primitive amounts that default to
   * zero.
   */
  public Long cashbackAmount;
  public Long paymentMerchantTenderId;
  public String paymentMerchantTenderLabel;
  public String paymentMerchantTenderLabelKey;
  public String employeeName;
  public String employeeId;
  public Long orderTypeId;
  public CardType cardType;
  public Timestamp createdTime;
  public String deviceSerial;
  public String deviceName;
  public Boolean paymentOffline;

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("PaymentOrderIdRow{");
    sb.append("paymentId=").append(paymentId);
    sb.append(", orderUuid='").append(orderUuid).append('\'');
    sb.append(", paymentAmount=").append(paymentAmount);
    sb.append(", paymentTaxAmount=").append(paymentTaxAmount);
    sb.append(", paymentTipAmount=").append(paymentTipAmount);
    sb.append(", paymentResult='").append(paymentResult).append('\'');
    sb.append(", paymentServiceChargeAmount=").append(paymentServiceChargeAmount);
    // Boxed fields print as the word null when unset; orderTypeId and paymentOffline are wrapped
    // in quotes like the text fields.
    sb.append(", cashbackAmount=").append(cashbackAmount);
    sb.append(", paymentMerchantTenderId=").append(paymentMerchantTenderId);
    sb.append(", paymentMerchantTenderLabel='").append(paymentMerchantTenderLabel).append('\'');
    sb.append(", paymentMerchantTenderLabelKey='").append(paymentMerchantTenderLabelKey)
        .append('\'');
    sb.append(", employeeName='").append(employeeName).append('\'');
    sb.append(", employeeId='").append(employeeId).append('\'');
    sb.append(", orderTypeId='").append(orderTypeId).append('\'');
    sb.append(", cardType=").append(cardType);
    sb.append(", deviceSerial='").append(deviceSerial).append('\'');
    sb.append(", deviceName='").append(deviceName).append('\'');
    sb.append(", paymentOffline='").append(paymentOffline).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
