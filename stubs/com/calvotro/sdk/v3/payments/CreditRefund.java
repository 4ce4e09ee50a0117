// Stands in for the platform SDK: model CreditRefund, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;
import com.calvotro.sdk.v3.base.Reference;

import org.json.JSONObject;

public class CreditRefund extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<CreditRefund> CREATOR = new Parcelable.Creator<CreditRefund>() {
    @Override
    public CreditRefund createFromParcel(Parcel in) {
      CreditRefund tmp = new CreditRefund(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(CreditRefund.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public CreditRefund[] newArray(int size) {
      return new CreditRefund[size];
    }
  };

  public static final JSONifiable.Creator<CreditRefund> JSON_CREATOR = new JSONifiable.Creator<CreditRefund>() {
    @Override
    public CreditRefund create(JSONObject jsonObject) {
      return new CreditRefund(jsonObject);
    }
  };

  private final GenericClient<CreditRefund> genClient = new GenericClient<CreditRefund>(this);

  public CreditRefund() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public CreditRefund(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public CreditRefund setId(String id) {
    return genClient.setOther(id, "id");
  }

  public CreditRefund setOrderRef(Reference orderRef) {
    return genClient.setOther(orderRef, "orderRef");
  }

  public CreditRefund setCreatedTime(Long createdTime) {
    return genClient.setOther(createdTime, "createdTime");
  }

  public CreditRefund setClientCreatedTime(Long clientCreatedTime) {
    return genClient.setOther(clientCreatedTime, "clientCreatedTime");
  }

  public CreditRefund setCredit(Reference credit) {
    return genClient.setOther(credit, "credit");
  }

  public CreditRefund setEmployee(Reference employee) {
    return genClient.setOther(employee, "employee");
  }

  public CreditRefund setGermanInfo(GermanInfo germanInfo) {
    return genClient.setOther(germanInfo, "germanInfo");
  }

  public CreditRefund setAppTracking(String appTracking) {
    return genClient.setOther(appTracking, "appTracking");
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
