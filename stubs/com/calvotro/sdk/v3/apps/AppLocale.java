// Stands in for the platform SDK: model AppLocale, JSON-backed.
package com.calvotro.sdk.v3.apps;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class AppLocale extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<AppLocale> CREATOR = new Parcelable.Creator<AppLocale>() {
    @Override
    public AppLocale createFromParcel(Parcel in) {
      AppLocale tmp = new AppLocale(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(AppLocale.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public AppLocale[] newArray(int size) {
      return new AppLocale[size];
    }
  };

  public static final JSONifiable.Creator<AppLocale> JSON_CREATOR = new JSONifiable.Creator<AppLocale>() {
    @Override
    public AppLocale create(JSONObject jsonObject) {
      return new AppLocale(jsonObject);
    }
  };

  private final GenericClient<AppLocale> genClient = new GenericClient<AppLocale>(this);

  public AppLocale() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public AppLocale(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getEula() {
    return genClient.extractOther("eula", String.class);
  }

  public String getLocale() {
    return genClient.extractOther("locale", String.class);
  }

  public String getPrivacyPolicy() {
    return genClient.extractOther("privacyPolicy", String.class);
  }

  public String getSupportUrl() {
    return genClient.extractOther("supportUrl", String.class);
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
