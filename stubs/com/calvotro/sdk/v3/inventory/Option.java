// Stands in for the platform SDK: model Option, JSON-backed.
package com.calvotro.sdk.v3.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.base.Reference;

import org.json.JSONObject;

public class Option extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Option> CREATOR = new Parcelable.Creator<Option>() {
    @Override
    public Option createFromParcel(Parcel in) {
      Option tmp = new Option(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Option.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Option[] newArray(int size) {
      return new Option[size];
    }
  };

  public static final JSONifiable.Creator<Option> JSON_CREATOR = new JSONifiable.Creator<Option>() {
    @Override
    public Option create(JSONObject jsonObject) {
      return new Option(jsonObject);
    }
  };

  private final GenericClient<Option> genClient = new GenericClient<Option>(this);

  public Option() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Option(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public Option setId(String id) {
    return genClient.setOther(id, "id");
  }

  public String getName() {
    return genClient.extractOther("name", String.class);
  }

  public Option setName(String name) {
    return genClient.setOther(name, "name");
  }

  public Reference getAttribute() {
    return genClient.extractRecord("attribute", Reference.JSON_CREATOR);
  }

  public Option setAttribute(Reference attribute) {
    return genClient.setOther(attribute, "attribute");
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
