// Stands in for the platform SDK: an order's sums (subtotals, discounts, service charge, taxes, tip, total).
package com.calvotro.sdk.v3.order;

import com.calvotro.core.internal.calc.Calc;
import com.calvotro.core.internal.calc.Decimal;
import com.calvotro.core.internal.calc.Price;
import com.calvotro.sdk.v3.base.ServiceCharge;
import com.calvotro.sdk.v3.inventory.TaxRate;
import com.calvotro.sdk.v3.payments.Payment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Amounts are in cents. A line is its price (per unit quantity in thousandths when it has one) plus its
 * modifications and its own discounts (amounts are negative; a percentage applies to the line), at the
 * line's share when a split gives it one. The
 * order's discounts scale every line by one multiplier. The service charge (percentageDecimal: percent
 * times 10,000) applies to the discounted subtotal. A tax rate (times 10,000,000) applies to each
 * discounted line it is set on; on a VAT order prices already hold the tax. Refunded and exchanged lines
 * count for nothing, except in the subtotal before refunds. Every rounding is half up.
 */
public class OrderCalc {
  private static final BigDecimal TAX_RATE_SCALE = BigDecimal.valueOf(10000000L);
  private static final BigDecimal SERVICE_CHARGE_SCALE = BigDecimal.valueOf(1000000L);
  private static final BigDecimal UNIT_QTY_SCALE = BigDecimal.valueOf(1000L);
  private static final BigDecimal HUNDRED = BigDecimal.valueOf(100L);

  private final Order order;

  public OrderCalc(Order order) {
    this.order = order;
  }

  private List<LineItem> allLines() {
    List<LineItem> lines = order.getLineItems();
    return lines == null ? new ArrayList<LineItem>() : lines;
  }

  private static boolean isTrue(Boolean value) {
    return value != null && value;
  }

  private static boolean isCounted(LineItem line) {
    return !isTrue(line.getRefunded()) && !isTrue(line.getExchanged());
  }

  private static long round(BigDecimal value) {
    return value.setScale(0, RoundingMode.HALF_UP).longValue();
  }

  /** The part of the line that a split leaves it (kept in its bundle under "percent"); the whole by default. */
  private static LineItemPercent share(LineItem line) {
    LineItemPercent share = line.getBundle().getParcelable("percent");
    return share == null ? LineItemPercent.ONE_HUNDRED : share;
  }

