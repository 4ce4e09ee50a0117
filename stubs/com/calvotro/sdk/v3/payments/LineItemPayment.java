// Stands in for the platform SDK: model LineItemPayment, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class LineItemPayment extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<LineItemPayment> CREATOR = new Parcelable.Creator<LineItemPayment>() {
    @Override
    public LineItemPayment createFromParcel(Parcel in) {
      LineItemPayment tmp = new LineItemPayment(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(LineItemPayment.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public LineItemPayment[] newArray(int size) {
      return new LineItemPayment[size];
    }
  };

  public static final JSONifiable.Creator<LineItemPayment> JSON_CREATOR = new JSONifiable.Creator<LineItemPayment>() {
    @Override
    public LineItemPayment create(JSONObject jsonObject) {
      return new LineItemPayment(jsonObject);
    }
  };

  private final GenericClient<LineItemPayment> genClient = new GenericClient<LineItemPayment>(this);

  public LineItemPayment() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public LineItemPayment(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  public String getId() {
    return genClient.extractOther("id", String.class);
  }

  public LineItemPayment setId(String id) {
    return genClient.setOther(id, "id");
  }

  public Long getPercentage() {
    return genClient.extractOther("percentage", Long.class);
  }

  public LineItemPayment setPercentage(Long percentage) {
    return genClient.setOther(percentage, "percentage");
  }

  public String getBinName() {
    return genClient.extractOther("binName", String.class);
  }

  public LineItemPayment setBinName(String binName) {
    return genClient.setOther(binName, "binName");
  }

  public Boolean getRefunded() {
    return genClient.extractOther("refunded", Boolean.class);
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
