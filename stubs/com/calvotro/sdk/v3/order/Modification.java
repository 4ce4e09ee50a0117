// Stands in for the platform SDK: model Modification, JSON-backed.
package com.calvotro.sdk.v3.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.inventory.Modifier;

import org.json.JSONObject;

public class Modification extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Modification> CREATOR = new Parcelable.Creator<Modification>() {
    @Override
    public Modification createFromParcel(Parcel in) {
      Modification tmp = new Modification(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Modification.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Modification[] newArray(int size) {
      return new Modification[size];
    }
  };

  public static final JSONifiable.Creator<Modification> JSON_CREATOR = new JSONifiable.Creator<Modification>() {
    @Override
    public Modification create(JSONObject jsonObject) {
      return new Modification(jsonObject);
    }
  };

  private final GenericClient<Modification> genClient = new GenericClient<Modification>(this);

  public Modification() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Modification(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getName() {
    return genClient.extractOther("name", String.class);
  }

  public Long getAmount() {
    return genClient.extractOther("amount", Long.class);
  }

  public boolean isNotNullAmount() {
    return genClient.isNotNull("amount");
  }

  public Modifier getModifier() {
    return genClient.extractRecord("modifier", Modifier.JSON_CREATOR);
  }

  public boolean isNotNullModifier() {
    return genClient.isNotNull("modifier");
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
