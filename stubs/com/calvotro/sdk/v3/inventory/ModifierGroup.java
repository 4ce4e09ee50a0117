// Stands in for the platform SDK: model ModifierGroup, JSON-backed.
package com.calvotro.sdk.v3.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class ModifierGroup extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<ModifierGroup> CREATOR = new Parcelable.Creator<ModifierGroup>() {
    @Override
    public ModifierGroup createFromParcel(Parcel in) {
      ModifierGroup tmp = new ModifierGroup(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(ModifierGroup.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public ModifierGroup[] newArray(int size) {
      return new ModifierGroup[size];
    }
  };

  public static final JSONifiable.Creator<ModifierGroup> JSON_CREATOR = new JSONifiable.Creator<ModifierGroup>() {
    @Override
    public ModifierGroup create(JSONObject jsonObject) {
      return new ModifierGroup(jsonObject);
    }
  };

  private final GenericClient<ModifierGroup> genClient = new GenericClient<ModifierGroup>(this);

  public ModifierGroup() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public ModifierGroup(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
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
