/*
 * Turns content-provider cursor rows into inventory SDK objects. ItemAdapter finds its column
 * positions on the first row, then copies each column that is present into an Item, adding tax
 * rates, modifier groups and tags from an inventory service and categories from a preloaded list
 * when those are non-null. OptionAdapter maps option rows directly. DISCOUNT_PROJECTION feeds
 * DISCOUNT_CONTENT_TYPE.
 */
package com.calvotro.common2;

import android.database.Cursor;
import android.text.TextUtils;

import com.calvotro.common.contentprovider.CursorObjectAdapter;
import com.calvotro.common.util.Utils;
import com.calvotro.content.Projection;
import com.calvotro.sdk.v3.base.Reference;
import com.calvotro.sdk.v3.inventory.Category;
import com.calvotro.sdk.v3.inventory.Discount;
import com.calvotro.sdk.v3.inventory.IInventoryService;
import com.calvotro.sdk.v3.inventory.Item;
import com.calvotro.sdk.v3.inventory.ItemStock;
import com.calvotro.sdk.v3.inventory.Option;
import com.calvotro.sdk.v3.inventory.PriceType;

import java.util.ArrayList;
import java.util.List;

public class InventoryHelper {
  /**
   * Exposes the uuid column under the name id, next to _id, name, amount and percentage.
   */
  public static final Projection DISCOUNT_PROJECTION = Projection.builder().select("_id")
      .select("uuid").as("id")
      .select("name").select("amount")
      .select("percentage")
      .build();

  public static final CloverContentType<Discount> DISCOUNT_CONTENT_TYPE = new CloverContentType<Discount>(
      Discount.JSON_CREATOR, DISCOUNT_PROJECTION
      );

  /**
   * Column indexes are cached per adapter instance, so one instance should only read cursors that
   * share the same column layout.
   */
  public static class ItemAdapter implements CursorObjectAdapter<Item> {
    /**
     * -1 means the indexes are not resolved yet; if the cursor has no uuid column the index stays
     * -1, so resolution repeats on every row.
     */
    private int mUuidIndex = -1;
    private int mNameIndex;
    private int mAlternateNameIndex;
    private int mCodeIndex;
    private int mUnitNameIndex;
    private int mPriceIndex;
    private int mPriceTypeIndex;
    private int mPriceNoVATIndex;
    private int mDefaultTaxRatesIndex;
    private int mCostIndex;
    private int mSkuIndex;
    private int mItemGroupUuidIndex;
    private int mHiddenIndex;
    private int mIsRevenueIndex;
    /**
     * quantity is not in getProjection, so it is only read when the caller's cursor also carries a
     * quantity column.
     */
    private int mQuantityIndex;
    /**
     * When non-empty, each item is linked to every category whose item references contain the
     * item's id.
     */
    private List<Category> allCategories;

    /**
     * When non-null, each row costs three service calls: tax rates, modifier groups and tags.
     */
    private IInventoryService binder;

    @Override
    public String[] getProjection() {
      return new String[] {
          "_id",
          "uuid",
          "name",
          "alternate_name",
          "code",
          "unit_name",
          "price",
          "price_type",
          "price_without_vat",
          "default_tax_rates",
          "cost",
          "sku",
          "item_group_uuid",
          "hidden",
          "is_revenue"
      };
    }

