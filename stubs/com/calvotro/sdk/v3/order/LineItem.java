// Stands in for the platform SDK: model LineItem, JSON-backed.
package com.calvotro.sdk.v3.order;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.base.Reference;
import com.calvotro.sdk.v3.inventory.TaxRate;
import com.calvotro.sdk.v3.payments.LineItemPayment;

import org.json.JSONObject;

import java.util.List;

public class LineItem extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<LineItem> CREATOR = new Parcelable.Creator<LineItem>() {
    @Override
    public LineItem createFromParcel(Parcel in) {
      LineItem tmp = new LineItem(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(LineItem.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public LineItem[] newArray(int size) {
      return new LineItem[size];
    }
  };

  public static final JSONifiable.Creator<LineItem> JSON_CREATOR = new JSONifiable.Creator<LineItem>() {
    @Override
    public LineItem create(JSONObject jsonObject) {
      return new LineItem(jsonObject);
    }
  };

  private final GenericClient<LineItem> genClient = new GenericClient<LineItem>(this);

  public LineItem() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public LineItem(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  /** A copy of src's state. */
  public LineItem(LineItem src) {
    this();
    genClient.mergeChanges(src.genClient);
  }

  /** In-memory values that travel with this instance in a parcel but not in its JSON. */
  public Bundle getBundle() {
    return genClient.getBundle();
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public Reference getItem() {
    return genClient.extractRecord("item", Reference.JSON_CREATOR);
  }

  public boolean isNotNullItem() {
    return genClient.isNotNull("item");
  }

  public String getName() {
    return genClient.extractOther("name", String.class);
  }

  public LineItem setName(String name) {
    return genClient.setOther(name, "name");
  }

  public LineItem setAlternateName(String alternateName) {
    return genClient.setOther(alternateName, "alternateName");
  }

  public Long getPrice() {
    return genClient.extractOther("price", Long.class);
  }

  public LineItem setPrice(Long price) {
    return genClient.setOther(price, "price");
  }

  public Integer getUnitQty() {
    return genClient.extractOther("unitQty", Integer.class);
  }

  public String getUnitName() {
    return genClient.extractOther("unitName", String.class);
  }

  public String getNote() {
    return genClient.extractOther("note", String.class);
  }

  public Boolean getPrinted() {
    return genClient.extractOther("printed", Boolean.class);
  }

  public LineItem setPrinted(Boolean printed) {
    return genClient.setOther(printed, "printed");
  }

  public Boolean getExchanged() {
    return genClient.extractOther("exchanged", Boolean.class);
  }

  public boolean isNotNullExchanged() {
    return genClient.isNotNull("exchanged");
  }

  public Boolean getRefunded() {
    return genClient.extractOther("refunded", Boolean.class);
  }

  public boolean isNotNullRefunded() {
    return genClient.isNotNull("refunded");
  }

  public String getBinName() {
    return genClient.extractOther("binName", String.class);
  }

  public String getUserData() {
    return genClient.extractOther("userData", String.class);
  }

  public List<Discount> getDiscounts() {
    return genClient.extractListRecord("discounts", Discount.JSON_CREATOR);
  }

  public boolean isNotNullDiscounts() {
    return genClient.isNotNull("discounts");
  }

  public boolean isNotEmptyDiscounts() {
    return genClient.isNotEmpty("discounts");
  }

  public List<Modification> getModifications() {
    return genClient.extractListRecord("modifications", Modification.JSON_CREATOR);
  }

  public boolean isNotNullModifications() {
    return genClient.isNotNull("modifications");
  }

  public boolean isNotEmptyModifications() {
    return genClient.isNotEmpty("modifications");
  }

  public List<TaxRate> getTaxRates() {
    return genClient.extractListRecord("taxRates", TaxRate.JSON_CREATOR);
  }

  public LineItem setTaxRates(List<TaxRate> taxRates) {
    return genClient.setOther(taxRates, "taxRates");
  }

  public boolean isNotNullTaxRates() {
    return genClient.isNotNull("taxRates");
  }

  public List<LineItemPayment> getPayments() {
    return genClient.extractListRecord("payments", LineItemPayment.JSON_CREATOR);
  }

  public LineItem setPayments(List<LineItemPayment> payments) {
    return genClient.setOther(payments, "payments");
  }

  public boolean isNotEmptyPayments() {
    return genClient.isNotEmpty("payments");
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
