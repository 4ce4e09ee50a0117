/*
 * Mutable container for a Z report's figures: separate payment, refund and credit amounts, tip,
 * tax and service charge totals, counts, offline payment figures and aggregate nets. Keyed maps
 * break totals down by tender, card type, employee and device, while final fields hold grand-total
 * objects and the list of cash adjustments.
 */
package com.calvotro.core.api.reporting;

import com.calvotro.core.CardType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZReport {
  public long paymentAmount;
  public long refundAmount;
  public long creditAmount;
  public long totalAllCards;

  public long paymentTipAmount;
  public long refundTipAmount;

  public long paymentTaxAmount;
  public long refundTaxAmount;
  public long creditTaxAmount;

  public long paymentServiceChargeAmount;
  public long refundServiceChargeAmount;

  public long numPayments;
  public long numRefunds;
  public long numCredits;
  public long totalCashAdjustments;

  public HashMap<String, Long> paymentsByTender = new HashMap<String, Long>();
  public HashMap<String, Long> refundsByTender = new HashMap<String, Long>();
  public HashMap<String, Long> creditsByTender = new HashMap<String, Long>();

  public HashMap<String, Long> paymentsByCardType = new HashMap<String, Long>();

  public HashMap<String, ZEmployee> employeeStats = new HashMap<String, ZEmployee>();

  public PaymentSummaryReport declinedOfflinePayments;

  public HashMap<String, ZDeviceCashReport> deviceCashReports =
      new HashMap<String, ZDeviceCashReport>();

  /**
   * EnumMap keeps card-type entries in the enum's declaration order and rejects null keys.
   */
  public final Map<CardType, PaymentOrderIdRow> cardTypeReports =
      new EnumMap<CardType, PaymentOrderIdRow>(CardType.class);

  public final List<DbCashEvent> cashAdjustments = new ArrayList<DbCashEvent>();

  /**
   * These final references mean each total object is created once with the report and its fields
   * are then changed in place, never replaced.
   */
  public final PaymentOrderIdRow totalCardType = new PaymentOrderIdRow();

  public final ZEmployee totalEmployees = new ZEmployee();

  public final ZDeviceCashReport totalCashReport = new ZDeviceCashReport();

  // aggregate values
  public long net;
  public long paymentNet;
  public long refundNet;

  // offline payments
  public long numOfflinePayments;
  public long offlinePaymentNet;
  public long offlinePaymentTipAmount;
  public long offlinePaymentTaxAmount;
  public long offlinePaymentServiceChargeAmount;
  public long offlinePaymentAmount;

  public ZNonRevenueSummary nonRevenueSummary;
}
