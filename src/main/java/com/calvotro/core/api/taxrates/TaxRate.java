package com.calvotro.core.api.taxrates;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Tax rate whose rate is a fixed-point long: a whole percentage times TAX_RATE_PERCENT_MULTIPLIER,
 * or a fraction times TAX_RATE_MULTIPLIER.
 */
public class TaxRate {

  public String id;
  public String name;
  /**
   * Converts the stored long to a 0 - 1 fraction: 1000000 / 10000000 = 0.1.
   */
  public final static BigDecimal TAX_RATE_MULTIPLIER = new BigDecimal(10000000L);
  /**
   * Converts the stored long to a percentage: 825000 / 100000 = 8.25%.
   */
  public final static BigDecimal TAX_RATE_PERCENT_MULTIPLIER = new BigDecimal(100000L);
  public Long rate;
  public Boolean isDefault;
  public Boolean deleted;
  public Boolean isVat;

  public TaxRate() { }

  /**
   * Leaves isVat null.
   */
  public TaxRate(String id, String name, Long rate, Boolean isDefault, Boolean deleted) {
    this(id, name, rate, isDefault, deleted, null);
  }

  public TaxRate(String id, String name, Long rate, Boolean isDefault, Boolean deleted, Boolean isVat) {
    this.id = id;
    this.name = name;
    this.rate = rate;
    this.isDefault = isDefault;
    this.deleted = deleted;
    this.isVat = isVat;
  }

  /**
   * Parses a percentage string, e.g. "8.25" gives 825000. Digits past the fifth decimal place are
   * dropped. Returns null for null, empty or unparsable input.
   */
  public static Long rateFromString(String value) {
    Long rate = null;
    if (value != null && value.length() != 0) {
      try {
        BigDecimal bc = new BigDecimal(value);
        BigDecimal mr = new BigDecimal(TAX_RATE_PERCENT_MULTIPLIER.intValue());
        rate = bc.multiply(mr).longValue();
      } catch (NumberFormatException e) {
      }
    }
    return rate;
  }

  /**
   * Inverse of rateFromString: 825000 gives "8.25". Exact division by a power of ten, so it never
   * needs a rounding mode.
   */
  public static String toPercentString(Long rate) {
    BigDecimal bc = new BigDecimal(rate);
    BigDecimal mr = new BigDecimal(TAX_RATE_PERCENT_MULTIPLIER.intValue());
    return bc.divide(mr).toString();
  }

  /*
  Return the tax rate as a 0 - 1 fraction by dividing the stored rate by TAX_RATE_MULTIPLIER, ex:

  rate percentage: 10% is stored as 1000000 (10 * TAX_RATE_PERCENT_MULTIPLIER)
                   1000000 / TAX_RATE_MULTIPLIER = 0.1 (rate fraction bigDecimal)
   */

   public BigDecimal rateAsBigDecimal(){
    return rate == null ? null : rateAsBigDecimal(rate);
   }

   /**
    * Exact division by 10^7, so no rounding mode is needed and it cannot throw for a
    * non-terminating result.
    */
   public static BigDecimal rateAsBigDecimal(long rate){
     return (new BigDecimal(rate)).divide(TAX_RATE_MULTIPLIER);
   }

  /**
   * Calculates the VAT tax for an amount given in cents and a tax rate for a VAT
   * enabled tax rate.
   * @param taxRate The tax rate for the item or tax rate itself
   */
  public static BigDecimal calcVatTax(long amountWithTax, long taxRate) {
    // Cents to currency units: 11500 becomes 115.
    BigDecimal floatPrice = (new BigDecimal(amountWithTax))
            .divide(new BigDecimal(100));
    return calcVatTax(floatPrice, taxRate);
  }

  /**
   * Calculates the VAT tax for the amount
   * @param taxRate The tax rate for the item or tax rate itself
   */
  public static BigDecimal calcVatTax(BigDecimal amountWithTax, long taxRate) {
    BigDecimal  preTaxAmount = calcVatPreTaxAmount(amountWithTax, taxRate);
    // VAT is the gross amount minus the net amount, so it carries the 4-decimal rounding of
    // calcVatPreTaxAmount.
    return amountWithTax.subtract(preTaxAmount);
  }

  /*
  The following algorithm is used to determine what the VAT should be included in an integrated gross price:
  1.	 Determine the prior sale value by dividing the gross amount by 1 plus the rate of VAT as a decimal.
  ex gross value of £115. VAT at 15% is payable.
  2.	 Calculate the original net amount £115/(1+0.15) = £100

  ** The amountWithTax is given in cents and converted to a decimal amount.
   */
  public static BigDecimal calcVatPreTaxAmount(long amountWithTax, long taxRate) {
    BigDecimal floatPrice = (new BigDecimal(amountWithTax))
            .divide(new BigDecimal(100));
    return calcVatPreTaxAmount(floatPrice, taxRate);
  }

  public static BigDecimal calcVatPreTaxAmount(BigDecimal amountWithTax, long taxRate) {
    BigDecimal divisor = (new BigDecimal(1)).add(rateAsBigDecimal(taxRate));
    // Rounds the net amount to 4 decimals HALF_UP. With a 15% rate, 115 / 1.15 = 100.0000.
    return amountWithTax.divide(divisor, 4, RoundingMode.HALF_UP);
  }
}
