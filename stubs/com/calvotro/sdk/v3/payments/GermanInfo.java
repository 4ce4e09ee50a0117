// Stands in for the platform SDK: model GermanInfo, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class GermanInfo extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<GermanInfo> CREATOR = new Parcelable.Creator<GermanInfo>() {
    @Override
    public GermanInfo createFromParcel(Parcel in) {
      GermanInfo tmp = new GermanInfo(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(GermanInfo.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public GermanInfo[] newArray(int size) {
      return new GermanInfo[size];
    }
  };

  public static final JSONifiable.Creator<GermanInfo> JSON_CREATOR = new JSONifiable.Creator<GermanInfo>() {
    @Override
    public GermanInfo create(JSONObject jsonObject) {
      return new GermanInfo(jsonObject);
    }
  };

  private final GenericClient<GermanInfo> genClient = new GenericClient<GermanInfo>(this);

  public GermanInfo() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public GermanInfo(JSONObject jsonObject) {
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
