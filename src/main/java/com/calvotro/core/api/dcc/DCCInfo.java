/*
 * Carries DCC details attached to credits, payments and cards; every field is a boxed type, so any
 * may stay null.
 */
package com.calvotro.core.api.dcc;

public class DCCInfo {
  public Boolean dccApplied;
  public Boolean dccEligible;
  public Long foreignAmount;
  public String foreignCurrencyCode;
  public Double exchangeRate;
  public String marginRatePercentage;
  public String exchangeRateSourceName;
  public Long inquiryRateId;
  public Long exchangeRateSourceTimeStamp;
}
