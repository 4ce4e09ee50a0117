/*
 * Models an analytics event hit. toMap turns its fields into protocol parameters, while
 * writeToParcel and the private Parcel constructor carry the same fields inside a Bundle. Both
 * parcel sides use the same short keys, so a key changed on one side must change on the other.
 */
package com.calvotro.ga.lib;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class Event extends Hit<Event> {
  protected final String KEY_ACTION = "a";

  private final String TYPE = "event";

  private final String PARAM_ACTION = "&ea";

  public String action = null;

  public Event() { }

  @Override
  protected Event self() {
    return this;
  }

  @Override
  public Map<String, String> toMap() {
    Map<String, String> params = new HashMap<String, String>();

    params.put("&t", TYPE);
    // Only non-null fields become parameters. Each custom dimension gets its own key from its
    // index, so index 3 yields "&cd3", and a later dimension with the same index replaces an
    // earlier one in the map.
    if (screenName != null) {
      params.put("&cd", screenName);
    }
    for (CustomDimension cd : customDimensions) {
      params.put(String.format("&cd%d", cd.index), cd.value);
    }

    if (category != null) {
      params.put("&ec", category);
    }
    if (action != null) {
      params.put(PARAM_ACTION, action);
    }
    if (label != null) {
      params.put("&el", label);
    }
    if (value != null) {
      // The Long value is written as decimal text, so 25 becomes "25".
      params.put("&ev", Long.toString(value));
    }

    return params;
  }

  /**
   * Returns the event itself so calls can be chained.
   */
  public Event action(String action) {
    this.action = action;
    return self();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    Bundle b = new Bundle();

    b.putString("i", trackingId);
    b.putString("c", category);
    b.putString(KEY_ACTION, action);
    b.putString("l", label);
    b.putSerializable("v", value);
    b.putParcelableArrayList("cds", customDimensions);
    b.putString("s", screenName);

    dest.writeBundle(b);
  }


  private Event(Parcel p) {
    Bundle b = p.readBundle();
    // The class loader is set so getParcelableArrayList can rebuild the CustomDimension entries.
    b.setClassLoader(getClass().getClassLoader());

    trackingId = b.getString("i");
    category = b.getString("c");
    action = b.getString(KEY_ACTION);
    label = b.getString("l");
    value = (Long)b.getSerializable("v");
    customDimensions = b.getParcelableArrayList("cds");
    screenName = b.getString("s");
  }
  public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
    @Override
    public Event createFromParcel(Parcel p) {
      return new Event(p);
    }

    @Override
    public Event[] newArray(int size) {
      return new Event[size];
    }
  };
}
