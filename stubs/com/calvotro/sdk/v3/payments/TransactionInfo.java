// Stands in for the platform SDK: model TransactionInfo, JSON-backed.
package com.calvotro.sdk.v3.payments;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

/**
 * This stub declares no fields, so every accessor of the SDK class is missing. A TransactionInfo
 * here only carries its JSON through parcels and getJSONObject.
 */
public class TransactionInfo extends GenericParcelable implements JSONifiable {
  public static final Parcelable.Creator<TransactionInfo> CREATOR = new Parcelable.Creator<TransactionInfo>() {
    @Override
    public TransactionInfo createFromParcel(Parcel in) {
      TransactionInfo tmp = new TransactionInfo(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).<JSONObject>unwrap());
      tmp.genClient.setBundle(in.readBundle(TransactionInfo.class.getClassLoader()));
      tmp.genClient.setChangeLog(in.readBundle());
      return tmp;
    }

    @Override
    public TransactionInfo[] newArray(int size) {
      return new TransactionInfo[size];
    }
  };

  public static final JSONifiable.Creator<TransactionInfo> JSON_CREATOR = new JSONifiable.Creator<TransactionInfo>() {
    @Override
    public TransactionInfo create(JSONObject jsonObject) {
      return new TransactionInfo(jsonObject);
    }
  };

  private final GenericClient<TransactionInfo> genClient = new GenericClient<TransactionInfo>(this);

  public TransactionInfo() {
  }

  public TransactionInfo(JSONObject jsonObject) {
    this();
    genClient.setJsonObject(jsonObject);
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
