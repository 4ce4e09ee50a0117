// Stands in for the platform SDK: model PaymentTaxRate, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class PaymentTaxRate extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<PaymentTaxRate> CREATOR = new Parcelable.Creator<PaymentTaxRate>() {
    @Override
    public PaymentTaxRate createFromParcel(Parcel in) {
      PaymentTaxRate tmp = new PaymentTaxRate(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(PaymentTaxRate.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public PaymentTaxRate[] newArray(int size) {
      return new PaymentTaxRate[size];
    }
  };

  public static final JSONifiable.Creator<PaymentTaxRate> JSON_CREATOR = new JSONifiable.Creator<PaymentTaxRate>() {
    @Override
    public PaymentTaxRate create(JSONObject jsonObject) {
      return new PaymentTaxRate(jsonObject);
    }
  };

  private final GenericClient<PaymentTaxRate> genClient = new GenericClient<PaymentTaxRate>(this);

  public PaymentTaxRate() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public PaymentTaxRate(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public PaymentTaxRate setId(String id) {
    return genClient.setOther(id, "id");
  }

  public String getName() {
    return genClient.extractOther("name", String.class);
  }

  public PaymentTaxRate setName(String name) {
    return genClient.setOther(name, "name");
  }

  public Long getRate() {
    return genClient.extractOther("rate", Long.class);
  }

  public PaymentTaxRate setRate(Long rate) {
    return genClient.setOther(rate, "rate");
  }

  public Boolean getIsVat() {
    return genClient.extractOther("isVat", Boolean.class);
  }

  public PaymentTaxRate setIsVat(Boolean isVat) {
    return genClient.setOther(isVat, "isVat");
  }

  public boolean isNotNullIsVat() {
    return genClient.isNotNull("isVat");
  }

  public Long getTaxableAmount() {
    return genClient.extractOther("taxableAmount", Long.class);
  }

  public PaymentTaxRate setTaxableAmount(Long taxableAmount) {
    return genClient.setOther(taxableAmount, "taxableAmount");
  }

  public Long getTaxAmount() {
    return genClient.extractOther("taxAmount", Long.class);
  }

  public PaymentTaxRate setTaxAmount(Long taxAmount) {
    return genClient.setOther(taxAmount, "taxAmount");
  }

  public boolean isNotNullTaxAmount() {
    return genClient.isNotNull("taxAmount");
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
