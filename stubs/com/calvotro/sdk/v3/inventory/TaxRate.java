// Stands in for the platform SDK: model TaxRate, JSON-backed.
package com.calvotro.sdk.v3.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class TaxRate extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<TaxRate> CREATOR = new Parcelable.Creator<TaxRate>() {
    @Override
    public TaxRate createFromParcel(Parcel in) {
      TaxRate tmp = new TaxRate(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(TaxRate.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public TaxRate[] newArray(int size) {
      return new TaxRate[size];
    }
  };

  public static final JSONifiable.Creator<TaxRate> JSON_CREATOR = new JSONifiable.Creator<TaxRate>() {
    @Override
    public TaxRate create(JSONObject jsonObject) {
      return new TaxRate(jsonObject);
    }
  };

  private final GenericClient<TaxRate> genClient = new GenericClient<TaxRate>(this);

  public TaxRate() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public TaxRate(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public TaxRate setId(String id) {
    return genClient.setOther(id, "id");
  }

  public String getName() {
    return genClient.extractOther("name", String.class);
  }

  public TaxRate setName(String name) {
    return genClient.setOther(name, "name");
  }

  public Long getRate() {
    return genClient.extractOther("rate", Long.class);
  }

  public TaxRate setRate(Long rate) {
    return genClient.setOther(rate, "rate");
  }

  public Boolean getIsDefault() {
    return genClient.extractOther("isDefault", Boolean.class);
  }

  public TaxRate setIsDefault(Boolean isDefault) {
    return genClient.setOther(isDefault, "isDefault");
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
