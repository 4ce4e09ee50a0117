// Stands in for the platform SDK: base of the JSON-backed models, parcelled through their GenericClient.
package com.calvotro.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class GenericParcelable implements Parcelable {

  public GenericParcelable() {
  }

  protected abstract GenericClient getGenericClient();

  @Override
  public int describeContents() {
    return 0;
  }

  /** Writes the wrapped JSON, then the field bundle, then the change-log bundle: the order each CREATOR reads. */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    getGenericClient().writeToParcel(dest, flags);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + getGenericClient().getJSONObject();
  }
}
