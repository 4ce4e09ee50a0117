// Stands in for the platform SDK: model PhoneNumber, JSON-backed.
package com.calvotro.sdk.v3.customers;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class PhoneNumber extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<PhoneNumber> CREATOR = new Parcelable.Creator<PhoneNumber>() {
    @Override
    public PhoneNumber createFromParcel(Parcel in) {
      PhoneNumber tmp = new PhoneNumber(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(PhoneNumber.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public PhoneNumber[] newArray(int size) {
      return new PhoneNumber[size];
    }
  };

  public static final JSONifiable.Creator<PhoneNumber> JSON_CREATOR = new JSONifiable.Creator<PhoneNumber>() {
    @Override
    public PhoneNumber create(JSONObject jsonObject) {
      return new PhoneNumber(jsonObject);
    }
  };

  private final GenericClient<PhoneNumber> genClient = new GenericClient<PhoneNumber>(this);

  public PhoneNumber() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public PhoneNumber(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getPhoneNumber() {
    return genClient.extractOther("phoneNumber", String.class);
  }

  public PhoneNumber setPhoneNumber(String phoneNumber) {
    return genClient.setOther(phoneNumber, "phoneNumber");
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
