/*
 * A JSON-backed value object whose data lives in a GenericClient. The client holds the JSONObject
 * and answers getJSONObject, toString and writeToParcel. A Metric can be rebuilt from JSON through
 * JSON_CREATOR or from a Parcel through CREATOR. Constraints marks all six listed fields as
 * optional.
 */
package com.calvotro.common.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public final class Metric implements Parcelable, JSONifiable {
  /**
   * Built with this so the client can refer back to its owner. Field initializers run before
   * constructor bodies, so the JSON constructor finds it already set.
   */
  private GenericClient<Metric> genClient = new GenericClient<Metric>(this);

  public interface Constraints {
    public static final boolean TIME_IS_REQUIRED = false;
    public static final boolean ID_IS_REQUIRED = false;
    public static final boolean HOST_IS_REQUIRED = false;
    public static final boolean NAME_IS_REQUIRED = false;
    public static final boolean VALUE_IS_REQUIRED = false;
    public static final boolean TAGS_IS_REQUIRED = false;
  }

  public Metric() {
    super();
  }

  public Metric(JSONObject json) {
    super();

    genClient.setJsonObject(json);
  }

  @Override
  public JSONObject getJSONObject() {
    return genClient.getJSONObject();
  }

  @Override
  public String toString() {
    return genClient.toString();
  }


  @Override
  public int describeContents() {
    // 0 means the parcel holds no special objects such as file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    genClient.writeToParcel(parcel, i);
  }

  public static final Parcelable.Creator<Metric> CREATOR = new Parcelable.Creator<Metric>() {
    public Metric[] newArray(int size) {
      return new Metric[size];
    }

    public Metric createFromParcel(Parcel source) {
      // Reads the wrapped JSON object, then a bundle, then the change-log bundle. This order must
      // match what genClient.writeToParcel writes, or the fields will be read from the wrong
      // positions.
      Metric mm = new Metric(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(source).unwrap());

      // getClass() here is the anonymous creator class, and its class loader is used to unparcel
      // the bundle.
      mm.genClient.setBundle(source.readBundle(getClass().getClassLoader()));
      mm.genClient.setChangeLog(source.readBundle());

      return mm;
    }
  };

  public static final JSONifiable.Creator<Metric> JSON_CREATOR = new JSONifiable.Creator<Metric>() {
    public Metric create(JSONObject json) {
      return new Metric(json);
    }
  };
}