    @Override
    public Item getObjectFromCursor(Cursor c) throws Exception {
      // Indexes are resolved once from the first cursor seen. getColumnIndex returns -1 for a
      // missing column, and each read below checks >= 0, so absent columns leave the field unset.
      if (mUuidIndex == -1) {
        mUuidIndex = c.getColumnIndex("uuid");
        mNameIndex = c.getColumnIndex("name");
        mAlternateNameIndex = c.getColumnIndex("alternate_name");
        mCodeIndex = c.getColumnIndex("code");
        mUnitNameIndex = c.getColumnIndex("unit_name");

        mPriceIndex = c.getColumnIndex("price");
        mPriceTypeIndex = c.getColumnIndex("price_type");
        mPriceNoVATIndex = c.getColumnIndex("price_without_vat");
        mDefaultTaxRatesIndex = c.getColumnIndex("default_tax_rates");

        mCostIndex = c.getColumnIndex("cost");
        mSkuIndex = c.getColumnIndex("sku");

        mItemGroupUuidIndex = c.getColumnIndex("item_group_uuid");
        mHiddenIndex = c.getColumnIndex("hidden");
        mIsRevenueIndex = c.getColumnIndex("is_revenue");

        mQuantityIndex = c.getColumnIndex("quantity");
      }
      Item i = new Item();

      if (mUuidIndex >= 0) i.setId(c.getString(mUuidIndex));
      if (mNameIndex >= 0) i.setName(c.getString(mNameIndex));
      // These text columns are set only when non-null, while uuid and name are copied even when
      // null.
      if (mAlternateNameIndex >= 0) { String altName = c.getString(mAlternateNameIndex); if (altName != null) i.setAlternateName(altName); }
      if (mCodeIndex >= 0) { String code = c.getString(mCodeIndex); if (code != null) i.setCode(code); }
      if (mUnitNameIndex >= 0) { String unitName = c.getString(mUnitNameIndex); if (unitName != null) i.setUnitName(unitName); }
      if (mPriceIndex >= 0) i.setPrice(c.getLong(mPriceIndex));
      // price_type holds a PriceType ordinal, so 0 maps to the first constant; a stored value
      // outside the enum's range throws ArrayIndexOutOfBoundsException.
      if (mPriceTypeIndex >= 0) i.setPriceType(PriceType.values()[c.getInt(mPriceTypeIndex)]);
      if (mPriceNoVATIndex >= 0) i.setPriceWithoutVat(c.getLong(mPriceNoVATIndex));
      // Booleans are stored as integers and only exactly 1 counts as true, so 2 becomes false.
      if (mDefaultTaxRatesIndex >= 0) i.setDefaultTaxRates(c.getInt(mDefaultTaxRatesIndex) == 1);
      // cost and quantity are checked with isNull so a NULL column leaves the field unset instead
      // of being read as a number.
      if (mCostIndex >= 0 && !c.isNull(mCostIndex)) i.setCost(c.getLong(mCostIndex));
      if (mSkuIndex >= 0) { String sku = c.getString(mSkuIndex); if (sku != null) i.setSku(sku); }
      if (mItemGroupUuidIndex >= 0) {
        String id = c.getString(mItemGroupUuidIndex);
        // A null or empty group uuid means no group, so no Reference is created.
        if (!TextUtils.isEmpty(id)) {
          i.setItemGroup(new Reference().setId(id));
        }
      }
      if (mHiddenIndex >= 0) i.setHidden(c.getInt(mHiddenIndex) == 1);
      if (mIsRevenueIndex >= 0) i.setIsRevenue(c.getInt(mIsRevenueIndex) == 1);

      if (mQuantityIndex >= 0 && !c.isNull(mQuantityIndex)) {
        ItemStock itemStock = new ItemStock().setQuantity(c.getDouble(mQuantityIndex));
        i.setItemStock(itemStock);
      }

      if ( binder != null ) {
        // These lookups use the id copied from the uuid column, so without that column they are
        // made with a null id.
        i.setTaxRates(binder.getTaxRatesForItem(i.getId(), null));

        i.setModifierGroups(binder.getModifierGroupsForItem(i.getId(), null));

        i.setTags(binder.getTagsForItem(i.getId(), null));
      }

      if ( allCategories != null && allCategories.size() > 0) {
        List<Category> categories = new ArrayList<Category>();
        for (Category category : allCategories) {
          // Every category is scanned for every row; a category that lists the same item id twice
          // is added twice.
          for (String uuid : Utils.refListToStringIdList(category.getItems())) {
            if (uuid.equals(i.getId())) {
              categories.add(category);
            }
          }
        }
        i.setCategories(categories);
      }

      // Called after all setters and service lookups, so it covers every value set while building
      // the item.
      i.resetChangeLog();

      return i;
    }
  }

  /**
   * Turns option rows (_id, uuid, name, attribute_uuid) into Option objects that name their
   * attribute.
   */
  public static class OptionAdapter implements CursorObjectAdapter<Option> {
    @Override
    public String[] getProjection() {
      return new String[] {"_id", "uuid", "name", "attribute_uuid"};
    }

    @Override
    public Option getObjectFromCursor(Cursor c) throws Exception {
      // getColumnIndexOrThrow makes a missing uuid, name or attribute_uuid column throw
      // IllegalArgumentException, unlike ItemAdapter, which skips absent columns; the indexes are
      // looked up again on every row.
      return new Option()
          .setId(c.getString(c.getColumnIndexOrThrow("uuid")))
          .setName(c.getString(c.getColumnIndexOrThrow("name")))
          .setAttribute(new Reference().setId(c.getString(c.getColumnIndexOrThrow("attribute_uuid"))));
    }
  }
}
