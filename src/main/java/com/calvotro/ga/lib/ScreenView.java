/*
 * Models a screen-view hit that carries only a tracking ID, a screen name and custom dimensions.
 * toMap emits the hit type, the screen name when set and one "&cdN" entry per dimension.
 * writeToParcel and the private Parcel constructor move the same three fields through a Bundle
 * under matching keys.
 */
package com.calvotro.ga.lib;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ScreenView extends Hit<ScreenView> {

  private static final String TYPE = "screenview";

  public ScreenView() { }

  @Override
  protected ScreenView self() {
    return this;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> params = new HashMap<String, String>();

    params.put("&t", TYPE);
    if (screenName != null) {
      params.put("&cd", screenName);
    }
    // A dimension with index 2 and value "x" becomes the entry "&cd2" mapped to "x".
    for (CustomDimension cd : customDimensions) {
      params.put(String.format("&cd%d", cd.index), cd.value);
    }
    return params;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    Bundle b = new Bundle();

    b.putString("i", trackingId);
    b.putString("s", screenName);
    b.putParcelableArrayList("cds", customDimensions);

    dest.writeBundle(b);
  }

  private ScreenView(Parcel p) {
    Bundle b = p.readBundle();
    // Without this class loader the Bundle could not rebuild the CustomDimension list read below.
    b.setClassLoader(getClass().getClassLoader());

    trackingId = b.getString("i");
    screenName = b.getString("s");
    customDimensions = b.getParcelableArrayList("cds");
  }

  public static final Parcelable.Creator<ScreenView> CREATOR = new Parcelable.Creator<ScreenView>() {
    @Override
    public ScreenView createFromParcel(Parcel p) {
      return new ScreenView(p);
    }

    @Override
    public ScreenView[] newArray(int size) {
      return new ScreenView[size];
    }
  };
}
