// Stands in for the platform SDK: model ItemStock, JSON-backed.
package com.calvotro.sdk.v3.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class ItemStock extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<ItemStock> CREATOR = new Parcelable.Creator<ItemStock>() {
    @Override
    public ItemStock createFromParcel(Parcel in) {
      ItemStock tmp = new ItemStock(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(ItemStock.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public ItemStock[] newArray(int size) {
      return new ItemStock[size];
    }
  };

  public static final JSONifiable.Creator<ItemStock> JSON_CREATOR = new JSONifiable.Creator<ItemStock>() {
    @Override
    public ItemStock create(JSONObject jsonObject) {
      return new ItemStock(jsonObject);
    }
  };

  private final GenericClient<ItemStock> genClient = new GenericClient<ItemStock>(this);

  public ItemStock() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public ItemStock(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public Double getQuantity() {
    return genClient.extractOther("quantity", Double.class);
  }

  public ItemStock setQuantity(Double quantity) {
    return genClient.setOther(quantity, "quantity");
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
