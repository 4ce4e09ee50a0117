// Stands in for the platform SDK: how orders are titled.
package com.calvotro.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public enum OrderTitle implements Parcelable {
  NONE;

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name());
  }

  public static final Parcelable.Creator<OrderTitle> CREATOR = new Parcelable.Creator<OrderTitle>() {
    @Override
    public OrderTitle createFromParcel(Parcel in) {
      return OrderTitle.valueOf(in.readString());
    }

    @Override
    public OrderTitle[] newArray(int size) {
      return new OrderTitle[size];
    }
  };
}
