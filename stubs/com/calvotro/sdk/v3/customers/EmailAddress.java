// Stands in for the platform SDK: model EmailAddress, JSON-backed.
package com.calvotro.sdk.v3.customers;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class EmailAddress extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<EmailAddress> CREATOR = new Parcelable.Creator<EmailAddress>() {
    @Override
    public EmailAddress createFromParcel(Parcel in) {
      EmailAddress tmp = new EmailAddress(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(EmailAddress.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public EmailAddress[] newArray(int size) {
      return new EmailAddress[size];
    }
  };

  public static final JSONifiable.Creator<EmailAddress> JSON_CREATOR = new JSONifiable.Creator<EmailAddress>() {
    @Override
    public EmailAddress create(JSONObject jsonObject) {
      return new EmailAddress(jsonObject);
    }
  };

  private final GenericClient<EmailAddress> genClient = new GenericClient<EmailAddress>(this);

  public EmailAddress() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public EmailAddress(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getEmailAddress() {
    return genClient.extractOther("emailAddress", String.class);
  }

  public EmailAddress setEmailAddress(String emailAddress) {
    return genClient.setOther(emailAddress, "emailAddress");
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
