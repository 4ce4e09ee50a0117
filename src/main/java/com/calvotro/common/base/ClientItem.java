/*
 * Builds catalog items and converts them between database cursor rows, ContentValues and the
 * item's own fields. The text constructors parse price, taxable and default-tax-rate strings, and
 * all of them funnel into update. newItem reads required columns directly, falls back to defaults
 * for optional ones, and then sets the extra fields. toContentValues writes boolean flags that
 * fromContentValues reads back as "true" or "false" strings, which the same parsing accepts.
 */
package com.calvotro.common.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.core.Item;
import com.calvotro.core.PriceType;
import com.calvotro.sdk.Ids;

import java.util.Currency;

@Deprecated
public class ClientItem extends Item {
    public static final String LAYOUT_ID_PARAM = "layout_id";

    /**
     * These flags are not read or written by the conversion methods here.
     */
    public boolean isDeleted;
    public boolean isDirty;
    public boolean isNew;
    public String photoUrl;

    public ClientItem() {
    }

    public ClientItem(String name, long price, boolean taxable) {
        this.name = name;
        this.price = price;
        this.taxable = taxable;
        // Both short constructors generate a new id from a 64-bit value and default to fixed
        // pricing.
        this.id = Ids.encodeBase32(Ids.uuid64());
        this.priceType = PriceType.FIXED;
    }

    public ClientItem(String name, long price, boolean taxable, String productCode) {
        this.name = name;
        this.price = price;
        this.taxable = taxable;
        this.code = productCode;
        this.id = Ids.encodeBase32(Ids.uuid64());
        this.priceType = PriceType.FIXED;
    }

