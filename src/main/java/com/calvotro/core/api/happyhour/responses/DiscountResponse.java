/*
 * Holds one Discount, set only through the constructor, in a package-private field.
 */
package com.calvotro.core.api.happyhour.responses;

import com.calvotro.core.api.happyhour.Discount;

public class DiscountResponse {
    Discount discount;

    public DiscountResponse(Discount discount){
        this.discount = discount;
    }
}
