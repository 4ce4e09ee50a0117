// Stands in for the platform SDK: model DCCInfo, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class DCCInfo extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<DCCInfo> CREATOR = new Parcelable.Creator<DCCInfo>() {
    @Override
    public DCCInfo createFromParcel(Parcel in) {
      DCCInfo tmp = new DCCInfo(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(DCCInfo.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public DCCInfo[] newArray(int size) {
      return new DCCInfo[size];
    }
  };

  public static final JSONifiable.Creator<DCCInfo> JSON_CREATOR = new JSONifiable.Creator<DCCInfo>() {
    @Override
    public DCCInfo create(JSONObject jsonObject) {
      return new DCCInfo(jsonObject);
    }
  };

  private final GenericClient<DCCInfo> genClient = new GenericClient<DCCInfo>(this);

  public DCCInfo() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public DCCInfo(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public DCCInfo setInquiryRateId(Long inquiryRateId) {
    return genClient.setOther(inquiryRateId, "inquiryRateId");
  }

  public Boolean getDccApplied() {
    return genClient.extractOther("dccApplied", Boolean.class);
  }

  public DCCInfo setDccApplied(Boolean dccApplied) {
    return genClient.setOther(dccApplied, "dccApplied");
  }

  public String getForeignCurrencyCode() {
    return genClient.extractOther("foreignCurrencyCode", String.class);
  }

  public DCCInfo setForeignCurrencyCode(String foreignCurrencyCode) {
    return genClient.setOther(foreignCurrencyCode, "foreignCurrencyCode");
  }

  public Long getForeignAmount() {
    return genClient.extractOther("foreignAmount", Long.class);
  }

  public DCCInfo setForeignAmount(Long foreignAmount) {
    return genClient.setOther(foreignAmount, "foreignAmount");
  }

  public Double getExchangeRate() {
    return genClient.extractOther("exchangeRate", Double.class);
  }

  public DCCInfo setExchangeRate(Double exchangeRate) {
    return genClient.setOther(exchangeRate, "exchangeRate");
  }

  public String getMarginRatePercentage() {
    return genClient.extractOther("marginRatePercentage", String.class);
  }

  public DCCInfo setMarginRatePercentage(String marginRatePercentage) {
    return genClient.setOther(marginRatePercentage, "marginRatePercentage");
  }

  public String getExchangeRateSourceName() {
    return genClient.extractOther("exchangeRateSourceName", String.class);
  }

  public DCCInfo setExchangeRateSourceName(String exchangeRateSourceName) {
    return genClient.setOther(exchangeRateSourceName, "exchangeRateSourceName");
  }

  public Long getExchangeRateSourceTimeStamp() {
    return genClient.extractOther("exchangeRateSourceTimeStamp", Long.class);
  }

  public DCCInfo setExchangeRateSourceTimeStamp(Long exchangeRateSourceTimeStamp) {
    return genClient.setOther(exchangeRateSourceTimeStamp, "exchangeRateSourceTimeStamp");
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