    public ClientItem(String id, String name, String price, String taxable, String itemId,
            String productCode, PriceType priceType) {
        // Because price is a String, this delegates to the text constructor with unit name,
        // alternate name and default-tax-rates all null, which leaves defaultTaxRates true.
        this(id, name, price, taxable, itemId, productCode, priceType, null, null, null);
    }
    public ClientItem(String id, String name, Long price, boolean isTaxableString, String itemId,
            String productCode, PriceType priceType, String unitName, String alternateName,
            boolean default_tax_rates) {
        this();

        update(id, name, price, isTaxableString, itemId, productCode, priceType, unitName,
                alternateName, default_tax_rates);
    }
    public ClientItem(String id, String name, String price, String taxableString, String itemId,
            String productCode, PriceType priceType, String unitName, String alternateName,
            String default_tax_rates) {
        this();
        // Long.valueOf throws NumberFormatException on null or non-numeric text.
        Long priceLong = Long.valueOf(price);
        // A null string leaves the item not taxable. "true" and "false" are matched exactly;
        // anything else is parsed as an integer, where only 1 means taxable, and non-numeric text
        // throws.
        boolean isTaxable = false;
        if (taxableString != null) {
            if (taxableString.equals("true")) {
                isTaxable = true;
            } else if (taxableString.equals("false")) {
                isTaxable = false;
            } else {
                int isTaxableValue = Integer.valueOf(taxableString).intValue();
                if (isTaxableValue == 1) {
                    isTaxable = true;
                } else {
                    isTaxable = false;
                }
            }
        }

        // The same parsing as taxable, except that null yields true instead of false.
        boolean default_tax_rates_double = true;
        if (default_tax_rates != null) {
            if (default_tax_rates.equals("true")) {
                default_tax_rates_double = true;
            } else if (default_tax_rates.equals("false")) {
                default_tax_rates_double = false;
            } else {
                int default_tax_rates_int = Integer.valueOf(default_tax_rates).intValue();
                if (default_tax_rates_int == 1) {
                    default_tax_rates_double = true;
                } else {
                    default_tax_rates_double = false;
                }
            }
        }
        update(id, name, priceLong, isTaxable, itemId, productCode, priceType, unitName,
               alternateName, default_tax_rates_double);
    }
    public ClientItem(String id, String name, String price, String taxableString, String itemId,
            String productCode, PriceType priceType, String unitName, String alternateName,
            String default_tax_rates, long count) {
        this(id, name, price, taxableString, itemId, productCode, priceType, unitName, alternateName, default_tax_rates);
        this.count = count;
    }
    public void update(String id, String name, Long price, boolean isTaxable, String itemId, String productCode,
            PriceType priceType, String unitName, String alternateName, boolean default_tax_rates) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.taxable = isTaxable;
        this.clientId = itemId;
        this.code = productCode;
        this.priceType = priceType;
        this.unitName = unitName;
        this.alternateName = alternateName;
        this.defaultTaxRates = default_tax_rates;
    }

    /**
     * The row's "_id" becomes clientId and its "uuid" becomes id.
     */
    public static ClientItem newItem(Cursor c) {
        // Each of these columns is looked up without checking that the index exists.
        String itemId = c.getString(c.getColumnIndex("_id"));
        String itemUUID = c.getString(c.getColumnIndex("uuid"));
        String itemName = c.getString(c.getColumnIndex("name"));
        String itemPrice = c.getString(c.getColumnIndex("price"));
        String itemTaxable = c.getString(c.getColumnIndex("taxable"));
        String productCode = c.getString(c.getColumnIndex("code"));
        int priceTypeInt = c.getInt(c.getColumnIndex("price_type"));
        String unitName = c.getString(c.getColumnIndex("unit_name"));
        String default_tax_rates = c.getString(c.getColumnIndex("default_tax_rates"));
        PriceType priceType = PriceType.fromInteger(priceTypeInt);
        String alternateName = c.getString(c.getColumnIndex("alternate_name"));

        // These optional columns are skipped when missing. The defaults are count, cost and
        // price-without-VAT 0, sku and group null, hidden and autoManage false, and isRevenue and
        // available true.
        int countIdx = c.getColumnIndex("count");
        long count = countIdx >= 0 ? c.getLong(countIdx) : 0L;
        int costIdx = c.getColumnIndex("cost");
        long cost = costIdx >= 0 ? c.getLong(costIdx) : 0L;
        int skuIdx = c.getColumnIndex("sku");
        String sku = skuIdx >= 0 ? c.getString(skuIdx) : null;
        int groupUUIDIdx = c.getColumnIndex("item_group_uuid");
        String groupUUID = groupUUIDIdx >= 0 ? c.getString(groupUUIDIdx) : null;
        int hiddenIdx = c.getColumnIndex("hidden");
        Boolean hidden = hiddenIdx >= 0 ? c.getInt(hiddenIdx) == 1 : false;
        int isRevenueIdx = c.getColumnIndex("is_revenue");
        Boolean isRevenue = isRevenueIdx >= 0 ? c.getInt(isRevenueIdx) == 1 : true;
        int availableIdx = c.getColumnIndex("available");
        Boolean available = availableIdx >= 0 ? c.getInt(availableIdx) == 1 : true;
        int autoManageIdx = c.getColumnIndex("auto_manage");
        Boolean autoManage = autoManageIdx >= 0 ? c.getInt(autoManageIdx) == 1 : false;
        int priceNoVatIdx = c.getColumnIndex("price_without_vat");
        long priceNoVat = priceNoVatIdx >= 0 ? c.getLong(priceNoVatIdx) : 0L;
        String colorCode = c.getString(c.getColumnIndex("color_code"));

        // The count overload sets count after the ten-argument constructor has run.
        ClientItem retItem = new ClientItem(itemUUID, itemName, itemPrice, itemTaxable, itemId, productCode, priceType, unitName, alternateName, default_tax_rates, count);
        retItem.cost = cost;
        retItem.sku = sku;
        retItem.itemGroupId = groupUUID;
        retItem.hidden = hidden;
        retItem.isRevenue = isRevenue;
        retItem.available = available;
        retItem.autoManage = autoManage;
        retItem.priceWithoutVat = priceNoVat;
        retItem.colorCode = colorCode;
        return retItem;
    }

    public static ClientItem fromContentValues(ContentValues values) {
        // getAsString turns a stored number or Boolean into text, so values from toContentValues
        // pass through the string parsing. price_type must be present, because intValue is called
        // on it directly.
        ClientItem retItem = new ClientItem(
            values.getAsString("uuid"),
            values.getAsString("name"),
            values.getAsString("price"),
            values.getAsString("taxable"),
            null, /* itemId */
            values.getAsString("code"),
            PriceType.fromInteger(values.getAsInteger("price_type").intValue()),
            values.getAsString("unit_name"),
            values.getAsString("alternate_name"),
            values.getAsString("default_tax_rates"));
        // Keys that are absent leave the field unset here, unlike newItem's defaults.
        if (values.containsKey("count")) {
            retItem.count = values.getAsLong("count");
        }
        if (values.containsKey("cost")) {
            retItem.cost = values.getAsLong("cost");
        }
        if (values.containsKey("sku")) {
            retItem.sku = values.getAsString("sku");
        }
        if (values.containsKey("hidden")) {
            retItem.hidden = values.getAsBoolean("hidden");
        }
        if (values.containsKey("is_revenue")) {
            retItem.isRevenue = values.getAsBoolean("is_revenue");
        }
        if (values.containsKey("available")) {
            retItem.available = values.getAsBoolean("available");
        }
        if (values.containsKey("auto_manage")) {
            retItem.autoManage = values.getAsBoolean("auto_manage");
        }
        if (values.containsKey("item_group_uuid")) {
            retItem.itemGroupId = values.getAsString("item_group_uuid");
        }
        // These two keys are read even when absent.
        retItem.priceWithoutVat = values.getAsLong("price_without_vat");
        retItem.colorCode = values.getAsString("color_code");
        return retItem;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("price", price);
        values.put("taxable", taxable);
        values.put("uuid", id);
        values.put("code", code);
        // A null price type is written back to this item as FIXED before it is stored, so calling
        // this method changes the object.
        if (priceType == null) {
            priceType = PriceType.FIXED;
        }
        // The enum ordinal is what gets stored.
        values.put("price_type", priceType.ordinal());
        values.put("unit_name", unitName);
        values.put("alternate_name", alternateName);
        values.put("default_tax_rates", defaultTaxRates);
        values.put("cost", cost);
        // Null optional fields are left out of the values entirely rather than stored as null.
        if (count != null) {
            values.put("count", count);
        }
        if (sku != null) {
            values.put("sku", sku);
        }
        if (itemGroupId != null) {
            values.put("item_group_uuid", itemGroupId);
        }
        if (hidden != null) {
            values.put("hidden", hidden);
        }
        if (isRevenue != null) {
            values.put("is_revenue", isRevenue);
        }
        if (available != null) {
            values.put("available", available);
        }
        if (autoManage != null) {
            values.put("auto_manage", autoManage);
        }
        // modified_time is written here but not read back by either factory.
        if (modifiedTime != null) {
            values.put("modified_time", modifiedTime);
        }
        values.put("price_without_vat", priceWithoutVat);
        values.put("color_code", colorCode);
        return values;
    }

    public String toString() {
        return "[ClientItem: " + name + " taxable: " + taxable + "]";
    }

    public long price() {
        return (price);
    }

    public String priceString(Currency currency) {
        return CurrencyUtils.longToAmountString(currency, price());
    }

    public long taxAmount(double taxRate) {
        // Example: price 1000 with taxRate 1,000,000 gives 1000 × 0.1 = 100. The cast truncates
        // any fraction toward zero, and non-taxable items always yield 0.
        return taxable ? (long)((double) price() * (taxRate / 10000000d)) : 0;
    }

    public boolean useDefaultTaxRates() {
        // if we have not received a tax rate flag, assume we apply everything
        return this.defaultTaxRates == null ? true : this.defaultTaxRates.booleanValue();
    }
}
