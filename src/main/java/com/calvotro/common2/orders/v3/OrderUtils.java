/*
 * Static helpers that read and adjust an Order and its payments, refunds, credits, discounts,
 * taxes, service charges, customers and card data. Money is handled as long minor-unit amounts,
 * and any math beyond plain sums goes through an OrderCalc built fresh from the order on each
 * call, so nothing is cached and results follow the order's current state. getAmountLeftToPay is
 * shared by isComplete and the "payment or remaining" tax and service-charge methods, which give a
 * proportional share for partial payments and the exact leftover for the final one. Some helpers
 * change the objects passed in: printed flags, customers, order type and line-item payment
 * percentages.
 */
package com.calvotro.common2.orders.v3;

import android.content.Context;
import android.text.TextUtils;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common.message.SendReceipt;
import com.calvotro.common.orders.OrderManager;
import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.common.util.EmailValidator;
import com.calvotro.common.util.Utils;
import com.calvotro.common2.clover.Clover;
import com.calvotro.core.api.order_types.OrderType;
import com.calvotro.core.api.taxrates.TaxableAmountRate;
import com.calvotro.core.api.terminal.ApplicationIdentifier;
import com.calvotro.core.api.terminal.fd40.TransactionData;
import com.calvotro.core.external.tlv.clover.ByteUtils;
import com.calvotro.core.internal.Lists;
import com.calvotro.core.internal.calc.Calc;
import com.calvotro.core.internal.calc.Decimal;
import com.calvotro.core.internal.calc.Price;
import com.calvotro.sdk.v3.base.Tender;
import com.calvotro.sdk.v3.base.TenderConstants;
import com.calvotro.sdk.v3.customers.Address;
import com.calvotro.sdk.v3.customers.Customer;
import com.calvotro.sdk.v3.customers.EmailAddress;
import com.calvotro.sdk.v3.customers.PhoneNumber;
import com.calvotro.sdk.v3.inventory.TaxRate;
import com.calvotro.sdk.v3.order.Discount;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.LineItemPercent;
import com.calvotro.sdk.v3.order.Modification;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.OrderCalc;
import com.calvotro.sdk.v3.pay.PaymentRequest;
import com.calvotro.sdk.v3.pay.PaymentRequestCardDetails;
import com.calvotro.sdk.v3.payments.CardEntryType;
import com.calvotro.sdk.v3.payments.CardTransaction;
import com.calvotro.sdk.v3.payments.CardType;
import com.calvotro.sdk.v3.payments.Credit;
import com.calvotro.sdk.v3.payments.CvmResult;
import com.calvotro.sdk.v3.payments.DCCInfo;
import com.calvotro.sdk.v3.payments.LineItemPayment;
import com.calvotro.sdk.v3.payments.Payment;
import com.calvotro.sdk.v3.payments.PaymentTaxRate;
import com.calvotro.sdk.v3.payments.Refund;
import com.calvotro.sdk.v3.payments.Result;
import com.calvotro.sdk.v3.payments.ServiceChargeAmount;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class OrderUtils {
  private static final String TAG = OrderUtils.class.getSimpleName();

  /**
   * Constants for calcAmount: MINUS1 turns a percentage discount into a negative adjustment, and
   * HUNDRED converts a whole-number percentage into a fraction.
   */
  private static final Decimal MINUS1 = new Decimal("-1");
  private static final Decimal HUNDRED = new Decimal("100");

  private OrderUtils() {
    // no instances:
  }

  /**
   * Sums every credit's amount; an order with no credits list yields 0.
   */
  public static long amountCredited(Order order) {
    long creditTotal = 0;
    if (order.isNotNullCredits()) {
      for (Credit c : order.getCredits()) {
        creditTotal += c.getAmount();
      }
    }
    return creditTotal;
  }

  /**
   * Payments are counted with their tips, because amountRefunded also totals refund amounts that
   * may include tips. Example: one payment of 1000 with a 200 tip and a refund of 500 leaves 1200
   * - 500 = 700.
   */
  public static long amountNotRefunded(Order order) {
    long totalPayments = 0;

    if (order.isNotNullPayments()) {
      for (Payment p : order.getPayments()) {
        totalPayments += p.getAmount() + calcTipAmount(p);
      }
    }

    return totalPayments - amountRefunded(order);
  }


  /**
   * Adds up base payment amounts only, without tips; callers that need tips use amountWithTip or
   * amountNotRefunded.
   */
  public static long amountPaid(Order order) {
    long paymentTotal = 0;
    if (order.isNotNullPayments()) {
      for (Payment p : order.getPayments()) {
        paymentTotal += p.getAmount();
      }
    }
    return paymentTotal;
  }


  /**
   * Refunds whose amount is null are skipped rather than counted as zero.
   */
  public static long amountRefunded(Order order) {
    long amountRefunded = 0;
    if (order.isNotNullRefunds()) {
      for (Refund r : order.getRefunds()) {
        if (r.getAmount() != null) {
          amountRefunded += r.getAmount();
        }
      }
    }
    return amountRefunded;
  }

  /**
   * For each refund with an amount, the tip of the payment it refers to is subtracted, so the
   * result measures only base amounts given back. Example: a payment of 1000 with a 200 tip
   * refunded at 1200 contributes 1000. The tip is subtracted once per refund against that payment.
   */
  public static long amountRefundedWithoutTip(Order order) {
    long amountRefundedWithoutTip = 0;

    if (order.isNotNullRefunds()) {
      for (Refund r : order.getRefunds()) {
        if (r.getAmount() != null) {
          amountRefundedWithoutTip += r.getAmount();

          // remove tip amounts
          for (Payment p : order.getPayments()) {
            // Matching is by payment id, so the refund's payment reference only needs its id, not
            // a full payment.
            if (p.getId().equals(r.getPayment().getId())) {
              amountRefundedWithoutTip -= calcTipAmount(p);
            }
          }

        }
      }
    }

    return amountRefundedWithoutTip;
  }

  /**
   * A percentage discount takes precedence over a fixed amount and is computed against the
   * subtotal as a negative value; a fixed amount is returned as stored, with its own sign; with
   * neither set the result is 0.
   */
  public static long calcAmount(Discount discount, Long subtotal) {
    long result = 0;

    if (discount.getPercentage() != null || discount.getAmount() != null) {
      if (discount.getPercentage() != null) {
        // A null subtotal is treated as 0, so a percentage discount then works out to 0.
        if (subtotal == null) {
          subtotal = 0L;
        }

        Decimal subDec = new Decimal(subtotal);

        Decimal per = Calc.divideFixedScale(new Decimal(discount.getPercentage()), HUNDRED);

        // Example: subtotal 2500 and percentage 10 give per = 0.1 and value = -1 * 2500 * 0.1 =
        // -250, rounded to a whole minor unit.
        Decimal value = (MINUS1.multiply(subDec)).multiply(per).setScale(0, RoundingMode.HALF_UP);

        result = value.longValue();
      } else {
        result = discount.getAmount();
      }
    }

    return result;
  }

  public static long calculatePreServiceChargeTotal(Order order) {
    return calculatePreServiceChargeTotal(order, order.getLineItems());
  }

  /**
   * The list overload computes the discounted subtotal over a subset of items, such as those a
   * split payment covers, while the order still supplies the discount settings.
   */
  public static long calculatePreServiceChargeTotal(Order order, List<LineItem> lineItems) {
    return new OrderCalc(order).getDiscountedSubtotal(lineItems);
  }

  public static long calculateServiceCharge(Order order, Long fullSubTotal) {
    return new OrderCalc(order).getServiceCharge();
  }

  public static String cashChangeString(Payment payment, Currency currency) {
    return CurrencyUtils.longToAmountString(currency, cashChange(payment));
  }

  /**
   * Change is cash tendered minus the payment amount. Example: tendered 2000 for an amount of 1750
   * gives 250. Without a tendered value the result is 0.
   */
  public static long cashChange(Payment payment) {
    return payment.getCashTendered() != null ? payment.getCashTendered() - payment.getAmount() : 0;
  }

  /**
   * Looks only at the last payment in the list, and only when it was paid in cash; earlier cash
   * payments and any non-cash last payment give 0.
   */
  public static long change(Order order) {
    long change = 0;

    if (order.isNotNullPayments()) {
      List<Payment> payments = order.getPayments();

      if (payments.size() > 0) {
        Payment p = payments.get(payments.size() - 1);
        if (p.getTender() != null && TenderConstants.CASH.equals(p.getTender().getLabelKey())) {
          change = cashChange(p);
        }
      }
    }

    return change;
  }


  public static String dateString(Order order) {
    // A missing created time is formatted as time 0, the epoch, rather than failing.
    Long createdTime = (order).isNotNullCreatedTime() ? (order).getCreatedTime() : 0L;
    return Utils.formatDateTime(new Date(createdTime));
  }

  public static String printerDateString(Order order) {
    Long createdTime = (order).isNotNullCreatedTime() ? (order).getCreatedTime() : 0L;
    return Utils.formatPrinterDateTime(new Date(createdTime));
  }

  /**
   * Returns the first item whose id matches, or null when the order has no items, the id is null
   * or empty, or nothing matches.
   */
  public static LineItem findLineItem(Order order, String id) {
    if (order.getLineItems() != null && !TextUtils.isEmpty(id)) {
      for (LineItem item : order.getLineItems()) {
        if (item.getId().equals(id)) {
          return item;
        }
      }
    }
    return null;
  }

  public static String formatSubtotal(Order order, long subotal) {
    // Currency.getInstance needs the order's currency to be a valid ISO 4217 code; a null or
    // unknown code throws instead of formatting.
    return CurrencyUtils.longToAmountString(Currency.getInstance(order.getCurrency()), subotal);
  }

  /**
   * Returns the order value left to pay, taking into account all kinds of payments (cash, credit card, etc.).
   * DOES NOT ACCOUNT FOR TIPS.
   */
  public static long getAmountLeftToPay(Order order) {
    // Payments are summed without tips, and refunds are added back without tips, so tips never
    // affect the balance. Example: total 5000, payments 3000, a 1000 refund gives 5000 - 3000 +
    // 1000 = 3000. The result goes negative when the order is overpaid.
    long paymentTotal = 0;
    if (order.isNotNullPayments()) {
      for (Payment p : order.getPayments()) {
        paymentTotal += p.getAmount();
      }
    }
    return total(order) - paymentTotal + amountRefundedWithoutTip(order);
  }

  /**
   * Returns the order tax value left to pay, taking into account all kinds of payments (cash, credit card, etc.).
   */
  public static long getTaxLeftToPay(Order order) {
    // taxTotal is the net tax collected: the tax carried on payments minus the tax carried on
    // refunds, with null tax amounts counted as 0.
    long taxTotal = 0;
    if (order.isNotNullPayments()) {
      for (Payment p : order.getPayments()) {
        taxTotal += p.getTaxAmount() != null ? p.getTaxAmount() : 0;
      }
    }
    if (order.isNotEmptyRefunds()) {
      for (Refund r : order.getRefunds()) {
        taxTotal -= r.getTaxAmount() != null ? r.getTaxAmount() : 0;
      }
    }
    // Example: order tax 400, payments carrying 300 and a refund carrying 100 give 400 - (300 -
    // 100) = 200 still to pay.
    return tax(order) - taxTotal;
  }


  /**
   * Returns the first customer only; any others on the order are ignored here.
   */
  public static Customer getCustomer(Order order) {
    List<Customer> customers = order.getCustomers();
    Customer customer = null;
    if (customers != null && !customers.isEmpty()) {
      customer = customers.get(0);
    }
    return customer;
  }

  /**
   * @param subtotal an adjusted subtotal (not based on the lineItems subtotal)
   */
  public static List<Discount> getDiscountAdjustments(Order order, Long subtotal) {
    // The order's full line subtotal before refunds is the base that the adjusted subtotal is
    // compared against.
    List<Discount> discounts = new ArrayList<>();
    long wholeSubtotal = subtotalBeforeRefunds(order);
    LineItemPercent percent = LineItemPercent.ONE_HUNDRED;
    // percent stays ONE_HUNDRED unless a different, non-null subtotal is given and the full
    // subtotal is non-zero; otherwise it is built from the two values. The zero check keeps an
    // order with no subtotal from using it as a divisor.
    if (subtotal != null && subtotal != wholeSubtotal && wholeSubtotal != 0) {
      percent = new LineItemPercent(subtotal, wholeSubtotal);
    }
    if (order.isNotNullDiscounts()) {
      for (Discount d : order.getDiscounts()) {
        // Each discount is copied, so the order's own discounts are left untouched when the amount
        // is rewritten below.
        Discount newDiscount = new Discount();
        newDiscount.setAmount(d.getAmount());
        newDiscount.setPercentage(d.getPercentage());
        newDiscount.setName(d.getName());
        newDiscount.setId(d.getId());
        long amount = 0;
        // Fixed-amount discounts are scaled through percent. Percentage discounts are recomputed
        // with calcAmount against the adjusted subtotal, where the copied percentage wins over the
        // copied amount.
        if (d.getAmount() != null) {
          amount = percent.multiply(d.getAmount());
        } else {
          amount = calcAmount(newDiscount, subtotal);
        }
        newDiscount.setAmount(amount);
        discounts.add(newDiscount);
      }
    }
    return discounts;
  }

  /**
   * Sums the adjusted amounts from getDiscountAdjustments; since those are negative for percentage
   * discounts, the total is a negative adjustment when percentage discounts apply.
   */
  public static long getDiscountAmount(Order order, Long subtotal) {
    long amount = 0;
    List<Discount> discounts = getDiscountAdjustments(order, subtotal);

    for (Discount discount : discounts) {
      if (discount.getAmount() != null) {
        amount += discount.getAmount();
      }
    }
    return amount;
  }

  /**
   * A null subtotal is passed because only names are read here. Returns null when no discount has
   * a name, otherwise the names joined with ", " in order, such as "Staff, Coupon".
   */
  public static String getDiscountNames(Order order) {
    String names = null;

    List<Discount> discounts = getDiscountAdjustments(order, null);

    for (Discount d : discounts) {
      if (d.getName() != null) {
        if (names == null) {
          names = "" + d.getName();
        } else {
          names += ", " + d.getName();
        }
      }
    }

    return names;
  }


  /**
   * bin must be non-null, since equals is called on it; items with a null bin name never match.
   */
  public static List<LineItem> getLineItemsByBin(Order order, String bin) {
    List<LineItem> lineItems = new ArrayList<>();

    if (order.isNotNullLineItems()) {
      for (LineItem lineItem : order.getLineItems()) {
        if (bin.equals(lineItem.getBinName())) {
          lineItems.add(lineItem);
        }
      }
    }

    return lineItems;
  }

  /**
   * Expects a non-null line-item list on the order. The result keeps the order's item order, not
   * the order of ids.
   */
  public static List<LineItem> getLineItemsByIds(Order order, List<String> ids) {
    List<LineItem> lines = new ArrayList<>();
    for (LineItem lineItem : order.getLineItems()) {
      if (ids.contains(lineItem.getId())) {
        lines.add(lineItem);
      }
    }
    return lines;
  }


  /**
   * This and the following id lookups return the first match, or null for a null order, a missing
   * list, an empty id or no match.
   */
  public static Credit getCreditById(Order order, String creditId) {
    if (order != null) {
      List<Credit> credits = order.getCredits();
      if (credits != null && !TextUtils.isEmpty(creditId)) {
        for (Credit credit : credits) {
          if (credit.getId().equals(creditId)) {
            return credit;
          }
        }
      }
    }
    return null;
  }

  public static Payment getPaymentById(Order order, String paymentId) {
    if (order != null ) {
      List<Payment> payments = order.getPayments();
      if (payments != null && !TextUtils.isEmpty(paymentId)) {
        for (Payment payment : payments) {
          if (payment.getId().equals(paymentId)) {
            return payment;
          }
        }
      }
    }
    return null;
  }


  public static Refund getRefundById(Order order, String refundId) {
    if (order != null ) {
      List<Refund> refunds = order.getRefunds();
      if (refunds != null && !TextUtils.isEmpty(refundId)) {
        for (Refund refund : refunds) {
          if (refund.getId().equals(refundId)) {
            return refund;
          }
        }
      }
    }
    return null;
  }


  /**
   * Pre-auths and voids are checked with isNotEmpty, and the id is compared as preAuthId.equals so
   * a pre-auth with a null id cannot cause a failure.
   */
  public static Payment getPreAuthById(Order order, String preAuthId) {
    if (order !=null && order.isNotEmptyPreAuths()) {
      if (!TextUtils.isEmpty(preAuthId)) {
        for (Payment preAuth : order.getPreAuths()) {
          if (preAuthId.equals(preAuth.getId())) {
            return preAuth;
          }
        }
      }
    }
    return null;
  }


  public static Payment getVoidById(Order order, String voidId) {
    if (order !=null && order.isNotEmptyVoids()) {
      if (!TextUtils.isEmpty(voidId)) {
        for (Payment voidx : order.getVoids()) {
          if (voidId.equals(voidx.getId())) {
            return voidx;
          }
        }
      }
    }
    return null;
  }

  /**
   * Payments are searched before pre-auths, so a payment wins when both share an id.
   */
  public static Payment getPaymentOrPreAuthById(Order order, String paymentId) {
    Payment payment = getPaymentById(order, paymentId);
    if (payment == null) {
      payment = getPreAuthById(order, paymentId);
    }
    return payment;
  }

  /**
   * Returns a new list with payments first, then pre-auths; changing it does not change the order.
   */
  public static List<Payment> getPaymentsAndPreAuths(Order order) {
    List<Payment> payments = new ArrayList<>();
    if (order.isNotNullPayments()) {
      payments.addAll(order.getPayments());
    }
    if (order.isNotNullPreAuths()) {
      payments.addAll(order.getPreAuths());
    }
    return payments;
  }

  public static ServiceChargeAmount getPaymentOrRemainingServiceChargeAmount(Order order, long amount) {
    // When the amount covers everything left, the final payment takes the exact remaining service
    // charge rather than a new proportional share, so all shares add up to the full charge.
    return amount >= getAmountLeftToPay(order) ? getServiceChargeLeftToPay(order) : getPaymentServiceChargeAmount(order, amount);
  }

  public static ServiceChargeAmount getPaymentServiceChargeAmount(Order order, long paymentAmount) {
    ServiceChargeAmount serviceChargeAmount;

    // Orders without a service charge give null, so callers must handle a missing amount.
    if (order.getServiceCharge() == null) {
      serviceChargeAmount = null;
    } else {
      // OrderCalc's payment details give the service-charge portion of this payment amount,
      // returned with the order service charge's id.
      Calc.PaymentDetails pd = new OrderCalc(order).getPaymentDetails(paymentAmount);
      serviceChargeAmount = new ServiceChargeAmount();
      serviceChargeAmount.setId(order.getServiceCharge().getId());
      serviceChargeAmount.setAmount(pd.serviceCharge.getCents());
    }
    return serviceChargeAmount;
  }

  public static ServiceChargeAmount getServiceChargeLeftToPay(Order order) {
    ServiceChargeAmount serviceChargeAmount;

    if (order.getServiceCharge() == null) {
      serviceChargeAmount = null;
    } else {
      // Paid service charge is what payments carried minus what refunds took back; payments or
      // refunds without a service-charge amount add nothing.
      long serviceChargePaid = 0;
      if (order.isNotEmptyPayments()) {
        for (Payment p : order.getPayments()) {
          serviceChargePaid += p.hasServiceCharge() ? p.getServiceCharge().getAmount() : 0;
        }
      }
      if (order.isNotEmptyRefunds()) {
        for (Refund r : order.getRefunds()) {
          serviceChargePaid -= r.hasServiceChargeAmount() ? r.getServiceChargeAmount().getAmount() : 0;
        }
      }

      // Example: a total charge of 300, payments carrying 200 and a refund of 50 leave 300 - (200
      // - 50) = 150.
      long totalServiceCharge = new OrderCalc(order).getServiceCharge();
      serviceChargeAmount = new ServiceChargeAmount();
      serviceChargeAmount.setId(order.getServiceCharge().getId());
      serviceChargeAmount.setAmount(totalServiceCharge - serviceChargePaid);
    }
    return serviceChargeAmount;
  }

  public static long getPaymentTaxAmount(Order order, long amount) {
    return getPaymentTaxAmount(order, amount, order.getLineItems());
  }

  /**
   * Adds the tax of every rate summary that OrderCalc reports for this payment amount over the
   * given items.
   */
  public static long getPaymentTaxAmount(Order order, long amount, List<LineItem> lineItems) {
    Calc.PaymentDetails pd = new OrderCalc(order).getPaymentDetails(amount, lineItems);
    Price totalTax = Price.ZERO;
    for (Calc.TaxSummary taxSummary : pd.taxSummaries) {
      totalTax = totalTax.add(taxSummary.tax);
    }
    return totalTax.getCents();
  }

  public static long getPaymentOrRemainingTaxAmount(Order order, long amount) {
    return getPaymentOrRemainingTaxAmount(order, amount, order.getLineItems());
  }

  public static long getPaymentOrRemainingTaxAmount(Order order, long amount, List<LineItem> lineItems) {
    // Same switch as for service charges: a payment that covers the balance takes exactly the tax
    // still owed, and smaller payments get a proportional tax share.
    return amount >= getAmountLeftToPay(order) ? getTaxLeftToPay(order) : getPaymentTaxAmount(order, amount, lineItems);
  }

  public static List<TaxableAmountRate> getPaymentTaxableAmounts(Order order, long paymentAmount) {
    return getPaymentTaxableAmounts(order, paymentAmount, order.getLineItems());
  }

  public static List<TaxableAmountRate> getPaymentTaxableAmounts(Order order, long paymentAmount, List<LineItem> lineItems) {
    // The lineItems argument is used here too, so the payment's tax and its per-rate taxes come
    // from the same items.
    long taxAdjustments = getPaymentOrRemainingTaxAmount(order, paymentAmount, lineItems);
    // taxAdjustments starts as the tax the payment should carry and, after the loop below, becomes
    // the gap between that and the per-rate taxes, never below 0.
    Calc.PaymentDetails pd = new OrderCalc(order).getPaymentDetails(paymentAmount, lineItems);
    List<TaxableAmountRate> taxableAmounts = Lists.newArrayList();
    for (Calc.TaxSummary taxSummary : pd.taxSummaries) {
      taxAdjustments -= taxSummary.tax.getCents();
    }
    taxAdjustments = Math.max(taxAdjustments, 0L);
    // Example: expected tax 105 with summaries of 60 and 40 gives an adjustment of 5. The first
    // non-VAT summary with net 600 becomes taxable 595 with tax 65, so per-rate taxes add up to
    // 105.
    for (Calc.TaxSummary taxSummary : pd.taxSummaries) {
      // Rate details come from the line items; a summary whose rate is not found on any of them is
      // logged and left out of the result.
      TaxRate tr = LineItemUtils.findTaxRate(lineItems, taxSummary.taxRate.getId());
      if (tr != null) {
        long tax = taxSummary.tax.getCents();
        long taxableAmount;
        // For VAT orders the taxable base is the gross amount and no adjustment is applied.
        // Otherwise the net amount is used, and only the first summary whose net exceeds the whole
        // adjustment absorbs it.
        if (order.isNotNullIsVat() && order.getIsVat()) {
          taxableAmount = taxSummary.gross.getCents();
        } else {
          taxableAmount = taxSummary.net.getCents();
          if (taxableAmount > taxAdjustments) {
            taxableAmount -= taxAdjustments;
            tax += taxAdjustments;
            taxAdjustments = 0L;
          }
        }
        TaxableAmountRate taxRate = new TaxableAmountRate(tr.getId(), tr.getName(), tr.getRate(), taxableAmount);
        taxRate.isVat = order.getIsVat();
        taxRate.taxAmount = tax;
        taxableAmounts.add(taxRate);
      } else {
        ALog.w(OrderUtils.class,"Could not find TaxRate object for rate %s", taxSummary.taxRate.getId());
      }
    }
    return taxableAmounts;
  }

  public static String getTypeAndLastFour(Credit credit) {
    return getTypeAndLastFour(credit.getTender(), credit.getCardTransaction());
  }

  public static String getTypeAndLastFour(Payment payment) {
    return getTypeAndLastFour(payment.getTender(), payment.getCardTransaction());
  }

  /**
   * Starts from the tender label and, for credit or debit tenders with a card type and last four
   * digits, builds "TYPE 1234 (label)" from the enum name; a null tender gives an empty string.
   */
  private static String getTypeAndLastFour(Tender tender, CardTransaction card) {
    String label = "";
    if (tender != null) {
      label = tender.getLabel();
      if (TenderConstants.isCreditOrDebit(tender.getLabelKey())) {
        if (card != null && card.getCardType() != null && !TextUtils.isEmpty(card.getLast4())) {
          label = String.format("%s %s (%s)", card.getCardType().name(), card.getLast4(), tender.getLabel());
        }
      }
    }
    return label;
  }

  /**
   * Same labelling rules, applied to a payment request's tender and card details.
   */
  public static String getTypeAndLastFour(PaymentRequest paymentRequest) {
    Tender tender = paymentRequest.getTender();
    PaymentRequestCardDetails card = paymentRequest.getCard();
    String label = "";
    if (tender != null) {
      label = tender.getLabel();
      if (TenderConstants.isCreditOrDebit(tender.getLabelKey())) {
        if (card != null && card.getCardType() != null && !TextUtils.isEmpty(card.getLast4())) {
          label = String.format("%s %s (%s)", card.getCardType().name(), card.getLast4(), tender.getLabel());
        }
      }
    }
    return label;
  }


  /**
   * True once any line item has a non-empty bin name; an order without items gives false.
   */
  public static boolean isBins(Order order) {
    if (order.isNotNullLineItems()) {
      for (LineItem lineItem : order.getLineItems()) {
        if (!TextUtils.isEmpty(lineItem.getBinName())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Complete needs at least one line item, at least one payment or credit, and nothing left to
   * pay; an overpaid order, with a negative balance, also counts.
   */
  public static boolean isComplete(Order order) {
    return
        order.isNotNullLineItems() &&
        order.getLineItems().size() > 0 &&
        (order.isNotEmptyPayments() || order.isNotEmptyCredits())
        &&
        getAmountLeftToPay(order) <= 0
    ;
  }
  /**
   * An order is locked once any payment, authorization, credit or refund exists.
   */
  public static boolean isLocked(Order order) {
    boolean credits = order.isNotEmptyCredits();
    boolean payments = order.isNotEmptyPayments();
    boolean refunds = order.isNotEmptyRefunds();
    boolean auths = order.isNotEmptyAuthorizations();

    return payments || auths || credits || refunds;
  }

  /**
   * Combining also requires no pre-auths, on top of the order not being locked.
   */
  public static boolean isCombinable(Order order) {
    boolean preAuths = order.isNotEmptyPreAuths();
    return !isLocked(order) && !preAuths;
  }

  public static boolean isQuickRefund(Order order) {
    // Requires the manual-transaction flag to be set and true, and a total below zero.
    return order.isNotNullManualTransaction() && order.getManualTransaction() && order.getTotal() < 0;
  }

  /**
   * Checks only the items listed in itemIds, or every item when itemIds is null. The result is
   * false when the order has no line items, even if all listed ids are absent. An item with a null
   * printed flag counts as not printed.
   */
  public static boolean isAllItemsPrinted(Order order, List<String> itemIds) {
    boolean allPrinted = false;
    List<LineItem> lineItems = order.getLineItems();

    if( lineItems != null && !lineItems.isEmpty()) {
      for (LineItem li : order.getLineItems()) {
        if ((itemIds != null && !itemIds.contains(li.getId())) || Boolean.TRUE.equals(li.getPrinted())) {
          continue;
        }
        // The first considered item that is not printed ends the check with false.
        return allPrinted;
      }
      allPrinted = true;
    }
    return allPrinted;
  }

  /**
   * itemIds null means every item is considered; any considered item whose printed flag is true
   * gives true, and no items give false.
   */
  public static boolean isAnyItemPrinted(Order order, List<String> itemIds) {
    boolean anyPrinted = false;
    List<LineItem> lineItems = order.getLineItems();

    if( lineItems != null ) {
      for (LineItem li : order.getLineItems()) {
        if ((itemIds != null && !itemIds.contains(li.getId())) || !Boolean.TRUE.equals(li.getPrinted())) {
          continue;
        }
        return true;
      }
    }
    return anyPrinted;
  }

  public static void sendSMSReceipt(Context context, Order order, String phoneNumber, boolean marketingAllowed, String paymentId, String refundId, String creditId) {
    // The request carries the phone number and a null email; the number is not checked here, and
    // sending is queued through OrderManager rather than done now.
    SendReceipt.SendReceiptRequest req = SendReceipt.createRequest(
        order.getId(),
        null,
        phoneNumber,
        marketingAllowed,
        paymentId, refundId, creditId);

    OrderManager.queueSendReceipt(context, req);
  }



  private static final String EMAIL_AT = "@";
  private static final String DOT = ".";

  public static boolean validateAndSendEmailReceipt(Context context, Order order, String email, boolean marketingAllowed, String paymentId, String refundId, String creditId) {

    boolean sent = false;
    // Only an email accepted by EmailValidator is queued; otherwise nothing is sent and false is
    // returned.
    if( EmailValidator.getInstance().isValid(email) ) {

      SendReceipt.SendReceiptRequest req = SendReceipt.createRequest(
          order.getId(),
          email,
          null,
          marketingAllowed,
          paymentId, refundId, creditId);

      OrderManager.queueSendReceipt(context, req);

      sent = true;
    }
    return sent;
  }


  /**
   * Applies the default order type only when the order has none, has no line items yet, the device
   * offers order types and the default is present and not deleted.
   */
  private static void setDefaultOrderType(Order order, Clover clover) {
    OrderType defaultOrderType = clover.getDefaultOrderType();
    List<OrderType> orderTypes = clover.getOrderTypes();
    List<LineItem> lineItemList = order.getLineItems();

    if (order.getOrderType() == null && !orderTypes.isEmpty() &&
        (lineItemList == null || lineItemList.isEmpty()) &&
        defaultOrderType != null && !Boolean.TRUE.equals(defaultOrderType.isDeleted)) {

      // default to true if it is null
      if (defaultOrderType.isTaxable == null) {
        // This sets isTaxable on the OrderType object obtained from clover, so the change is
        // visible to other holders of that object.
        defaultOrderType.isTaxable = true;
      }

      // The device-side order type is copied field by field into the v3 order type that the order
      // stores.
      com.calvotro.sdk.v3.order.OrderType ot = new com.calvotro.sdk.v3.order.OrderType()
        .setId(defaultOrderType.id)
        .setIsDefault(defaultOrderType.isDefault)
        .setIsDeleted(defaultOrderType.isDeleted)
        .setLabel(defaultOrderType.label)
        .setLabelKey(defaultOrderType.labelKey)
        .setTaxable(defaultOrderType.isTaxable);

      order.setOrderType(ot);
      // A non-taxable default order type also marks the order's tax as removed, if it is not
      // already.
      if (Boolean.FALSE.equals(defaultOrderType.isTaxable) && !order.getTaxRemoved()) {
        order.setTaxRemoved(true);
      }
    }
  }

  public static void setLineItemPrinted(LineItem item, boolean printed) {
    item.setPrinted(printed);
  }

  public static void setLineItemsPrinted(Order order, boolean printed) {
    if (order.isNotNullLineItems()) {
      for (LineItem li : order.getLineItems()) {
        setLineItemPrinted(li, printed);
      }
    }
  }

  /**
   * Loops over ids first, so the result follows itemIds order; ids with no matching item are
   * skipped, and a repeated id marks the same item again and adds it again.
   */
  public static List<LineItem> setLineItemsPrinted(Order order, List<String> itemIds, boolean printed) {
    List<LineItem> updatedLineItems = new ArrayList<>();
    if (order.isNotNullLineItems()) {
      for (String itemId : itemIds) {
        for (LineItem li : order.getLineItems()) {
          if (li.getId().equals(itemId)) {
            setLineItemPrinted(li, printed);
            updatedLineItems.add(li);
            break;
          }

        }
      }
    }
    return updatedLineItems;

  }


  public static long subtotal(Order order) {
    return subtotal(order, order.getLineItems());
  }

  public static long subtotal(Order order, List<LineItem> lineItems) {
    return new OrderCalc(order).getLineSubtotal(lineItems);
  }

  /**
   * Uses OrderCalc's line subtotal before refunds; getDiscountAdjustments compares adjusted
   * subtotals against this value.
   */
  public static long subtotalBeforeRefunds(Order order) {
    return new OrderCalc(order).getLineSubtotalBeforeRefunds(order.getLineItems());
  }

  public static long subtotalWithoutLineItemDiscounts(Order order) {
    return subtotalWithoutLineItemDiscounts(order, order.getLineItems());
  }

  public static long subtotalWithoutLineItemDiscounts(Order order, List<LineItem> lineItems) {
    return new OrderCalc(order).getLineSubtotalWithoutDiscounts(lineItems);
  }

  public static String subtotalString(Order order) {
    return CurrencyUtils.longToAmountString(Currency.getInstance(order.getCurrency()), subtotal(order));
  }

  public static long tax(Order order) {
    return new OrderCalc(order).getTax();
  }

  public static long tax(Order order, List<LineItem> lineItems) {
    return new OrderCalc(order).getTax(lineItems);
  }

  public static String taxString(Order order) {
    return taxString(order, order.getLineItems());
  }

  public static String taxString(Order order, List<LineItem> lineItems) {
    return CurrencyUtils.longToAmountString(Currency.getInstance(order.getCurrency()), tax(order, lineItems));
  }

  public static long tip(Order order) {
    return new OrderCalc(order).getTip();
  }

  public static String tipString(Order order) {
    return CurrencyUtils.longToAmountString(Currency.getInstance(order.getCurrency()), tip(order));
  }

  /**
   * total excludes tips; totalWithTip adds the order's tip. Both take an item list so a subset can
   * be priced with the order's settings.
   */
  public static long total(Order order) {
    return total(order, order.getLineItems());
  }

  public static long total(Order order, List<LineItem> lineItems) {
    return new OrderCalc(order).getTotal(lineItems);
  }

  public static String totalString(Order order) {
    return CurrencyUtils.longToAmountString(Currency.getInstance(order.getCurrency()), total(order));
  }

  public static long totalWithTip(Order order) {
    return totalWithTip(order, order.getLineItems());
  }

  public static long totalWithTip(Order order, List<LineItem> lineItems) {
    return new OrderCalc(order).getTotalWithTip(lineItems);
  }

  public static String totalWithTipString(Order order) {
    return totalWithTipString(order, order.getLineItems());
  }

  public static String totalWithTipString(Order order, List<LineItem> lineItems) {
    return CurrencyUtils.longToAmountString(Currency.getInstance(order.getCurrency()), totalWithTip(order, lineItems));
  }

  public static String displayString(Modification m, int qty, Currency currency) {
    // The modifier's unit amount is multiplied by qty before formatting. Example: amount 50 and
    // qty 3 show the name followed by 150 formatted in the given currency.
    return m.getName() + " " + CurrencyUtils.longToAmountString(currency, qty * m.getAmount());
  }

  /**
   * A null tip counts as 0, so payments without a tip can be summed safely.
   */
  public static long calcTipAmount(Payment p) {
    return p.isNotNullTipAmount() ? p.getTipAmount() : 0;
  }

  public static long amountWithTip(Payment p) {
    return p.getAmount() + calcTipAmount(p);
  }

  /**
   * Total amount for a payment, including tip and cash back.
   */
  public static String getFullTxnAmountString(Payment payment, Currency currency) {
    // Adds base amount, tip and cash back, each null tip or cash back counted as 0. Example: 1000
    // + 150 + 2000 = 3150.
    long cashback = (payment.getCashbackAmount() == null) ? 0 : payment.getCashbackAmount();
    return CurrencyUtils.longToAmountString(currency, payment.getAmount() + calcTipAmount(payment) + cashback);
  }

  public static String getAmountWithTipString(Payment payment, Currency currency) {
    return CurrencyUtils.longToAmountString(currency, payment.getAmount() + calcTipAmount(payment));
  }

  public static String getAmountForReceipt(Payment payment, Currency currency) {
    // Cash payments with a tendered value show what the customer handed over, not the amount
    // applied; all others show amount plus tip.
    if (isCash(payment) && payment.isNotNullCashTendered()) {
      return CurrencyUtils.longToAmountString(currency, payment.getCashTendered());
    } else {
      return getAmountWithTipString(payment, currency);
    }
  }
  /**
   * Applies the same per-payment rule as getAmountForReceipt and sums the results into one
   * formatted total.
   */
  public static String getAmountsForReceipt(List<Payment> payments, Currency currency) {
    long total = 0;

    for (Payment payment : payments) {
      if (isCash(payment) && payment.isNotNullCashTendered()) {
        total += payment.getCashTendered();
      } else {
        total += payment.getAmount() + calcTipAmount(payment);
      }
    }
    return CurrencyUtils.longToAmountString(currency, total);
  }

  /**
   * Cash is identified by the tender's label key, and a payment without a tender is never cash.
   */
  public static boolean isCash(Payment p) {
    return p.isNotNullTender()
        && TenderConstants.CASH.equals(p.getTender().getLabelKey());
  }

  public static boolean isCreditCard(Payment p) {
    return p.isNotNullTender()
        && TenderConstants.CREDIT_CARD.equals(p.getTender().getLabelKey());
  }

  /**
   * A null entry type gives null. Some entry types share one label, such as keyed and pin-pad
   * manual entry, and any type without its own case gets the unknown label.
   */
  public static String getMethodString(Context context, CardEntryType entryType) {
    String result;

    if (entryType == null) {
      result = null;
    } else {
      switch (entryType) {
        case SWIPED:
          result = context.getString(R.string.entry_type_swiped);
          break;

        case OFFLINE_SWIPED:
          result = context.getString(R.string.entry_type_offline_swiped);
          break;

        case KEYED:
        case PINPAD_MANUAL_ENTRY:
          result = context.getString(R.string.entry_type_manual);
          break;

        case OFFLINE_KEYED:
          result = context.getString(R.string.entry_type_offline_manual);
          break;

        case EMV_CONTACT:
          result = context.getString(R.string.entry_type_emv);
          break;

        case EMV_CONTACTLESS:
        case MSD_CONTACTLESS:
          result = context.getString(R.string.entry_type_contactless);
          break;

        case VAULTED:
          result = context.getString(R.string.entry_type_vaulted);
          break;

        case SCANNED:
          result = context.getString(R.string.entry_type_scanned);
          break;

        default:
          // return a string to indicate unknown
          result = context.getString(R.string.entry_type_unknown);
          break;
      }
    }

    return result;
  }

  public static String getCvmResult(Context context, CardTransaction card) {
    String result;

    // The CVM value comes from the card's extra map under "cvmResult"; a missing card, map, key or
    // value gives an empty string.
    if (card == null || !card.isNotNullExtra() || !card.getExtra().containsKey("cvmResult") || card.getExtra().get("cvmResult") == null) {
      result = "";
    } else {
      result = card.getExtra().get("cvmResult");

      // Known CVM names are replaced by localized text, and both online PIN and PIN map to the
      // PIN-verified text. Any other value is returned unchanged.
      if (result.equals(TransactionData.CvmResult.NO_CVM_REQUIRED.name())) {
        result = context.getString(R.string.cvm_no_cardholder_verification);
      } else if (result.equals(TransactionData.CvmResult.ONLINE_PIN.name()) || result.equals(TransactionData.CvmResult.PIN.toString())) {
        result = context.getString(R.string.cvm_pin_verified);
      } else if (result.equals(TransactionData.CvmResult.SIGNATURE.name())) {
        result = context.getString(R.string.cvm_signature_verified);
      } else if (result.equals(TransactionData.CvmResult.SIGNATURE_AND_PIN.name())) {
        result = context.getString(R.string.cvm_pin_and_signature_verified);
      } else if (result.equals(TransactionData.CvmResult.DEVICE.name())) {
        result = context.getString(R.string.cvm_device_verified);
      }
    }

    return result;
  }

  public static String getApplicationLabelString(Context context, CardTransaction card) {
    String result;

    // The label is stored in the extras as a hex string; it is decoded to bytes and then to a
    // String using the platform default charset.
    if (card == null || !card.isNotNullExtra() || !card.getExtra().containsKey("applicationLabel")) {
      result = null;
    } else {
      String applicationLabelHex = card.getExtra().get("applicationLabel");
      // Null, empty or odd-length hex cannot form whole bytes, so null is returned; a decode
      // failure also leaves null.
      if (applicationLabelHex == null || applicationLabelHex.isEmpty() || applicationLabelHex.length() % 2 != 0) {
        result = null;
      } else {
        result = null;
        try {
          byte[] applicationLabelBytes = ByteUtils.fromHexString(applicationLabelHex);
          result = new String(applicationLabelBytes);
        } catch (Exception e) {
          // ignore
        }
      }
    }

    return result;
  }

  public static String getApplicationIdentifierName(Context context, CardTransaction card) {
    String result;

    if (card != null && card.isNotNullExtra() && card.getExtra().containsKey("applicationIdentifier")) {
      // The identifier string is resolved to an ApplicationIdentifier; when that works, a string
      // resource named "card_type_" plus the enum name is looked up at runtime.
      ApplicationIdentifier aid = ApplicationIdentifier.fromString(card.getExtra().get("applicationIdentifier"));
      if (aid == null) {
        result = null;
      } else {
        String aidCode = aid.name();
        int aidNameResId = context.getResources().getIdentifier("card_type_" + aidCode, "string", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists, which gives null instead of
        // failing.
        result = aidNameResId > 0 ? context.getString(aidNameResId) : null;
      }
    } else {
      result = null;
    }


    return result;
  }

  public static CvmResult getCvmResultEnum(CardTransaction card){
    CvmResult result;

    if (card == null || !card.isNotNullExtra() || !card.getExtra().containsKey("cvmResult") || card.getExtra().get("cvmResult") == null) {
      result = null;
    } else {
      String cvmResult = card.getExtra().get("cvmResult");
      // Unlike getCvmResult, no fallback exists here: Enum.valueOf throws IllegalArgumentException
      // for a value that is not a CvmResult constant.
      result = CvmResult.valueOf(cvmResult);
    }

    return result;

  }
  /**
   * The card name is the first non-null of: decoded application label, named application
   * identifier, tender label for a system debit tender, then the card-type string. cardTrans must
   * be non-null.
   */
  public static String getTypeAndMpanString(Context context, CardTransaction cardTrans, Tender tender) {
    String cardTypeString = getApplicationLabelString(context, cardTrans);
    if( cardTypeString == null ) {
      cardTypeString = getApplicationIdentifierName(context, cardTrans);
    }

    if (cardTypeString == null && tender != null && TenderConstants.isSystemDebitCard(tender.getLabelKey())) {
      cardTypeString = tender.getLabel();
    }

    if (cardTypeString == null) {
      cardTypeString = getCardTypeString(context, cardTrans.getCardType());
    }

    // Twelve X characters are put before the last four digits, so the result looks like "NAME
    // XXXXXXXXXXXX1234".
    return String.format("%s %s", cardTypeString, "XXXXXXXXXXXX"+cardTrans.getLast4());
  }

  public static String getTypeAndMpanString(Context context, CardTransaction cardTrans) {
    return getTypeAndMpanString(context, cardTrans, null);
  }

  public static String getTypeAndMpanString(Context context, PaymentRequestCardDetails cardTrans) {
    String cardTypeString = getCardTypeString(context, cardTrans.getCardType());

    return String.format("%s %s", cardTypeString, "XXXXXXXXXXXX"+cardTrans.getLast4());
  }

  /**
   * Some card types map to string resources, others use the enum's toString, and a null type gives
   * the generic card label.
   */
  public static String getCardTypeString(Context context, CardType cardType) {
    String cardTypeString;
    if (cardType == CardType.MC) {
      cardTypeString = context.getString(R.string.card_type_MC);
    }
    else if (cardType == CardType.DINERS_CLUB) {
      cardTypeString = context.getString(R.string.card_type_DISCOVER);
    }
    else if (cardType != null) {
      cardTypeString = cardType.toString();
    }
    else {
      cardTypeString = context.getString(R.string.card_type_generic);
    }

    return cardTypeString;
  }


  /**
   * A customer whose non-null id equals the v1 id is already present, so nothing changes. A null
   * v1 id never matches and always adds a new customer.
   */
  public static void setCustomer(Order order, com.calvotro.common.base.Customer v1Customer) {
    final List<Customer> customers;
    if (order.isNotNullCustomers()) {
      // The customer list is copied before adding, and the copy is set back on the order, so the
      // list the order held before is not modified.
      customers = new ArrayList<>(order.getCustomers());
    } else {
      customers = new ArrayList<>();
    }
    for (Customer customerV3 : customers) {
      if (customerV3.getId() != null && customerV3.getId().equals(v1Customer.id)) {
        return;
      }
    }
    Customer customerV3 = new Customer();
    customerV3.setId(v1Customer.id);
    customerV3.setFirstName(v1Customer.firstName);
    customerV3.setLastName(v1Customer.lastName);
    customerV3.setMarketingAllowed(v1Customer.marketingAllowed);

    // Only the first address, phone number and email of the v1 customer are carried over; any
    // others are dropped.
    if (v1Customer.addresses != null && !v1Customer.addresses.isEmpty()) {
      com.calvotro.common.base.Customer.Address address = v1Customer.addresses.get(0);

      List<Address> addresses = new ArrayList<>();
      Address addressV3 = new Address();
      addressV3.setAddress1(address.address1);
      addressV3.setAddress2(address.address2);
      addressV3.setAddress3(address.address3);
      addressV3.setCity(address.city);
      addressV3.setState(address.state);
      addressV3.setCountry(address.country);
      addressV3.setZip(address.zip);
      addresses.add(addressV3);
      customerV3.setAddresses(addresses);
    }
    if (v1Customer.phoneNumbers != null && !v1Customer.phoneNumbers.isEmpty()) {
      com.calvotro.common.base.Customer.PhoneNumber phone = v1Customer.phoneNumbers.get(0);

      List<PhoneNumber> phoneNumbers = new ArrayList<>();
      PhoneNumber phoneNumberV3 = new PhoneNumber();
      phoneNumberV3.setPhoneNumber(phone.phoneNumber);
      phoneNumbers.add(phoneNumberV3);
      customerV3.setPhoneNumbers(phoneNumbers);;
    }
    if (v1Customer.emailAddresses != null && !v1Customer.emailAddresses.isEmpty()) {
      com.calvotro.common.base.Customer.EmailAddress email = v1Customer.emailAddresses.get(0);

      List<EmailAddress> emailAddresses = new ArrayList<>();
      EmailAddress emailNumberV3 = new EmailAddress();
      emailNumberV3.setEmailAddress(email.emailAddress);
      emailAddresses.add(emailNumberV3);
      customerV3.setEmailAddresses(emailAddresses);;
    }

    customers.add(customerV3);
    order.setCustomers(customers);
  }

  /**
   * Returns the last element of the payments list, or null when there are none.
   */
  public static Payment getLastPayment(Order order) {
    List<Payment> payments = order.getPayments();
    return payments == null || payments.isEmpty() ? null :
        payments.get(payments.size() - 1);
  }

  /**
   * Total amount that has been refunded against a single payment.
   */
  public static long amountRefunded(Payment payment) {
    // Refunds with a null amount are skipped; a missing refund list gives 0.
    List<Refund> refunds = payment.getRefunds();
    long amountRefunded = 0;

    if (refunds != null && !refunds.isEmpty()) {
      for (Refund refund : refunds) {
        if (refund.isNotNullAmount()) {
          amountRefunded += refund.getAmount();
        }
      }
    }
    return amountRefunded;
  }

  /**
   * Check if a payment has been fully refunded.
   */
  public static boolean isFullyRefunded(Payment payment) {
    // Needs at least one refund, and compares refunds to the base amount only. Example: a 1000
    // payment with a 200 tip and a 1000 refund counts as fully refunded.
    return payment.isNotEmptyRefunds() && amountRefunded(payment) >= payment.getAmount();
  }

  /**
   * The amount that remains to be refunded against a payment.
   */
  public static long amountAfterRefunds(Payment payment) {
    // Refunds that included the tip can make this negative. Example: amount 1000 and refunds of
    // 1200 give -200.
    return payment.getAmount() - amountRefunded(payment);
  }

  /**
   * Amount with tip that remains to be refunded against a payment
   */
  public static long amountWithTipAfterRefunds(Payment payment) {
    return payment.getAmount() + calcTipAmount(payment) - amountRefunded(payment);
  }


  /**
   * Payment associated with a refund (should be resolved if it's contained in the Order response)
   * @param order order containing the refund
   */
  public static Payment getPaymentForRefund(Order order, Refund refund) {
    // The refund must carry a payment reference; only its id is used to find the full payment in
    // the order, and null is returned when none matches.
    String id = refund.getPayment().getId();
    if (order.isNotNullPayments()) {
      for(Payment payment: order.getPayments())
      {
        if (payment.getId().equals(id)) {
          return payment;
        }
      }
    }
    return null;
  }

  public static boolean isCreditFailed(Credit credit) {
    // A credit counts as failed if it is marked voided or its result is FAIL; missing flags do not
    // count.
    return (credit.isNotNullVoided() && credit.getVoided())
        || (credit.isNotNullResult() && credit.getResult() == Result.FAIL);
  }

  public static long applyOrderDiscounts(Order order, long amount) {
    final Decimal multiplier = new OrderCalc(order).getDiscountMultiplier();
    // Example: an order discount multiplier of 0.9 turns 1000 into 900, rounded half up to a whole
    // minor unit.
    return new Decimal(amount).multiply(multiplier).setScale(0, RoundingMode.HALF_UP).longValue();
  }

  public static long getDiscountedTaxAmount(Order order, LineItem line) {
    // Wraps the single line in a list so OrderCalc applies order-level discounts to that line's
    // tax.
    return new OrderCalc(order).getTax(Lists.newArrayList(line));
  }

  public static List<Calc.TaxSummary> getTaxSummaries(Order order) {
    return getTaxSummaries(order, order.getLineItems());
  }

  public static List<Calc.TaxSummary> getTaxSummaries(Order order, Collection<LineItem> lineItems) {
    return new OrderCalc(order).getTaxSummaries(lineItems);
  }

  public static ServiceChargeAmount calcualteRefundServiceChargeAmount(Order order, long amountBeingRefunded,  long totalAmount) {
    ServiceChargeAmount serviceChargeAmount=null;
    ServiceChargeAmount paymentServiceChargeAmount = getPaymentServiceChargeAmount(order,totalAmount);

    // Returns null when the order has no service charge, the payment's share is zero or missing,
    // or totalAmount is 0, which also avoids dividing by zero.
    if (paymentServiceChargeAmount!=null && paymentServiceChargeAmount.isNotNullAmount() && paymentServiceChargeAmount.getAmount()!=0 && totalAmount!=0){
      Decimal serviceChargeInDec = new Decimal(paymentServiceChargeAmount.getAmount());
      Decimal subInDec = new Decimal(amountBeingRefunded);
      Decimal totalInDec = new Decimal(totalAmount);
      // The refunded fraction is rounded to two decimal places before it scales the charge.
      // Example: charge share 150, refunding 1000 of 3000 gives 0.33, then 150 * 0.33 = 49.5,
      // rounded half up to 50.
      Decimal per = subInDec.divide(totalInDec, 2, RoundingMode.HALF_UP);
      Decimal value = serviceChargeInDec.multiply(per).setScale(0, RoundingMode.HALF_UP);
      serviceChargeAmount=new ServiceChargeAmount();
      serviceChargeAmount.setId(paymentServiceChargeAmount.getId());
      serviceChargeAmount.setAmount(value.longValue());

    }
    return serviceChargeAmount;
  }


  public static List<com.calvotro.sdk.v3.payments.TaxableAmountRate> remainingTaxableAmounts(Payment payment) {
    List<com.calvotro.sdk.v3.payments.TaxableAmountRate> newTaxableAmounts = null;

    // Returns null when the payment has no tax rates, and an empty list when it has an empty one.
    if (payment.getTaxRates() != null) {

      List<com.calvotro.sdk.v3.payments.TaxableAmountRate> taxableAmountRefunds = getTaxableAmountRefunds(payment);
      newTaxableAmounts = new ArrayList<com.calvotro.sdk.v3.payments.TaxableAmountRate>(payment.getTaxRates().size());

      // Each payment tax rate is copied into a new TaxableAmountRate, so lowering amounts below
      // does not touch the payment's own rates.
      for (PaymentTaxRate paymentTaxRate: payment.getTaxRates()) {
        com.calvotro.sdk.v3.payments.TaxableAmountRate taxableAmountRate = new com.calvotro.sdk.v3.payments.TaxableAmountRate();
        taxableAmountRate.setId(paymentTaxRate.getId());
        if (paymentTaxRate.isNotNullIsVat()) {
          taxableAmountRate.setIsVat(paymentTaxRate.getIsVat());
        }
        taxableAmountRate.setTaxableAmount(paymentTaxRate.getTaxableAmount());
        taxableAmountRate.setRate(paymentTaxRate.getRate());
        if (paymentTaxRate.isNotNullTaxAmount()) {
          taxableAmountRate.setTaxAmount(paymentTaxRate.getTaxAmount());
        }
        taxableAmountRate.setName(paymentTaxRate.getName());

        //add to the new list
        newTaxableAmounts.add(taxableAmountRate);
      }

      //remove any refunds
      for (com.calvotro.sdk.v3.payments.TaxableAmountRate refundRate: taxableAmountRefunds) {
        // Refunded taxable amounts are subtracted from the rate with the same id and floored at 0.
        // Example: 1000 minus refunds of 300 and 800 gives 700, then 0. Tax amounts are left
        // unchanged.
        for (com.calvotro.sdk.v3.payments.TaxableAmountRate newAmount : newTaxableAmounts) {
          if (refundRate.getId().equals(newAmount.getId())) {
            newAmount.setTaxableAmount(newAmount.getTaxableAmount() - refundRate.getTaxableAmount());
            if (newAmount.getTaxableAmount() < 0) {
              newAmount.setTaxableAmount(0l);
            }
          }
        }
      }
    }

    return newTaxableAmounts;
  }

  /**
   * Flattens the taxable-amount rates of all refunds on the payment into one list; refunds without
   * rates add nothing.
   */
  public static List<com.calvotro.sdk.v3.payments.TaxableAmountRate> getTaxableAmountRefunds(Payment payment) {
    List<com.calvotro.sdk.v3.payments.TaxableAmountRate> taxableAmountRates = new ArrayList<com.calvotro.sdk.v3.payments.TaxableAmountRate>();
    if (payment.isNotNullRefunds()) {
      for (Refund r : payment.getRefunds()) {
        if (r.isNotNullTaxableAmountRates()) {
          taxableAmountRates.addAll(r.getTaxableAmountRates());
        }
      }
    }

    return taxableAmountRates;
  }

  /**
   * Every line-item payment whose id equals paymentId has its percentage multiplied by
   * authPercentage and stored as a long. Example: 5000 with 0.5 becomes 2500.
   */
  public static void applyPercentageToLineItemPayments(String paymentId, List<LineItem> lineItems, Decimal authPercentage) {
    for (LineItem lineItem : lineItems) {
      if (lineItem.isNotEmptyPayments()) {
        for (LineItemPayment lineItemPayment : lineItem.getPayments()) {
          if (lineItemPayment.getId().equals(paymentId)) {
            lineItemPayment.setPercentage(authPercentage.multiply(new Decimal(lineItemPayment.getPercentage())).longValue());
          }
        }
      }
    }

  }

  public static String getCreditDccAmountString (Credit credit) {
    String result;

    // All DCC strings are formatted in the foreign currency and are empty when there is no valid
    // DCC info.
    if (credit != null && OrderUtils.isValidDcc(credit.getDccInfo())) {
      long dccAmount = credit.getDccInfo().getForeignAmount();
      Currency foreignCurrency = Currency.getInstance(credit.getDccInfo().getForeignCurrencyCode());
      result = CurrencyUtils.longToAmountString(foreignCurrency, dccAmount);
    } else {
      result = "";
    }

    return result;
  }

  public static String getPaymentDccBaseAmountString (Payment payment) {
    String result;

    if (payment != null && OrderUtils.isValidDcc(payment.getDccInfo())) {
      long dccAmount = OrderUtils.getDccBaseAmount(payment);
      Currency foreignCurrency = Currency.getInstance(payment.getDccInfo().getForeignCurrencyCode());
      result = CurrencyUtils.longToAmountString(foreignCurrency, dccAmount);
    } else {
      result = "";
    }

    return result;
  }

  public static String getPaymentDccTipAmountString (Payment payment) {
    String result;

    if (payment != null && OrderUtils.isValidDcc(payment.getDccInfo())) {
      long dccAmount = OrderUtils.getDccTipAmount(payment);
      Currency foreignCurrency = Currency.getInstance(payment.getDccInfo().getForeignCurrencyCode());
      result = CurrencyUtils.longToAmountString(foreignCurrency, dccAmount);
    } else {
      result = "";
    }

    return result;
  }

  public static boolean isValidDcc (DCCInfo dccInfo) {
    // DCC is valid only when it is marked applied and the exchange rate, foreign currency, foreign
    // amount, rate source, its timestamp and the margin rate are all present.
    return (dccInfo != null)
        && (dccInfo.getDccApplied() != null) && dccInfo.getDccApplied()
        && (dccInfo.getExchangeRate() != null)
        && (dccInfo.getForeignCurrencyCode() != null)
        && (dccInfo.getForeignAmount() != null)
        && (dccInfo.getExchangeRateSourceName() != null)
        && (dccInfo.getExchangeRateSourceTimeStamp() != null)
        && (dccInfo.getMarginRatePercentage() != null);
  }

  /**
   * The base amount is the foreign amount minus the converted tip. Example: foreign 1500 and
   * converted tip 250 give 1250.
   */
  private static long getDccBaseAmount (Payment payment) {
    long baseAmount = payment.getDccInfo().getForeignAmount();
    return baseAmount - getDccTipAmount(payment);
  }

  /**
   * The tip is converted with the DCC exchange rate and rounded to the nearest unit with
   * Math.round. Example: tip 200 at rate 1.25 gives 250; no tip gives 0.
   */
  private static long getDccTipAmount (Payment payment) {
    long tipAmount = 0;
    if (payment.getTipAmount() != null) {
      Double exchangeRate = payment.getDccInfo().getExchangeRate();
      tipAmount = Math.round(Double.valueOf(payment.getTipAmount()) * exchangeRate);
    }
    return tipAmount;
  }
}
