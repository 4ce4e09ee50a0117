// Stands in for the platform SDK: model Discount, JSON-backed.
package com.calvotro.sdk.v3.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class Discount extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {
    @Override
    public Discount createFromParcel(Parcel in) {
      Discount tmp = new Discount(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Discount.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Discount[] newArray(int size) {
      return new Discount[size];
    }
  };

  public static final JSONifiable.Creator<Discount> JSON_CREATOR = new JSONifiable.Creator<Discount>() {
    @Override
    public Discount create(JSONObject jsonObject) {
      return new Discount(jsonObject);
    }
  };

  private final GenericClient<Discount> genClient = new GenericClient<Discount>(this);

  public Discount() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Discount(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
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
