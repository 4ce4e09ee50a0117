// Stands in for the platform SDK: model App, JSON-backed.
package com.calvotro.sdk.v3.apps;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.base.Reference;

import org.json.JSONObject;

import java.util.List;

public class App extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
    @Override
    public App createFromParcel(Parcel in) {
      App tmp = new App(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(App.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public App[] newArray(int size) {
      return new App[size];
    }
  };

  public static final JSONifiable.Creator<App> JSON_CREATOR = new JSONifiable.Creator<App>() {
    @Override
    public App create(JSONObject jsonObject) {
      return new App(jsonObject);
    }
  };

  private final GenericClient<App> genClient = new GenericClient<App>(this);

  public App() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public App(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getEula() {
    return genClient.extractOther("eula", String.class);
  }

  public List<Reference> getLocales() {
    return genClient.extractListRecord("locales", Reference.JSON_CREATOR);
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
