// Stands in for the platform SDK: model Setting, JSON-backed.
package com.calvotro.sdk.v3.merchant;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.base.Reference;

import org.json.JSONObject;

public class Setting extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Setting> CREATOR = new Parcelable.Creator<Setting>() {
    @Override
    public Setting createFromParcel(Parcel in) {
      Setting tmp = new Setting(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Setting.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Setting[] newArray(int size) {
      return new Setting[size];
    }
  };

  public static final JSONifiable.Creator<Setting> JSON_CREATOR = new JSONifiable.Creator<Setting>() {
    @Override
    public Setting create(JSONObject jsonObject) {
      return new Setting(jsonObject);
    }
  };

  private final GenericClient<Setting> genClient = new GenericClient<Setting>(this);

  public Setting() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Setting(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getName() {
    return genClient.extractOther("name", String.class);
  }

  public Setting setName(String name) {
    return genClient.setOther(name, "name");
  }

  public String getValue() {
    return genClient.extractOther("value", String.class);
  }

  public Setting setValue(String value) {
    return genClient.setOther(value, "value");
  }

  public Setting setMerchantRef(Reference merchantRef) {
    return genClient.setOther(merchantRef, "merchantRef");
  }

  public Setting setDevice(Reference device) {
    return genClient.setOther(device, "device");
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
