package com.calvotro.core.api.dcc.requests;

import com.calvotro.core.CoreBaseRequest;

/**
 * Request to find the dcc rate
 */
public class DccRateRequest extends CoreBaseRequest {
    /**
     * Both may be null when the no-argument constructor is used.
     */
    public String cardBin;
    /**
     * A boxed Long, so a missing amount shows up as null rather than zero.
     */
    public Long baseAmount;

    public DccRateRequest() {
        super();
    }

    /**
     * @param cardBin    bin of the card
     * @param baseAmount amount in base currency
     */
    public DccRateRequest(String cardBin, Long baseAmount) {
        super();
        this.cardBin = cardBin;
        this.baseAmount = baseAmount;
    }


}
