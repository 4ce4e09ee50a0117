// Stands in for the platform SDK: model TipSuggestion, JSON-backed.
package com.calvotro.sdk.v3.merchant;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class TipSuggestion extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<TipSuggestion> CREATOR = new Parcelable.Creator<TipSuggestion>() {
    @Override
    public TipSuggestion createFromParcel(Parcel in) {
      TipSuggestion tmp = new TipSuggestion(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(TipSuggestion.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public TipSuggestion[] newArray(int size) {
      return new TipSuggestion[size];
    }
  };

  public static final JSONifiable.Creator<TipSuggestion> JSON_CREATOR = new JSONifiable.Creator<TipSuggestion>() {
    @Override
    public TipSuggestion create(JSONObject jsonObject) {
      return new TipSuggestion(jsonObject);
    }
  };

  private final GenericClient<TipSuggestion> genClient = new GenericClient<TipSuggestion>(this);

  public TipSuggestion() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public TipSuggestion(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public TipSuggestion setId(String id) {
    return genClient.setOther(id, "id");
  }

  public TipSuggestion setName(String name) {
    return genClient.setOther(name, "name");
  }

  public TipSuggestion setPercentage(Long percentage) {
    return genClient.setOther(percentage, "percentage");
  }

  public TipSuggestion setIsEnabled(Boolean isEnabled) {
    return genClient.setOther(isEnabled, "isEnabled");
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
