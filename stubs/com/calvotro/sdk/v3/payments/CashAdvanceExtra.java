// Stands in for the platform SDK: model CashAdvanceExtra, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CashAdvanceExtra extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<CashAdvanceExtra> CREATOR = new Parcelable.Creator<CashAdvanceExtra>() {
    @Override
    public CashAdvanceExtra createFromParcel(Parcel in) {
      CashAdvanceExtra tmp = new CashAdvanceExtra(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(CashAdvanceExtra.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public CashAdvanceExtra[] newArray(int size) {
      return new CashAdvanceExtra[size];
    }
  };

  public static final JSONifiable.Creator<CashAdvanceExtra> JSON_CREATOR = new JSONifiable.Creator<CashAdvanceExtra>() {
    @Override
    public CashAdvanceExtra create(JSONObject jsonObject) {
      return new CashAdvanceExtra(jsonObject);
    }
  };

  private final GenericClient<CashAdvanceExtra> genClient = new GenericClient<CashAdvanceExtra>(this);

  public CashAdvanceExtra() {
  }

  /** Uses the given JSON object as this instance's backing state. */
  public CashAdvanceExtra(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
  }

  /** Parses the given JSON text as this instance's state. */
  public CashAdvanceExtra(String json) {
    this();
    try {
      genClient.setJsonObject(new JSONObject(json));
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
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
