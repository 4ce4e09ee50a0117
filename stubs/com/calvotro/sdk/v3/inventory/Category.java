// Stands in for the platform SDK: model Category, JSON-backed.
package com.calvotro.sdk.v3.inventory;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.base.Reference;

import org.json.JSONObject;

import java.util.List;

public class Category extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
    @Override
    public Category createFromParcel(Parcel in) {
      Category tmp = new Category(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Category.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Category[] newArray(int size) {
      return new Category[size];
    }
  };

  public static final JSONifiable.Creator<Category> JSON_CREATOR = new JSONifiable.Creator<Category>() {
    @Override
    public Category create(JSONObject jsonObject) {
      return new Category(jsonObject);
    }
  };

  private final GenericClient<Category> genClient = new GenericClient<Category>(this);

  public Category() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Category(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public String getName() {
    return genClient.extractOther("name", String.class);
  }

  public List<Reference> getItems() {
    return genClient.extractListRecord("items", Reference.JSON_CREATOR);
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
