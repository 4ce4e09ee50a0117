// Stands in for the platform SDK: model ServiceCharge, JSON-backed.
package com.calvotro.sdk.v3.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class ServiceCharge extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<ServiceCharge> CREATOR = new Parcelable.Creator<ServiceCharge>() {
    @Override
    public ServiceCharge createFromParcel(Parcel in) {
      ServiceCharge tmp = new ServiceCharge(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(ServiceCharge.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public ServiceCharge[] newArray(int size) {
      return new ServiceCharge[size];
    }
  };

  public static final JSONifiable.Creator<ServiceCharge> JSON_CREATOR = new JSONifiable.Creator<ServiceCharge>() {
    @Override
    public ServiceCharge create(JSONObject jsonObject) {
      return new ServiceCharge(jsonObject);
    }
  };

  private final GenericClient<ServiceCharge> genClient = new GenericClient<ServiceCharge>(this);

  public ServiceCharge() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public ServiceCharge(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public ServiceCharge setId(String id) {
    return genClient.setOther(id, "id");
  }

  public String getName() {
    return genClient.extractOther("name", String.class);
  }

  public ServiceCharge setName(String name) {
    return genClient.setOther(name, "name");
  }

  public Boolean getEnabled() {
    return genClient.extractOther("enabled", Boolean.class);
  }

  public ServiceCharge setEnabled(Boolean enabled) {
    return genClient.setOther(enabled, "enabled");
  }

  public Long getPercentage() {
    return genClient.extractOther("percentage", Long.class);
  }

  public ServiceCharge setPercentage(Long percentage) {
    return genClient.setOther(percentage, "percentage");
  }

  public Long getPercentageDecimal() {
    return genClient.extractOther("percentageDecimal", Long.class);
  }

  public ServiceCharge setPercentageDecimal(Long percentageDecimal) {
    return genClient.setOther(percentageDecimal, "percentageDecimal");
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
