// Stands in for the platform SDK: model Reference, JSON-backed.
package com.calvotro.sdk.v3.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class Reference extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Reference> CREATOR = new Parcelable.Creator<Reference>() {
    @Override
    public Reference createFromParcel(Parcel in) {
      Reference tmp = new Reference(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Reference.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Reference[] newArray(int size) {
      return new Reference[size];
    }
  };

  public static final JSONifiable.Creator<Reference> JSON_CREATOR = new JSONifiable.Creator<Reference>() {
    @Override
    public Reference create(JSONObject jsonObject) {
      return new Reference(jsonObject);
    }
  };

  private final GenericClient<Reference> genClient = new GenericClient<Reference>(this);

  public Reference() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Reference(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public Reference setId(String id) {
    return genClient.setOther(id, "id");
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
