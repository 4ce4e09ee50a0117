/*
 * Static helpers that price, discount, track payment on, group, color and format order line items.
 * A line's price comes from price, which applies the unit quantity and the share stored in the
 * line's bundle under KEY_PERCENT. totalAfterModifiers adds modification amounts scaled by that
 * share. getDiscountAdjustments and getDiscountAmount derive discounts from the resulting
 * subtotal, and the total methods build on these, zeroing refunded or exchanged lines and applying
 * the unpaid share last. The bundle is shared state: setPercent and setBinName write it and
 * getPercent reads it, so a partial share must be stored before totals are computed, otherwise
 * LineItemPercent.ONE_HUNDRED applies.
 */
package com.calvotro.common2.orders.v3;

import android.content.Context;
import android.graphics.Color;

import com.calvotro.common.R;
import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.common.util.Utils;
import com.calvotro.core.internal.calc.Calc;
import com.calvotro.core.internal.calc.Decimal;
import com.calvotro.core.internal.calc.Price;
import com.calvotro.sdk.v3.base.Reference;
import com.calvotro.sdk.v3.inventory.Modifier;
import com.calvotro.sdk.v3.inventory.TaxRate;
import com.calvotro.sdk.v3.order.Discount;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.LineItemPercent;
import com.calvotro.sdk.v3.order.Modification;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.payments.LineItemPayment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class LineItemUtils {
    /**
     * Shared by all colorInt overloads and reseeded from an id hash on each call, so one id always
     * maps to the same color; a call that finds neither id seeds nothing and continues from the
     * state the previous call left.
     */
    private static Random RANDOM = new Random();

    /**
     * Orders modifications by name with String.compareTo, which is case-sensitive; both names must
     * be non-null.
     */
    public static class NameComparator implements Comparator<Modification> {
        public int compare(Modification o1, Modification o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }

    private LineItemUtils() {
    }

    /**
     * Bundle keys under which setPercent and setBinName store a line item's payment share and bin
     * name.
     */
    public static final String KEY_PERCENT = "percent";
    public static final String KEY_BIN_NAME= "binName";
    /**
     * Multiplier used in percentRemaining to turn the Decimal remainder back into the long that
     * LineItemPercent is constructed from.
     */
    private static final Decimal LONG_ONE_HUNDRED_PERCENT = new Decimal(10000000L);
    /**
     * Unit quantities are divided by this before use, so unitQty 1500 is treated as 1.5 by price
     * and unitQtyStr.
     */
    private static final Decimal UNIT_DIVISOR = Decimal.valueOf(1000.0);

    /**
     * Magnitude of estimatedDiscount, so a 1000 subtotal with discountPerc 0.15 gives 150.
     */
    public static long absoluteEstimatedDiscount(LineItem lineItem, double discountPerc) {
        return Math.abs(estimatedDiscount(lineItem, discountPerc));
    }

    /**
     * Returns a fully opaque color whose red, green and blue each fall in 0..127. The item id is
     * preferred over the line item id as seed, so lines of the same inventory item share a color.
     */
    public static int colorInt(LineItem lineItem) {
        Reference item = lineItem.getItem();
        if (item != null && item.getId() != null) {
            RANDOM.setSeed(item.getId().hashCode());
        } else if (lineItem.getId() != null) {
            RANDOM.setSeed(lineItem.getId().hashCode());
        }
        return Color.argb(255, RANDOM.nextInt(128), RANDOM.nextInt(128), RANDOM.nextInt(128));
    }

    /**
     * Palette of color resource ids for the context-based colorInt overloads; its size bounds the
     * random index, so adding or removing entries changes which color each id maps to.
     */
    public static final List<Integer> colors = new ArrayList<>(Arrays.asList(
            R.color.main_blue,
            R.color.main_green,
            R.color.main_orange,
            R.color.main_red,
            R.color.main_purple,
            R.color.main_yellow,
            R.color.main_salmon,
            R.color.main_light_orange,
            R.color.main_light_green,
            R.color.main_teal,
            R.color.main_violet,
            R.color.main_magenta,
            R.color.main_blue_85,
            R.color.main_green_85,
            R.color.main_orange_85,
            R.color.main_red_85,
            R.color.main_purple_85,
            R.color.main_yellow_85,
            R.color.main_light_green_85,
            R.color.main_teal_85,
            R.color.main_violet_85,
            R.color.main_magenta_85,
            R.color.main_blue_70,
            R.color.main_green_70,
            R.color.main_orange_70,
            R.color.main_red_70,
            R.color.main_purple_70,
            R.color.main_yellow_70
    ));

    /**
     * Same seeding rule as the Color-only overload, but picks a palette entry and resolves it
     * through the context's resources.
     */
    public static int colorInt(Context context, LineItem lineItem) {
        Reference item = lineItem.getItem();
        if (item != null && item.getId() != null) {
            RANDOM.setSeed(item.getId().hashCode());
        } else if (lineItem.getId() != null) {
            RANDOM.setSeed(lineItem.getId().hashCode());
        }
        return context.getResources().getColor(colors.get(RANDOM.nextInt(colors.size())));
    }

    /**
     * Seeds from the given id alone, so it matches the LineItem overload only for lines with no
     * item id; lineItemId must be non-null.
     */
    public static int colorInt(Context context, String  lineItemId) {
            RANDOM.setSeed(lineItemId.hashCode());
        return context.getResources().getColor(colors.get(RANDOM.nextInt(colors.size())));
    }

    /**
     * A null line item or modifier gives false; otherwise the check runs on the modifier's id.
     */
    public static boolean containsModifier(LineItem lineItem, Modifier m) {
        if (lineItem == null || m == null) {
            return false;
        }
        return containsModifier(lineItem, m.getId());
    }

    /**
     * Linear scan that stops at the first modification whose modifier id matches; every
     * modification is expected to carry a modifier with an id, and a null list or null id yields
     * false.
     */
    public static boolean containsModifier(LineItem lineItem, String modifierId) {
        boolean isContained = false;
        if (lineItem != null && modifierId != null) {
            if (lineItem.isNotNullModifications()) {
                for (Modification mod : lineItem.getModifications()) {
                    if (mod.getModifier().getId().equals(modifierId)) {
                        isContained = true;
                        break;
                    }
                }
            }
        }
        return isContained;
    }

    /**
     * Null input gives null rather than an empty list; each element goes through the LineItem copy
     * constructor, so the list and its elements are new objects and element order is kept.
     */
    public static List<LineItem> copy(List<LineItem> lineItems) {
        List<LineItem> copys = null;
        if (lineItems != null) {
            copys = new ArrayList<>();
            for (LineItem lineItem : lineItems) {
                copys.add(new LineItem(lineItem));
            }
        }
        return copys;
    }

    /**
     * The result is negated, e.g. a 1000 subtotal at 0.15 gives Math.round(150.0) = 150 and
     * returns -150.
     */
    public static long estimatedDiscount(LineItem lineItem, double discountPerc) {
        return -1L * Math.round(totalAfterModifiers(lineItem) * discountPerc);
    }

    /**
     * Returns the first rate, in line then rate order, whose id equals rateId; a null rateId or no
     * match returns null, and lines without tax rates are skipped.
     */
    public static TaxRate findTaxRate(Collection<LineItem> lines, String rateId) {
        TaxRate taxRate = null;
        if (lines != null) {
            for (LineItem li : lines) {
                if (li.isNotNullTaxRates()) {
                    for (TaxRate rate : li.getTaxRates()) {
                        if (rate.getId() != null && rate.getId().equals(rateId)) {
                            return rate;
                        }
                    }
                }
            }
        }
        return taxRate;
    }

    /**
     * Null unless both unit quantity and unit name are set; unitQty 1500 with unit name lb gives
     * 1.5 lb, with the number written by the default locale's format.
     */
    public static String formattedUnitNoPriceString(LineItem lineItem) {
        String value = null;
        if (lineItem.getUnitQty() != null && lineItem.getUnitName() != null) {
            value = unitQtyStr(lineItem) + " " +  lineItem.getUnitName();
        }
        return value;
    }

    /**
     * Appends the raw line price per unit, not scaled by quantity or percent, e.g. 1.5 lb @ the
     * formatted price then /lb; null under the same condition as formattedUnitNoPriceString.
     */
    public static String formattedUnitString(LineItem lineItem, Currency currency) {
        String value = null;
        if (lineItem.getUnitQty() != null && lineItem.getUnitName() != null) {
            value = unitQtyStr(lineItem) + " " + lineItem.getUnitName() + " @ " + CurrencyUtils.longToAmountString(currency, lineItem.getPrice()) + "/"+ lineItem.getUnitName();
        }
        return value;
    }

    /**
     * Builds new discounts that keep only the id of each source discount's reference, then
     * replaces each amount. A fixed amount is scaled by the line's stored percent, while a
     * discount without an amount gets OrderUtils.calcAmount against subtotal. The copy's amount is
     * set from the source first, so calcAmount sees a null amount for those discounts. The line
     * item is not modified, and no discounts gives an empty list.
     */
    public static List<Discount> getDiscountAdjustments(LineItem lineItem, Long subtotal) {
        List<Discount> discounts = new ArrayList<>();
        if (lineItem.isNotEmptyDiscounts()) {
            LineItemPercent percent = getPercent(lineItem);
            for (Discount d : lineItem.getDiscounts()) {
                Discount newDiscount = new Discount();

                newDiscount.setAmount(d.getAmount());
                newDiscount.setPercentage(d.getPercentage());
                newDiscount.setName(d.getName());
                newDiscount.setId(d.getId());
                if (d.getDiscount() != null) {
                    newDiscount.setDiscount(new Reference().setId(d.getDiscount().getId()));
                }

                long amount;
                    if (d.getAmount() != null) {
                        amount = percent.multiply(d.getAmount());
                    } else {
                        amount = OrderUtils.calcAmount(newDiscount, subtotal);
                    }
                newDiscount.setAmount(amount);

                discounts.add(newDiscount);
            }
        }
        return discounts;
    }

    /**
     * Joins discount names with comma and space; a separator is written only once some text
     * exists, so leading unnamed discounts add nothing. Returns null when there are no discounts
     * or no name was written.
     */
    public static String getDiscountNames(LineItem lineItem) {
        String result = null;
        if (lineItem.isNotNullDiscounts()) {
            StringBuilder names = new StringBuilder();
            for (Discount d : lineItem.getDiscounts()) {
                if (names.length() != 0) {
                    names.append(", ");
                }
                if (d.isNotNullName()) {
                    names.append(d.getName());
                }
            }
            if (names.length() != 0) {
                result = names.toString();
            }
        }
        return result;
    }

    /**
     * Sums the adjusted amounts computed against totalAfterModifiers, so the stored percent
     * affects both fixed and calculated discounts; the result is 0 rather than null when nothing
     * applies.
     */
    public static Long getDiscountAmount(LineItem lineItem) {
        long amount = 0L;
        long subtotal = LineItemUtils.totalAfterModifiers(lineItem);

        List<Discount> discounts = LineItemUtils.getDiscountAdjustments(lineItem, subtotal);
        for (Discount d : discounts) {
            if (d.getAmount() != null) {
                amount += d.getAmount();
            }
        }
        return amount;
    }

    /*
     * Groups line items that match according to inSameGroup, when grouping is enabled.
     */
    public static List<LineItemGroup> getGroupedLineItems(boolean isGroupLineItems, List<LineItem> lineItems) {
        // Each item is compared only with the first member of each existing group, in creation
        // order, and joins the first match; otherwise it starts a new group, so group order
        // follows first appearance. With grouping off every item gets its own group; null or empty
        // input gives an empty list.
        List<LineItemGroup> groupedLineItems = new CopyOnWriteArrayList<>();
        if (lineItems != null && ! lineItems.isEmpty()) {
            for (LineItem item : lineItems) {
                boolean wasAdded = false;
                if (isGroupLineItems) {
                    // The labeled block lets the scan end as soon as a group accepts the item,
                    // leaving wasAdded true so no new group is made.
                    groupMatch:
                    {
                        for (LineItemGroup group : groupedLineItems) {
                            if (inSameGroup(item, group.get(0))) {
                                group.add(item);
                                wasAdded = true;
                                break groupMatch;
                            }
                        }
                    }
                }
                if (!wasAdded) {
                    LineItemGroup newGroup = new LineItemGroup();
                    newGroup.add(item);
                    groupedLineItems.add(newGroup);
                }
            }
        }
        return groupedLineItems;
    }

    /**
     * Lines group only when they both reference items with ids or share a name, and then match on
     * price, item id, refunded, exchanged and printed flags, discount names, modifiers, note, bin
     * name, user data and paid status. Any failed check returns false at once.
     */
    public static boolean inSameGroup(LineItem first, LineItem second) {
        boolean result = false;

        Reference firstItem = first.getItem();
        Reference secondItem = second.getItem();
        if ((firstItem != null && secondItem != null && firstItem.getId() != null && secondItem.getId() != null) || first.getName().equals(second.getName())) {
            // price already includes unit quantity and the stored percent, so equal base prices at
            // different shares do not group.
            if (price(first) != price(second)) {
                return false;
            }
            // Item ids are compared only when both lines have an item, so a line without an item
            // can group with a same-named line that has one if everything else matches.
            if ((first.isNotNullItem() && second.isNotNullItem()) && (!first.getItem().getId().equals(second.getItem().getId()))) {
                return false;
            }
            if (first.getRefunded() != second.getRefunded()) {
                return false;
            }
            if (first.getExchanged() != second.getExchanged()) {
                return false;
            }
            if (first.getPrinted() != second.getPrinted()) {
                return false;
            }

        /*
         * Only grouped on matching discount names.
         */

            result = false;
            String myDiscount = getDiscountNames(first);
            String otherDiscount = getDiscountNames(second);
            // Both null counts as a match; a null on only one side leaves result false.
            if (myDiscount == null && otherDiscount == null) {
                result = true;
            }
            if (myDiscount != null) {
                if (myDiscount.equals(otherDiscount)) {
                    result = true;
                }
            }

            if (!result) // not the same discounts
                return result;

            // Modifications must be present on both lines or on neither. When present they are
            // compared by modifier id position by position, so the same modifiers in another
            // order, or any modification without a modifier, prevent grouping.
            if (first.isNotEmptyModifications() != second.isNotEmptyModifications()) {
                return false;
            } else if (first.isNotEmptyModifications() && second.isNotEmptyModifications()) {
                List<Modification> firstModifications = first.getModifications();
                List<Modification> secondModifications = second.getModifications();
                if (firstModifications.size() != secondModifications.size()) {
                    return false;
                }
                for (int i = 0; i < firstModifications.size(); i++) {
                    Modification myMod = firstModifications.get(i);
                    Modification otherMod = secondModifications.get(i);
                    if (!myMod.isNotNullModifier() || !otherMod.isNotNullModifier()) {
                        return false;
                    }
                    if (!myMod.getModifier().getId().equals(otherMod.getModifier().getId())) {
                        return false;
                    }
                }
            }

            // Bin name and user data are matched in both directions: a null on one side only, or
            // differing values, fail.
            if (! equals(first.getNote(), second.getNote())) {
                result = false;
            } else if (second.getBinName() == null && first.getBinName() != null) {
                // if no other bin name, but myBin name is not null return false
                result = false;
            } else if (second.getBinName() != null && !second.getBinName().equals(first.getBinName())) {
                // if other bin name not null, but the names do not match return false
                result = false;
            } else if (second.getUserData() == null && first.getUserData() != null) {
                // if no other user data, but my user data is not null return false
                result = false;
            } else if (second.getUserData() != null && !second.getUserData().equals(first.getUserData())) {
                // if other user data not null, but the data do not match return false
                result = false;
            } else if (isPaid(first) != isPaid(second)) {
                // paid status must match to be in the same group
                result = false;
            } else {
                result = true;
            }
        }

        return result;

    }

    /**
     * Null-safe equality: the same reference or both null is true, one null is false, otherwise
     * object1.equals decides.
     */
    public static boolean equals(Object object1, Object object2) {

        boolean equal;

        if (object1 == object2) {
            equal = true;
        } else if ((object1 == null) || (object2 == null)) {
            equal = false;
        } else {
            equal = object1.equals(object2);
        }

        return equal;
    }

    /**
     * True for an empty list; stops at the first unpaid line.
     */
    public static boolean isPaid(List<LineItem> lineItems) {
        boolean result = true;
        for (LineItem lineItem : lineItems) {
            if (!isPaid(lineItem)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Adds the percentages of all payments not flagged refunded; null percentages are skipped and
     * no payments gives 0.
     */
    public static LineItemPercent percentPaid(LineItem lineItem) {
        List<LineItemPayment> lineItemPayments = lineItem.getPayments();
        long percent = 0;
        if (lineItemPayments != null) {
            for (LineItemPayment lineItemPayment : lineItemPayments) {
                if (!isRefunded(lineItemPayment)) {
                    if (lineItemPayment.getPercentage() != null) {
                        percent += lineItemPayment.getPercentage();
                    }
                }
            }
        }
        return new LineItemPercent(percent);
    }

    /**
     * Same sum restricted to payments whose bin name equals binName, which must be non-null;
     * payments without a bin name never count.
     */
    public static LineItemPercent percentPaid(LineItem lineItem, String binName) {
        List<LineItemPayment> lineItemPayments = lineItem.getPayments();
        long percent = 0;
        if (lineItemPayments != null) {
            for (LineItemPayment lineItemPayment : lineItemPayments) {
                if (!isRefunded(lineItemPayment)) {
                    if (binName.equals(lineItemPayment.getBinName())) {
                        if (lineItemPayment.getPercentage() != null) {
                            percent += lineItemPayment.getPercentage();
                        }
                    }
                }
            }
        }
        return new LineItemPercent(percent);
    }

    /**
     * Subtracts the paid value from one as a Decimal and multiplies by LONG_ONE_HUNDRED_PERCENT to
     * build the remaining LineItemPercent.
     */
    public static LineItemPercent percentRemaining(LineItem lineItem) {
        Decimal remaniningPer = new Decimal(1L).subtract(LineItemUtils.percentPaid(lineItem).getValue());
        remaniningPer = remaniningPer.multiply(LONG_ONE_HUNDRED_PERCENT);
        return new LineItemPercent(remaniningPer.longValue());
    }

    /**
     * Bin-restricted form of percentRemaining, built the same way from percentPaid for that bin.
     */
    public static LineItemPercent percentRemaining(LineItem lineItem, String binName) {
        Decimal remaniningPer = new Decimal(1L).subtract(LineItemUtils.percentPaid(lineItem, binName).getValue());
        remaniningPer = remaniningPer.multiply(LONG_ONE_HUNDRED_PERCENT);
        return new LineItemPercent(remaniningPer.longValue());
    }

    /**
     * Refunded or exchanged lines give 0 before scaling; otherwise the discounted total is
     * multiplied by the share still unpaid across all bins.
     */
    public static long totalAfterDiscountsAndModifiersAndRefundsRemaining(LineItem lineItem) {
        long price = totalAfterDiscountAndModifiersAndRefunds(lineItem);
        LineItemPercent percentRemaining = percentRemaining(lineItem);
        return percentRemaining.multiply(price);
    }

    /**
     * A line counts as paid when its summed payment percent is not fractional according to
     * LineItemPercent.
     */
    public static boolean isPaid(LineItem lineItem) {
        LineItemPercent percentPaid = LineItemUtils.percentPaid(lineItem);
        return !percentPaid.isFractional();
    }

    /**
     * A null refunded flag is treated as not refunded.
     */
    public static boolean isRefunded(LineItemPayment lineItemPayment) {
        return lineItemPayment.getRefunded() != null && lineItemPayment.getRefunded();
    }

    /**
     * Checks every order line except those whose id appears in thisLineItems; true when all
     * remaining lines are paid, including when none remain. The ids of thisLineItems must be
     * non-null.
     */
    public static boolean isPaidExcept(Order order, List<LineItem> thisLineItems) {
        boolean result = true;
        outer:
        for (LineItem orderLineItem : order.getLineItems()) {
            for (LineItem thisLineItem : thisLineItems) {
                if (thisLineItem.getId().equals(orderLineItem.getId())) {
                    continue outer;
                }
            }
            if (!isPaid(orderLineItem)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Joins modification names with comma and space, then cuts the final two characters to drop
     * the trailing separator; with no modifications it returns the localized noItemModifiers
     * string instead of an empty one.
     */
    public static String modificationsString(Context context, LineItem lineItem) {
        String modString = "";
        if (lineItem.isNotEmptyModifications()) {
            for (Modification m : lineItem.getModifications()) {
                modString += m.getName();
                modString += ", ";
            }
            modString = modString.substring(0, modString.length() - 2);
        } else {
            modString = context.getResources().getString(R.string.noItemModifiers);
        }
        return modString;
    }

    public static int modifierCount(LineItem lineItem, Modifier m) {
        return modifierCount(lineItem, m.getId());
    }

    /**
     * Counts every application of the same modifier, unlike containsModifier, which stops at the
     * first; zero when there are no modifications.
     */
    public static int modifierCount(LineItem lineItem, String modifierId) {
        int count = 0;
        if (lineItem.isNotEmptyModifications()) {
            for (Modification mod : lineItem.getModifications()) {
                if (mod.getModifier().getId().equals(modifierId)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * With a unit quantity the price is multiplied by unitQty / 1000 and rounded, e.g. price 200
     * with unitQty 1500 gives round(200 * 1.5) = 300. The result is then scaled by the line's
     * stored percent, and every total in this class builds on it.
     */
    public static long price(LineItem lineItem) {
        long unitPrice;
        if (lineItem.getUnitQty() == null) {
            unitPrice = lineItem.getPrice();
        } else {
            unitPrice = Math.round(lineItem.getPrice() * Calc.divideFixedScale(Decimal.valueOf(lineItem.getUnitQty()), UNIT_DIVISOR).doubleValue());
        }

        LineItemPercent lineItemPercent = getPercent(lineItem);
        unitPrice = lineItemPercent.multiply(unitPrice);
        return unitPrice;
    }

    /**
     * Formats quantity times the modification amount with no split applied.
     */
    public static String priceQuantityString(Modification modification, int qty, Currency currency) {
        return CurrencyUtils.longToAmountString(currency, qty * modification.getAmount());
    }

    /**
     * A null splitRatio falls back to the plain product; otherwise the product is multiplied by
     * splitRatio through Price and its cents are formatted.
     */
    public static String priceQuantityString(Modification modification, int qty, Decimal splitRatio, Currency currency) {
        String result;
        if (splitRatio == null) {
            result = priceQuantityString(modification, qty, currency);
        } else {
            long price = new Price(qty * modification.getAmount()).multiply(splitRatio).getCents();
            result = CurrencyUtils.longToAmountString(currency, price);
        }

        return result;
    }

    /**
     * Same value as totalAfterModifiers.
     */
    public static long subtotal(LineItem lineItem) {
        return LineItemUtils.totalAfterModifiers(lineItem);
    }

    /**
     * Appends the unformatted long price, not a currency string.
     */
    public static String toString(LineItem lineItem) {
        return lineItem.getName() + " " + LineItemUtils.price(lineItem);
    }

    /**
     * Adds the summed discount amounts to the modified subtotal through Utils.cropLong, skipping
     * the step when the discount total is zero.
     */
    public static long totalAfterDiscountAndModifiers(LineItem lineItem) {
        long subTotal = LineItemUtils.totalAfterModifiers(lineItem);
        Long discount = LineItemUtils.getDiscountAmount(lineItem);
        if (discount != null && discount != 0) {
            subTotal = Utils.cropLong(subTotal + discount);
        }
        return subTotal;
    }

    /**
     * Refunded or exchanged lines contribute 0; flags left null count as false.
     */
    public static long totalAfterDiscountAndModifiersAndRefunds(LineItem lineItem) {
        long result;
        if ((lineItem.isNotNullRefunded() && lineItem.getRefunded()) || (lineItem.isNotNullExchanged() && lineItem.getExchanged())) {
            result = 0;
        } else {
            result = totalAfterDiscountAndModifiers(lineItem);
        }
        return result;
    }

    public static String totalAfterDiscountAndModifiersString(LineItem lineItem, Currency currency) {
        return CurrencyUtils.longToAmountString(currency, totalAfterDiscountAndModifiers(lineItem));
    }

    /**
     * Starts from price, already percent-scaled, and adds each modification amount scaled by the
     * same stored percent; null amounts are skipped, so a line without modifications returns price
     * alone.
     */
    public static long totalAfterModifiers(LineItem lineItem) {
        long total = price(lineItem);
        LineItemPercent percent = getPercent(lineItem);
        if (lineItem.isNotNullModifications()) {
            for (Modification m : lineItem.getModifications()) {
                if (m.getAmount() != null) {
                    long amount = percent.multiply(m.getAmount());
                    total += amount;
                }
            }
        }
        return total;
    }

    /**
     * Formats unitQty / 1000 with the default locale's number format; the callers here check
     * unitQty for null first.
     */
    public static String unitQtyStr(LineItem lineItem) {
        Decimal value = Calc.divideFixedScale(Decimal.valueOf(lineItem.getUnitQty()), UNIT_DIVISOR);
        return DecimalFormat.getInstance().format(value);
    }

    /**
     * Reads the share stored by setPercent from the line's bundle, defaulting to
     * LineItemPercent.ONE_HUNDRED when none has been stored.
     */
    public static LineItemPercent getPercent(LineItem lineItem) {
        LineItemPercent lineItemPercent = lineItem.getBundle().getParcelable(KEY_PERCENT);
        if (lineItemPercent == null) {
            lineItemPercent = LineItemPercent.ONE_HUNDRED;
        }
        return lineItemPercent;
    }

    /**
     * Looks up the payment with the given id and stores its percentage on the line; no matching
     * payment leaves the bundle unchanged. Payment ids must be non-null, and the matched payment
     * must have a percentage.
     */
    public void setPercent(LineItem lineItem, String paymentId) {
        List<LineItemPayment> lineItemPayments = lineItem.getPayments();
        if (lineItemPayments != null) {
            for (LineItemPayment payment : lineItemPayments) {
                if (payment.getId().equals(paymentId)) {
                    setPercent(lineItem, payment.getPercentage().longValue());
                    return;
                }
            }
        }
    }

    public static void setPercent(LineItem lineItem, long percent) {
        LineItemPercent lineItemPercent = new LineItemPercent(percent);
        setPercent(lineItem, lineItemPercent);
    }

    /**
     * Replaces any previously stored share; later price and total calls on this line use it.
     */
    public static void setPercent(LineItem lineItem, LineItemPercent percent) {
        lineItem.getBundle().putParcelable(KEY_PERCENT, percent);
    }

    /**
     * Stores the same LineItemPercent instance on every line.
     */
    public static void setPercent(Collection<LineItem> lineItems, LineItemPercent percent) {
        for (LineItem lineItem : lineItems) {
            setPercent(lineItem, percent);
        }
    }

    /**
     * Reads the bin name kept in the bundle, null when unset; it is separate from
     * LineItem.getBinName, which inSameGroup compares.
     */
    public static String getBinName(LineItem lineItem) {
        return lineItem.getBundle().getString(KEY_BIN_NAME, null);
    }

    public static void setBinName(LineItem lineItem, String binName) {
        lineItem.getBundle().putString(KEY_BIN_NAME, binName);
    }

    /**
     * Stores the same bin name on every line.
     */
    public static void setBinName(Collection<LineItem> lineItems, String binName) {
        for (LineItem lineItem : lineItems) {
            setBinName(lineItem, binName);
        }
    }

}
