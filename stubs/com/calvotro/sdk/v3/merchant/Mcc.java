// Stands in for the platform SDK: model Mcc, JSON-backed.
package com.calvotro.sdk.v3.merchant;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class Mcc extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Mcc> CREATOR = new Parcelable.Creator<Mcc>() {
    @Override
    public Mcc createFromParcel(Parcel in) {
      Mcc tmp = new Mcc(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Mcc.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Mcc[] newArray(int size) {
      return new Mcc[size];
    }
  };

  public static final JSONifiable.Creator<Mcc> JSON_CREATOR = new JSONifiable.Creator<Mcc>() {
    @Override
    public Mcc create(JSONObject jsonObject) {
      return new Mcc(jsonObject);
    }
  };

  private final GenericClient<Mcc> genClient = new GenericClient<Mcc>(this);

  public Mcc() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Mcc(JSONObject jsonObject) {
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
