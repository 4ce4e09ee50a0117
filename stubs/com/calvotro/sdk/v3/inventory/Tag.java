// Stands in for the platform SDK: model Tag, JSON-backed.
package com.calvotro.sdk.v3.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class Tag extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
    @Override
    public Tag createFromParcel(Parcel in) {
      Tag tmp = new Tag(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Tag.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Tag[] newArray(int size) {
      return new Tag[size];
    }
  };

  public static final JSONifiable.Creator<Tag> JSON_CREATOR = new JSONifiable.Creator<Tag>() {
    @Override
    public Tag create(JSONObject jsonObject) {
      return new Tag(jsonObject);
    }
  };

  private final GenericClient<Tag> genClient = new GenericClient<Tag>(this);

  public Tag() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Tag(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getName() {
    return genClient.extractOther("name", String.class);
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
