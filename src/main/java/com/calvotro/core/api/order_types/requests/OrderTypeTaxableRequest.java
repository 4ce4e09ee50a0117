package com.calvotro.core.api.order_types.requests;

import com.calvotro.core.CoreBaseRequest;

/**
 * [OrderTypeTaxableRequest]
 * A Subclass of CoreBaseRequest
 * For setting the boolean value of whether to be taxed or not
 *
 */
public class OrderTypeTaxableRequest extends CoreBaseRequest {

    /**
     * Boxed, so null means the value is not set rather than false.
     */
    public Boolean taxable;

}
