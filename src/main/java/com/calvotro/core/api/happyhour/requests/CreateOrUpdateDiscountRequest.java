/*
 * Wraps one Discount in a CoreBaseRequest; the static factory stores the given discount as is,
 * with no null check or copy.
 */
package com.calvotro.core.api.happyhour.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.happyhour.Discount;

public class CreateOrUpdateDiscountRequest extends CoreBaseRequest {
    public Discount discount;

    public static CreateOrUpdateDiscountRequest createInstance(Discount discount) {
        CreateOrUpdateDiscountRequest resp = new CreateOrUpdateDiscountRequest();
        resp.discount = discount;
        return resp;
    }
}
