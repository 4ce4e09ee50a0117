// Stands in for the platform SDK: model ItemGroup, JSON-backed.
package com.calvotro.sdk.v3.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class ItemGroup extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<ItemGroup> CREATOR = new Parcelable.Creator<ItemGroup>() {
    @Override
    public ItemGroup createFromParcel(Parcel in) {
      ItemGroup tmp = new ItemGroup(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(ItemGroup.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public ItemGroup[] newArray(int size) {
      return new ItemGroup[size];
    }
  };

  public static final JSONifiable.Creator<ItemGroup> JSON_CREATOR = new JSONifiable.Creator<ItemGroup>() {
    @Override
    public ItemGroup create(JSONObject jsonObject) {
      return new ItemGroup(jsonObject);
    }
  };

  private final GenericClient<ItemGroup> genClient = new GenericClient<ItemGroup>(this);

  public ItemGroup() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public ItemGroup(JSONObject jsonObject) {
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
