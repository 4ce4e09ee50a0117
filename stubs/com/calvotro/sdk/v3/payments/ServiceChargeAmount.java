// Stands in for the platform SDK: model ServiceChargeAmount, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

/**
 * Only id and amount are modelled in this stub. The SDK class also has the has, clear and
 * isNotNull methods for each field and a copy constructor, which are missing here.
 */
public class ServiceChargeAmount extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<ServiceChargeAmount> CREATOR = new Parcelable.Creator<ServiceChargeAmount>() {
    @Override
    public ServiceChargeAmount createFromParcel(Parcel in) {
      ServiceChargeAmount tmp = new ServiceChargeAmount(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(ServiceChargeAmount.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public ServiceChargeAmount[] newArray(int size) {
      return new ServiceChargeAmount[size];
    }
  };

  public static final JSONifiable.Creator<ServiceChargeAmount> JSON_CREATOR = new JSONifiable.Creator<ServiceChargeAmount>() {
    @Override
    public ServiceChargeAmount create(JSONObject jsonObject) {
      return new ServiceChargeAmount(jsonObject);
    }
  };

  private final GenericClient<ServiceChargeAmount> genClient = new GenericClient<ServiceChargeAmount>(this);

  public ServiceChargeAmount() {
  }

  public ServiceChargeAmount(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public ServiceChargeAmount setId(String id) {
    return genClient.setOther(id, "id");
  }

  public Long getAmount() {
    return genClient.extractOther("amount", Long.class);
  }

  public ServiceChargeAmount setAmount(Long amount) {
    return genClient.setOther(amount, "amount");
  }

  public boolean isNotNullAmount() {
    return genClient.isNotNull("amount");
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
