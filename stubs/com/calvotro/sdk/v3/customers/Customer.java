// Stands in for the platform SDK: model Customer, JSON-backed.
package com.calvotro.sdk.v3.customers;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

import java.util.List;

public class Customer extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {
    @Override
    public Customer createFromParcel(Parcel in) {
      Customer tmp = new Customer(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Customer.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Customer[] newArray(int size) {
      return new Customer[size];
    }
  };

  public static final JSONifiable.Creator<Customer> JSON_CREATOR = new JSONifiable.Creator<Customer>() {
    @Override
    public Customer create(JSONObject jsonObject) {
      return new Customer(jsonObject);
    }
  };

  private final GenericClient<Customer> genClient = new GenericClient<Customer>(this);

  public Customer() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Customer(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public Customer setId(String id) {
    return genClient.setOther(id, "id");
  }

  public Customer setFirstName(String firstName) {
    return genClient.setOther(firstName, "firstName");
  }

  public Customer setLastName(String lastName) {
    return genClient.setOther(lastName, "lastName");
  }

  public Boolean getMarketingAllowed() {
    return genClient.extractOther("marketingAllowed", Boolean.class);
  }

  public Customer setMarketingAllowed(Boolean marketingAllowed) {
    return genClient.setOther(marketingAllowed, "marketingAllowed");
  }

  public Customer setAddresses(List<Address> addresses) {
    return genClient.setOther(addresses, "addresses");
  }

  public List<EmailAddress> getEmailAddresses() {
    return genClient.extractListRecord("emailAddresses", EmailAddress.JSON_CREATOR);
  }

  public Customer setEmailAddresses(List<EmailAddress> emailAddresses) {
    return genClient.setOther(emailAddresses, "emailAddresses");
  }

  public List<PhoneNumber> getPhoneNumbers() {
    return genClient.extractListRecord("phoneNumbers", PhoneNumber.JSON_CREATOR);
  }

  public Customer setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
    return genClient.setOther(phoneNumbers, "phoneNumbers");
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
