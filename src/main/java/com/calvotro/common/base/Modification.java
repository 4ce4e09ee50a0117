/*
 * Holds one modifier applied to an item, with an amount in minor units, and formats its name and
 * price for display. The price can be multiplied by a quantity and optionally scaled by a split
 * ratio through Price.
 */
package com.calvotro.common.base;

import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.core.internal.calc.Decimal;
import com.calvotro.core.internal.calc.Price;
import com.calvotro.sdk.Ids;

import java.util.Currency;

@Deprecated
public class Modification {
    public String id;
    public String modifierId;
    public Long amount;
    public String name;
    public String alternateName;

    public Modification() {
    }

    public Modification(String modifierId, Long amount, String name, String alternateName) {
        super();
        this.id = Ids.nextBase32Id();
        this.modifierId = modifierId;
        this.amount = amount;
        this.name = name;
        this.alternateName = alternateName;
    }

    public String nameString() {return name;}
    public String alternateNameString(){return alternateName;}
    /**
     * Example: with alternate printing on and alternateName "X", it returns "X"; with the flag off
     * or no alternate name, it returns name.
     */
    public String kitchenNameString(boolean isAlternatePrintingEnabled) {
        return isAlternatePrintingEnabled && alternateName != null ? alternateName : nameString();
    }
    public String priceString(Currency currency) {
        return CurrencyUtils.longToAmountString(currency, amount);
    }

    public String priceQuantityString(int quantity, Currency currency) {
        // quantity × amount is computed in long arithmetic, so 3 × 250 formats 750.
        return CurrencyUtils.longToAmountString(currency, quantity * amount);
    }
    public String priceQuantityString(int quantity, Decimal splitRatio, Currency currency) {
        // A null ratio means the price is not split, so the plain quantity total is used.
        if (splitRatio == null) {
            return priceQuantityString(quantity, currency);
        }

        Price price = new Price(quantity * amount);
        price = price.multiply(splitRatio);

        return CurrencyUtils.longToAmountString(currency, price.getCents());
    }

    public String displayString(int qty, Currency currency) {
        // The name and price are joined with a single space.
        return this.name + " " + priceQuantityString(qty, currency);
    }

    /**
     * Besides null, a zero amount also counts as no price.
     */
    public boolean hasPrice() {
        // A null amount counts as no price.
        return amount != null && amount != 0;
    }

}
