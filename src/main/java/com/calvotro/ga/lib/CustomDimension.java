/*
 * Holds one index and value pair for an analytics hit and lets it travel in a Parcel.
 * writeToParcel writes the int and then the string, and the private Parcel constructor must read
 * them back in that order.
 */
package com.calvotro.ga.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Custom dimension in Google Analytics.
 */
public class CustomDimension implements Parcelable {
  public final int index;
  public final String value;

  private CustomDimension(Parcel p) {
    index = p.readInt();
    value = p.readString();
  }
  public CustomDimension(int index, String value) {
    this.index = index;
    this.value = value;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(index);
    dest.writeString(value);
  }

  /**
   * Android uses this creator to rebuild instances, such as the list a hit stores under "cds".
   */
  public static final Creator<CustomDimension> CREATOR = new Creator<CustomDimension>() {
    @Override
    public CustomDimension createFromParcel(Parcel source) {
      return new CustomDimension(source);
    }

    @Override
    public CustomDimension[] newArray(int size) {
      return new CustomDimension[size];
    }
  };
}
