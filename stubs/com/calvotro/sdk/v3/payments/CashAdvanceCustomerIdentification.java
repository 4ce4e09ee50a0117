// Stands in for the platform SDK: model CashAdvanceCustomerIdentification, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class CashAdvanceCustomerIdentification extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<CashAdvanceCustomerIdentification> CREATOR = new Parcelable.Creator<CashAdvanceCustomerIdentification>() {
    @Override
    public CashAdvanceCustomerIdentification createFromParcel(Parcel in) {
      CashAdvanceCustomerIdentification tmp = new CashAdvanceCustomerIdentification(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(CashAdvanceCustomerIdentification.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public CashAdvanceCustomerIdentification[] newArray(int size) {
      return new CashAdvanceCustomerIdentification[size];
    }
  };

  public static final JSONifiable.Creator<CashAdvanceCustomerIdentification> JSON_CREATOR = new JSONifiable.Creator<CashAdvanceCustomerIdentification>() {
    @Override
    public CashAdvanceCustomerIdentification create(JSONObject jsonObject) {
      return new CashAdvanceCustomerIdentification(jsonObject);
    }
  };

  private final GenericClient<CashAdvanceCustomerIdentification> genClient = new GenericClient<CashAdvanceCustomerIdentification>(this);

  public CashAdvanceCustomerIdentification() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public CashAdvanceCustomerIdentification(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public IdType getIdType() {
    return genClient.extractEnum("idType", IdType.class);
  }

  public CashAdvanceCustomerIdentification setIdType(IdType idType) {
    return genClient.setOther(idType, "idType");
  }

  public String getSerialNumber() {
    return genClient.extractOther("serialNumber", String.class);
  }

  public CashAdvanceCustomerIdentification setSerialNumber(String serialNumber) {
    return genClient.setOther(serialNumber, "serialNumber");
  }

  public String getMaskedSerialNumber() {
    return genClient.extractOther("maskedSerialNumber", String.class);
  }

  public CashAdvanceCustomerIdentification setMaskedSerialNumber(String maskedSerialNumber) {
    return genClient.setOther(maskedSerialNumber, "maskedSerialNumber");
  }

  public String getEncryptedSerialNumber() {
    return genClient.extractOther("encryptedSerialNumber", String.class);
  }

  public CashAdvanceCustomerIdentification setEncryptedSerialNumber(String encryptedSerialNumber) {
    return genClient.setOther(encryptedSerialNumber, "encryptedSerialNumber");
  }

  public String getExpirationDate() {
    return genClient.extractOther("expirationDate", String.class);
  }

  public CashAdvanceCustomerIdentification setExpirationDate(String expirationDate) {
    return genClient.setOther(expirationDate, "expirationDate");
  }

  public String getIssuingState() {
    return genClient.extractOther("issuingState", String.class);
  }

  public CashAdvanceCustomerIdentification setIssuingState(String issuingState) {
    return genClient.setOther(issuingState, "issuingState");
  }

  public String getIssuingCountry() {
    return genClient.extractOther("issuingCountry", String.class);
  }

  public CashAdvanceCustomerIdentification setIssuingCountry(String issuingCountry) {
    return genClient.setOther(issuingCountry, "issuingCountry");
  }

  public String getCustomerName() {
    return genClient.extractOther("customerName", String.class);
  }

  public CashAdvanceCustomerIdentification setCustomerName(String customerName) {
    return genClient.setOther(customerName, "customerName");
  }

  public String getAddressStreet1() {
    return genClient.extractOther("addressStreet1", String.class);
  }

  public CashAdvanceCustomerIdentification setAddressStreet1(String addressStreet1) {
    return genClient.setOther(addressStreet1, "addressStreet1");
  }

  public String getAddressStreet2() {
    return genClient.extractOther("addressStreet2", String.class);
  }

  public CashAdvanceCustomerIdentification setAddressStreet2(String addressStreet2) {
    return genClient.setOther(addressStreet2, "addressStreet2");
  }

  public String getAddressCity() {
    return genClient.extractOther("addressCity", String.class);
  }

  public CashAdvanceCustomerIdentification setAddressCity(String addressCity) {
    return genClient.setOther(addressCity, "addressCity");
  }

  public String getAddressState() {
    return genClient.extractOther("addressState", String.class);
  }

  public CashAdvanceCustomerIdentification setAddressState(String addressState) {
    return genClient.setOther(addressState, "addressState");
  }

  public String getAddressZipCode() {
    return genClient.extractOther("addressZipCode", String.class);
  }

  public CashAdvanceCustomerIdentification setAddressZipCode(String addressZipCode) {
    return genClient.setOther(addressZipCode, "addressZipCode");
  }

  public String getAddressCountry() {
    return genClient.extractOther("addressCountry", String.class);
  }

  public CashAdvanceCustomerIdentification setAddressCountry(String addressCountry) {
    return genClient.setOther(addressCountry, "addressCountry");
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
