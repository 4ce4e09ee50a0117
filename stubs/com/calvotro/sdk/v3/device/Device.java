// Stands in for the platform SDK: model Device, JSON-backed.
package com.calvotro.sdk.v3.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class Device extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
    @Override
    public Device createFromParcel(Parcel in) {
      Device tmp = new Device(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(Device.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public Device[] newArray(int size) {
      return new Device[size];
    }
  };

  public static final JSONifiable.Creator<Device> JSON_CREATOR = new JSONifiable.Creator<Device>() {
    @Override
    public Device create(JSONObject jsonObject) {
      return new Device(jsonObject);
    }
  };

  private final GenericClient<Device> genClient = new GenericClient<Device>(this);

  public Device() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public Device(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public String getSerial() {
    return genClient.extractOther("serial", String.class);
  }

  public Device setPinDisabled(Boolean pinDisabled) {
    return genClient.setOther(pinDisabled, "pinDisabled");
  }

  public Boolean getOfflinePayments() {
    return genClient.extractOther("offlinePayments", Boolean.class);
  }

  public Device setOfflinePayments(Boolean offlinePayments) {
    return genClient.setOther(offlinePayments, "offlinePayments");
  }

  public Boolean getOfflinePaymentsAll() {
    return genClient.extractOther("offlinePaymentsAll", Boolean.class);
  }

  public Device setOfflinePaymentsAll(Boolean offlinePaymentsAll) {
    return genClient.setOther(offlinePaymentsAll, "offlinePaymentsAll");
  }

  public Long getOfflinePaymentsLimit() {
    return genClient.extractOther("offlinePaymentsLimit", Long.class);
  }

  public Device setOfflinePaymentsLimit(Long offlinePaymentsLimit) {
    return genClient.setOther(offlinePaymentsLimit, "offlinePaymentsLimit");
  }

  public Long getOfflinePaymentsPromptThreshold() {
    return genClient.extractOther("offlinePaymentsPromptThreshold", Long.class);
  }

  public Device setOfflinePaymentsPromptThreshold(Long offlinePaymentsPromptThreshold) {
    return genClient.setOther(offlinePaymentsPromptThreshold, "offlinePaymentsPromptThreshold");
  }

  public Long getOfflinePaymentsTotalPaymentsLimit() {
    return genClient.extractOther("offlinePaymentsTotalPaymentsLimit", Long.class);
  }

  public Device setOfflinePaymentsTotalPaymentsLimit(Long offlinePaymentsTotalPaymentsLimit) {
    return genClient.setOther(offlinePaymentsTotalPaymentsLimit, "offlinePaymentsTotalPaymentsLimit");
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
