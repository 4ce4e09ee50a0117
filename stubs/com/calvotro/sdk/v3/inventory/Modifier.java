// Stands in for the platform SDK: model Modifier, JSON-backed.
package com.calvotro.sdk.v3.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class Modifier extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Modifier> CREATOR = new Parcelable.Creator<Modifier>() {
    @Override
    public Modifier createFromParcel(Parcel in) {
      Modifier tmp = new Modifier(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Modifier.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Modifier[] newArray(int size) {
      return new Modifier[size];
    }
  };

  public static final JSONifiable.Creator<Modifier> JSON_CREATOR = new JSONifiable.Creator<Modifier>() {
    @Override
    public Modifier create(JSONObject jsonObject) {
      return new Modifier(jsonObject);
    }
  };

  private final GenericClient<Modifier> genClient = new GenericClient<Modifier>(this);

  public Modifier() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Modifier(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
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
