/*
 * Wraps a JSON object so it can cross process boundaries as a Parcelable, flattening it to one
 * string on write and parsing it back on read.
 */
package com.calvotro.common2.oobe;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceMerchantInfo implements Parcelable {
  public final JSONObject mInfo;

  public DeviceMerchantInfo(Parcel p) {
    String s;
    s = p.readString();
    try {
      // Malformed JSON text fails here and is rethrown unchecked, so unparcelling aborts rather
      // than yielding an empty object.
      mInfo = new JSONObject(s);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mInfo.toString());
  }

  public static final Parcelable.Creator<DeviceMerchantInfo> CREATOR = new Parcelable.Creator<DeviceMerchantInfo>() {
    @Override
    public DeviceMerchantInfo createFromParcel(Parcel source) {
      return new DeviceMerchantInfo(source);
    }

    @Override
    public DeviceMerchantInfo[] newArray(int size) {
      return new DeviceMerchantInfo[size];
    }
  };
}
