// Stands in for the platform SDK: model Address, JSON-backed.
package com.calvotro.sdk.v3.customers;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class Address extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
    @Override
    public Address createFromParcel(Parcel in) {
      Address tmp = new Address(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Address.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Address[] newArray(int size) {
      return new Address[size];
    }
  };

  public static final JSONifiable.Creator<Address> JSON_CREATOR = new JSONifiable.Creator<Address>() {
    @Override
    public Address create(JSONObject jsonObject) {
      return new Address(jsonObject);
    }
  };

  private final GenericClient<Address> genClient = new GenericClient<Address>(this);

  public Address() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Address(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public Address setAddress1(String address1) {
    return genClient.setOther(address1, "address1");
  }

  public Address setAddress2(String address2) {
    return genClient.setOther(address2, "address2");
  }

  public Address setAddress3(String address3) {
    return genClient.setOther(address3, "address3");
  }

  public Address setCity(String city) {
    return genClient.setOther(city, "city");
  }

  public Address setCountry(String country) {
    return genClient.setOther(country, "country");
  }

  public Address setState(String state) {
    return genClient.setOther(state, "state");
  }

  public Address setZip(String zip) {
    return genClient.setOther(zip, "zip");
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
