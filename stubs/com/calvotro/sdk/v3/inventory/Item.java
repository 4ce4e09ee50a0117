// Stands in for the platform SDK: model Item, JSON-backed.
package com.calvotro.sdk.v3.inventory;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.base.Reference;

import org.json.JSONObject;

import java.util.List;

public class Item extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
    @Override
    public Item createFromParcel(Parcel in) {
      Item tmp = new Item(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Item.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Item[] newArray(int size) {
      return new Item[size];
    }
  };

  public static final JSONifiable.Creator<Item> JSON_CREATOR = new JSONifiable.Creator<Item>() {
    @Override
    public Item create(JSONObject jsonObject) {
      return new Item(jsonObject);
    }
  };

  private final GenericClient<Item> genClient = new GenericClient<Item>(this);

  public Item() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Item(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  /** A copy of src's state. */
  public Item(Item src) {
    this();
    genClient.mergeChanges(src.genClient);
  }

  /** In-memory values that travel with this instance in a parcel but not in its JSON. */
  public Bundle getBundle() {
    return genClient.getBundle();
  }

  public void resetChangeLog() {
    genClient.resetChangeLog();
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public Item setId(String id) {
    return genClient.setOther(id, "id");
  }

  public void clearId() {
    genClient.clear("id");
  }

  public boolean isNotNullId() {
    return genClient.isNotNull("id");
  }

  public Boolean getHidden() {
    return genClient.extractOther("hidden", Boolean.class);
  }

  public Item setHidden(Boolean hidden) {
    return genClient.setOther(hidden, "hidden");
  }

  public boolean isNotNullHidden() {
    return genClient.isNotNull("hidden");
  }

  public Item setItemGroup(Reference itemGroup) {
    return genClient.setOther(itemGroup, "itemGroup");
  }

  public boolean isNotNullItemGroup() {
    return genClient.isNotNull("itemGroup");
  }

  public String getName() {
    return genClient.extractOther("name", String.class);
  }

  public Item setName(String name) {
    return genClient.setOther(name, "name");
  }

  public void clearName() {
    genClient.clear("name");
  }

  public boolean isNotNullName() {
    return genClient.isNotNull("name");
  }

  public String getAlternateName() {
    return genClient.extractOther("alternateName", String.class);
  }

  public Item setAlternateName(String alternateName) {
    return genClient.setOther(alternateName, "alternateName");
  }

  public boolean isNotNullAlternateName() {
    return genClient.isNotNull("alternateName");
  }

  public String getCode() {
    return genClient.extractOther("code", String.class);
  }

  public Item setCode(String code) {
    return genClient.setOther(code, "code");
  }

  public boolean isNotNullCode() {
    return genClient.isNotNull("code");
  }

  public String getSku() {
    return genClient.extractOther("sku", String.class);
  }

  public Item setSku(String sku) {
    return genClient.setOther(sku, "sku");
  }

  public void clearSku() {
    genClient.clear("sku");
  }

  public boolean isNotNullSku() {
    return genClient.isNotNull("sku");
  }

  public Long getPrice() {
    return genClient.extractOther("price", Long.class);
  }

  public Item setPrice(Long price) {
    return genClient.setOther(price, "price");
  }

  public boolean isNotNullPrice() {
    return genClient.isNotNull("price");
  }

  public PriceType getPriceType() {
    return genClient.extractEnum("priceType", PriceType.class);
  }

  public Item setPriceType(PriceType priceType) {
    return genClient.setOther(priceType, "priceType");
  }

  public boolean isNotNullPriceType() {
    return genClient.isNotNull("priceType");
  }

  public Boolean getDefaultTaxRates() {
    return genClient.extractOther("defaultTaxRates", Boolean.class);
  }

  public Item setDefaultTaxRates(Boolean defaultTaxRates) {
    return genClient.setOther(defaultTaxRates, "defaultTaxRates");
  }

  public boolean isNotNullDefaultTaxRates() {
    return genClient.isNotNull("defaultTaxRates");
  }

  public String getUnitName() {
    return genClient.extractOther("unitName", String.class);
  }

  public Item setUnitName(String unitName) {
    return genClient.setOther(unitName, "unitName");
  }

  public boolean isNotNullUnitName() {
    return genClient.isNotNull("unitName");
  }

  public Long getCost() {
    return genClient.extractOther("cost", Long.class);
  }

  public Item setCost(Long cost) {
    return genClient.setOther(cost, "cost");
  }

  public boolean isNotNullCost() {
    return genClient.isNotNull("cost");
  }

  public Boolean getIsRevenue() {
    return genClient.extractOther("isRevenue", Boolean.class);
  }

  public Item setIsRevenue(Boolean isRevenue) {
    return genClient.setOther(isRevenue, "isRevenue");
  }

  public boolean isNotNullIsRevenue() {
    return genClient.isNotNull("isRevenue");
  }

  public void clearStockCount() {
    genClient.clear("stockCount");
  }

  public Item setTaxRates(List<TaxRate> taxRates) {
    return genClient.setOther(taxRates, "taxRates");
  }

  public Item setModifierGroups(List<ModifierGroup> modifierGroups) {
    return genClient.setOther(modifierGroups, "modifierGroups");
  }

  public List<Category> getCategories() {
    return genClient.extractListRecord("categories", Category.JSON_CREATOR);
  }

  public Item setCategories(List<Category> categories) {
    return genClient.setOther(categories, "categories");
  }

  public Item setTags(List<Tag> tags) {
    return genClient.setOther(tags, "tags");
  }

  public ItemStock getItemStock() {
    return genClient.extractRecord("itemStock", ItemStock.JSON_CREATOR);
  }

  public Item setItemStock(ItemStock itemStock) {
    return genClient.setOther(itemStock, "itemStock");
  }

  public void clearItemStock() {
    genClient.clear("itemStock");
  }

  public boolean isNotNullItemStock() {
    return genClient.isNotNull("itemStock");
  }

  public Item setPriceWithoutVat(Long priceWithoutVat) {
    return genClient.setOther(priceWithoutVat, "priceWithoutVat");
  }

  @Override
  protected GenericClient getGenericClient() {
    return genClient;
  }

  @Override
  public JSONObject getJSONObject() {
    return genClient.getJSONObject();
  }
}
