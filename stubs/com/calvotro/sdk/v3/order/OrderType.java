// Stands in for the platform SDK: model OrderType, JSON-backed.
package com.calvotro.sdk.v3.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class OrderType extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<OrderType> CREATOR = new Parcelable.Creator<OrderType>() {
    @Override
    public OrderType createFromParcel(Parcel in) {
      OrderType tmp = new OrderType(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(OrderType.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public OrderType[] newArray(int size) {
      return new OrderType[size];
    }
  };

  public static final JSONifiable.Creator<OrderType> JSON_CREATOR = new JSONifiable.Creator<OrderType>() {
    @Override
    public OrderType create(JSONObject jsonObject) {
      return new OrderType(jsonObject);
    }
  };

  private final GenericClient<OrderType> genClient = new GenericClient<OrderType>(this);

  public OrderType() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public OrderType(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public OrderType setId(String id) {
    return genClient.setOther(id, "id");
  }

  public OrderType setLabelKey(String labelKey) {
    return genClient.setOther(labelKey, "labelKey");
  }

  public String getLabel() {
    return genClient.extractOther("label", String.class);
  }

  public OrderType setLabel(String label) {
    return genClient.setOther(label, "label");
  }

  public OrderType setTaxable(Boolean taxable) {
    return genClient.setOther(taxable, "taxable");
  }

  public OrderType setIsDefault(Boolean isDefault) {
    return genClient.setOther(isDefault, "isDefault");
  }

  public OrderType setIsDeleted(Boolean isDeleted) {
    return genClient.setOther(isDeleted, "isDeleted");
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
