// Stands in for the platform SDK: model TaxableAmountRate, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

/**
 * Most fields have only a getter and setter in this stub. The SDK class also has the has, clear
 * and isNotNull methods for each field and a copy constructor.
 */
public class TaxableAmountRate extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<TaxableAmountRate> CREATOR = new Parcelable.Creator<TaxableAmountRate>() {
    @Override
    public TaxableAmountRate createFromParcel(Parcel in) {
      TaxableAmountRate tmp = new TaxableAmountRate(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(TaxableAmountRate.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public TaxableAmountRate[] newArray(int size) {
      return new TaxableAmountRate[size];
    }
  };

  public static final JSONifiable.Creator<TaxableAmountRate> JSON_CREATOR = new JSONifiable.Creator<TaxableAmountRate>() {
    @Override
    public TaxableAmountRate create(JSONObject jsonObject) {
      return new TaxableAmountRate(jsonObject);
    }
  };

  private final GenericClient<TaxableAmountRate> genClient = new GenericClient<TaxableAmountRate>(this);

  public TaxableAmountRate() {
  }

  public TaxableAmountRate(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public TaxableAmountRate setId(String id) {
    return genClient.setOther(id, "id");
  }

  /**
   * The SDK class pairs this setter with getName. This stub has no getName, so a name set here can
   * be read back only through getJSONObject.
   */
  public TaxableAmountRate setName(String name) {
    return genClient.setOther(name, "name");
  }

  public Long getTaxableAmount() {
    return genClient.extractOther("taxableAmount", Long.class);
  }

  public TaxableAmountRate setTaxableAmount(Long taxableAmount) {
    return genClient.setOther(taxableAmount, "taxableAmount");
  }

  public Long getRate() {
    return genClient.extractOther("rate", Long.class);
  }

  public TaxableAmountRate setRate(Long rate) {
    return genClient.setOther(rate, "rate");
  }

  public Boolean getIsVat() {
    return genClient.extractOther("isVat", Boolean.class);
  }

  public TaxableAmountRate setIsVat(Boolean isVat) {
    return genClient.setOther(isVat, "isVat");
  }

  public boolean isNotNullIsVat() {
    return genClient.isNotNull("isVat");
  }

  public Long getTaxAmount() {
    return genClient.extractOther("taxAmount", Long.class);
  }

  public TaxableAmountRate setTaxAmount(Long taxAmount) {
    return genClient.setOther(taxAmount, "taxAmount");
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
