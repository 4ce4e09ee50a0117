// Stands in for the platform SDK: model Merchant, JSON-backed.
package com.calvotro.sdk.v3.merchant;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Merchant extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Merchant> CREATOR = new Parcelable.Creator<Merchant>() {
    @Override
    public Merchant createFromParcel(Parcel in) {
      Merchant tmp = new Merchant(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Merchant.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Merchant[] newArray(int size) {
      return new Merchant[size];
    }
  };

  public static final JSONifiable.Creator<Merchant> JSON_CREATOR = new JSONifiable.Creator<Merchant>() {
    @Override
    public Merchant create(JSONObject jsonObject) {
      return new Merchant(jsonObject);
    }
  };

  private final GenericClient<Merchant> genClient = new GenericClient<Merchant>(this);

  public Merchant() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Merchant(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  /** Parses the given JSON text as this instance's state. */
  public Merchant(String json) {
    this();
    try {
      genClient.setJsonObject(new JSONObject(json));
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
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