  /** Price for the unit quantity, plus modifications, each taken at the line's share. */
  private static long lineWithoutDiscounts(LineItem line) {
    long price = line.getPrice() == null ? 0 : line.getPrice();
    if (line.getUnitQty() != null) {
      price = round(BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(line.getUnitQty())).divide(UNIT_QTY_SCALE));
    }
    price = share(line).multiply(price);
    if (line.isNotNullModifications()) {
      for (Modification modification : line.getModifications()) {
        if (modification.getAmount() != null) {
          price += share(line).multiply(modification.getAmount());
        }
      }
    }
    return price;
  }

  private static long discountAmount(Discount discount, long base) {
    if (discount.getPercentage() != null) {
      return -round(BigDecimal.valueOf(base).multiply(BigDecimal.valueOf(discount.getPercentage())).divide(HUNDRED));
    }
    return discount.getAmount() == null ? 0 : discount.getAmount();
  }

  private static long line(LineItem line) {
    long amount = lineWithoutDiscounts(line);
    long base = amount;
    if (line.isNotNullDiscounts()) {
      for (Discount discount : line.getDiscounts()) {
        amount += discount.getPercentage() != null ? discountAmount(discount, base) : share(line).multiply(discountAmount(discount, base));
      }
    }
    return amount;
  }

  public long getLineSubtotalWithoutDiscounts(List<LineItem> lines) {
    long sum = 0;
    for (LineItem line : lines) {
      if (isCounted(line)) {
        sum += lineWithoutDiscounts(line);
      }
    }
    return sum;
  }

  public long getLineSubtotalBeforeRefunds(List<LineItem> lines) {
    long sum = 0;
    for (LineItem line : lines) {
      sum += line(line);
    }
    return sum;
  }

  public long getLineSubtotal(List<LineItem> lines) {
    long sum = 0;
    for (LineItem line : lines) {
      if (isCounted(line)) {
        sum += line(line);
      }
    }
    return sum;
  }

  /** (subtotal + order discounts) / subtotal, at least 0; 1 when the order has no subtotal. */
  public Decimal getDiscountMultiplier() {
    return new Decimal(discountMultiplier().toPlainString());
  }

  private BigDecimal discountMultiplier() {
    long subtotal = getLineSubtotal(allLines());
    if (subtotal == 0 || !order.isNotNullDiscounts()) {
      return BigDecimal.ONE;
    }
    long discounted = subtotal;
    for (Discount discount : order.getDiscounts()) {
      discounted += discountAmount(discount, subtotal);
    }
    return BigDecimal.valueOf(Math.max(discounted, 0)).divide(BigDecimal.valueOf(subtotal), 10, RoundingMode.HALF_UP);
  }

  private long discounted(long amount) {
    return round(BigDecimal.valueOf(amount).multiply(discountMultiplier()));
  }

  public long getDiscountedSubtotal(List<LineItem> lines) {
    return discounted(getLineSubtotal(lines));
  }

  private long serviceCharge(long discountedSubtotal) {
    ServiceCharge serviceCharge = order.getServiceCharge();
    if (serviceCharge == null || (serviceCharge.getEnabled() != null && !serviceCharge.getEnabled())) {
      return 0;
    }
    Long percentageDecimal = serviceCharge.getPercentageDecimal();
    if (percentageDecimal == null) {
      percentageDecimal = serviceCharge.getPercentage() == null ? 0 : serviceCharge.getPercentage() * 10000;
    }
    return round(BigDecimal.valueOf(discountedSubtotal).multiply(BigDecimal.valueOf(percentageDecimal)).divide(SERVICE_CHARGE_SCALE));
  }

  public long getServiceCharge() {
    return serviceCharge(getDiscountedSubtotal(allLines()));
  }

  /** Per tax rate: the discounted amount of the lines it is set on, gross and net of the tax, and the tax. */
  public List<Calc.TaxSummary> getTaxSummaries(Collection<LineItem> lines) {
    List<Calc.TaxSummary> summaries = new ArrayList<Calc.TaxSummary>();
    if (isTrue(order.getTaxRemoved())) {
      return summaries;
    }
    Map<String, TaxRate> rates = new LinkedHashMap<String, TaxRate>();
    Map<String, Long> amounts = new LinkedHashMap<String, Long>();
    for (LineItem line : lines) {
      if (!isCounted(line) || !line.isNotNullTaxRates()) {
        continue;
      }
      long amount = discounted(line(line));
      for (TaxRate rate : line.getTaxRates()) {
        rates.put(rate.getId(), rate);
        Long sum = amounts.get(rate.getId());
        amounts.put(rate.getId(), (sum == null ? 0 : sum) + amount);
      }
    }
    boolean vat = isTrue(order.getIsVat());
    for (Map.Entry<String, Long> entry : amounts.entrySet()) {
      final String id = entry.getKey();
      BigDecimal rate = BigDecimal.valueOf(rates.get(id).getRate() == null ? 0 : rates.get(id).getRate()).divide(TAX_RATE_SCALE);
      long amount = entry.getValue();
      long net;
      long gross;
      if (vat) {
        gross = amount;
        net = round(BigDecimal.valueOf(amount).divide(BigDecimal.ONE.add(rate), 10, RoundingMode.HALF_UP));
      } else {
        net = amount;
        gross = amount + round(BigDecimal.valueOf(amount).multiply(rate));
      }
      Calc.TaxRate taxRate = new Calc.TaxRate() {
        @Override
        public String getId() {
          return id;
        }
      };
      summaries.add(new Calc.TaxSummary(taxRate, new Price(gross), new Price(net), new Price(gross - net)));
    }
    return summaries;
  }

  public long getTax(List<LineItem> lines) {
    long tax = 0;
    for (Calc.TaxSummary summary : getTaxSummaries(lines)) {
      tax += summary.tax.getCents();
    }
    return tax;
  }

  public long getTax() {
    return getTax(allLines());
  }

  /** The tips of the order's payments. */
  public long getTip() {
    long tip = 0;
    if (order.isNotNullPayments()) {
      for (Payment payment : order.getPayments()) {
        if (payment.getTipAmount() != null) {
          tip += payment.getTipAmount();
        }
      }
    }
    return tip;
  }

  /** Discounted subtotal, its service charge and, unless prices hold it (VAT), the tax. */
  public long getTotal(List<LineItem> lines) {
    long subtotal = getDiscountedSubtotal(lines);
    long total = subtotal + serviceCharge(subtotal);
    if (!isTrue(order.getIsVat())) {
      total += getTax(lines);
    }
    return total;
  }

  public long getTotalWithTip(List<LineItem> lines) {
    return getTotal(lines) + getTip();
  }

  public Calc.PaymentDetails getPaymentDetails(long amount) {
    return getPaymentDetails(amount, allLines());
  }

  /** The service charge and taxes that a payment of amount carries: its share of the lines' total (at most all). */
  public Calc.PaymentDetails getPaymentDetails(long amount, List<LineItem> lines) {
    long total = getTotal(lines);
    BigDecimal share = total <= 0 ? BigDecimal.ZERO
        : BigDecimal.valueOf(Math.min(amount, total)).divide(BigDecimal.valueOf(total), 10, RoundingMode.HALF_UP);
    long serviceCharge = round(BigDecimal.valueOf(serviceCharge(getDiscountedSubtotal(lines))).multiply(share));
    List<Calc.TaxSummary> summaries = new ArrayList<Calc.TaxSummary>();
    for (Calc.TaxSummary summary : getTaxSummaries(lines)) {
      long gross = round(BigDecimal.valueOf(summary.gross.getCents()).multiply(share));
      long net = round(BigDecimal.valueOf(summary.net.getCents()).multiply(share));
      summaries.add(new Calc.TaxSummary(summary.taxRate, new Price(gross), new Price(net), new Price(gross - net)));
    }
    return new Calc.PaymentDetails(new Price(serviceCharge), summaries);
  }
}
