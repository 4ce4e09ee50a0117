// Stands in for the platform SDK: carries a JSON value through a Parcel as its text.
package com.calvotro.sdk.v3;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParcelHelper {

  public static ObjectWrapper wrap(JSONObject jsonObject) {
    return new ObjectWrapper(jsonObject);
  }

  /** A JSON object or array written as text; a null value parcels as null. */
  public static class ObjectWrapper implements Parcelable {
    private final Object value;

    public ObjectWrapper(Object value) {
      this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <V> V unwrap() {
      return (V) value;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(value == null ? null : value.toString());
    }

    public static final Parcelable.Creator<ObjectWrapper> CREATOR = new Parcelable.Creator<ObjectWrapper>() {
      @Override
      public ObjectWrapper createFromParcel(Parcel in) {
        String text = in.readString();
        if (text == null) {
          return new ObjectWrapper(null);
        }
        try {
          return new ObjectWrapper(text.startsWith("[") ? new JSONArray(text) : new JSONObject(text));
        } catch (JSONException e) {
          throw new IllegalArgumentException("Not JSON: " + text, e);
        }
      }

      @Override
      public ObjectWrapper[] newArray(int size) {
        return new ObjectWrapper[size];
      }
    };
  }
}
