/*
 * Holds the result of a DCC rate lookup: the inquiry id, whether DCC was offered, the foreign
 * currency as both a text and a numeric code, the foreign amount, the exchange rate, the margin,
 * and the rate's source and time. Unlike the request types it extends nothing, so super() reaches
 * Object.
 */
package com.calvotro.core.api.dcc.responses;

public class DccRateResponse {

    public Long inquiryRateId;
    /**
     * Primitive, so a response built with the no-arg constructor reads false here while every
     * boxed field starts null.
     */
    public boolean dccOffered;
    public String foreignCurrencyCode;
    public Integer foreignCurrencyCodeNum;
    public Long foreignAmount;
    public Double exchangeRate;
    public String marginRatePercentage;
    public String exchangeRateSourceName;
    public String exchangeRateSourceTimeStamp;


    public DccRateResponse() {
        super();
    }

    /**
     * Assigns each argument to the field of the same name. The margin and the source timestamp
     * stay as the text given, with no parsing or checks.
     */
    public DccRateResponse(Long inquiryRateId, boolean dccOffered, String foreignCurrencyCode, Integer foreignCurrencyCodeNum,
                           Long foreignAmount, Double exchangeRate, String marginRatePercentage, String exchangeRateSourceName, String exchangeRateSourceTimeStamp) {
        super();
        this.inquiryRateId = inquiryRateId;
        this.dccOffered = dccOffered;
        this.foreignCurrencyCode = foreignCurrencyCode;
        this.foreignCurrencyCodeNum = foreignCurrencyCodeNum;
        this.foreignAmount = foreignAmount;
        this.exchangeRate = exchangeRate;
        this.marginRatePercentage = marginRatePercentage;
        this.exchangeRateSourceName = exchangeRateSourceName;
        this.exchangeRateSourceTimeStamp = exchangeRateSourceTimeStamp;

    }


}
