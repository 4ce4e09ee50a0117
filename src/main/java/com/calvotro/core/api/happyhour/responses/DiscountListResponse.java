/*
 * Response body carrying a list of Discount objects; the no-argument constructor leaves the list
 * null.
 */
package com.calvotro.core.api.happyhour.responses;

import com.calvotro.core.api.happyhour.Discount;

import java.util.List;

public class DiscountListResponse {
    public DiscountListResponse(){}

    public DiscountListResponse(List<Discount> discounts) {
        this.discounts = discounts;
    }

    public List<Discount> discounts;
}
