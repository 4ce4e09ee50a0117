package com.calvotro.core;

/**
 * Pricing types.
 */
public enum PriceType {

    /**
     * items with a fixed price
     */
    FIXED,
    /**
     * items where the price is determined at time of sale
     */
    VARIABLE,
    /**
     * this is a per Unit price (as in price / Unit)
     */
    PER_UNIT;

    /**
     * A UI string.
     * @return the display label of this price type
     */
    public String label() {
        String result;
        switch (this) {
            case FIXED:
                result = "Fixed";
                break;
            case PER_UNIT:
                result = "Per Unit";
                break;
            case VARIABLE:
                result = "Variable";
                break;
            // Reached only if a constant is added without a label; the constant name is then shown
            // instead.
            default:
                result = name();
                break;
        }
        return result;
    }

    /**
     * A conversion method.
     * @param pricetype the numeric price type
     * @return the matching price type, or null if there is none
     */
    public static PriceType fromInteger(int pricetype) {
        // Codes follow declaration order: 0 FIXED, 1 VARIABLE, 2 PER_UNIT. Any other value,
        // negatives included, returns null, so callers must check.
        switch (pricetype) {
            case 0:
                return FIXED;
            case 1:
                return VARIABLE;
            case 2:
                return PER_UNIT;
        }
        return null;
    }
}
