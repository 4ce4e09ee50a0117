/*
 * Represents an internal permission record whose whole state is a JSON object held by genClient,
 * along with two bundles. It can be rebuilt from a JSONObject through JSON_CREATOR or the JSON
 * constructor, and from a Parcel through CREATOR. Unparcelling reads the wrapped JSON, then a
 * bundle, then a change-log bundle, and this order must match the order the parcel was written in.
 */
package com.calvotro.common.internalpermission;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class InternalPermission extends GenericParcelable implements JSONifiable {
  /**
   * Both label and name are optional and allow up to 127.
   */
  public interface Constraints {
    boolean LABEL_IS_REQUIRED = false;
    long LABEL_MAX_LEN = 127;

    boolean NAME_IS_REQUIRED = false;
    long NAME_MAX_LEN = 127;

  }

  /**
   * Created with the instance, so the JSON constructor and the parcel creator can fill it straight
   * after construction.
   */
  private GenericClient<InternalPermission> genClient = new GenericClient<InternalPermission>(this);

  @Override
  protected GenericClient getGenericClient() {
    return genClient;
  }

  public InternalPermission() {
  }

  public static final Parcelable.Creator<InternalPermission> CREATOR =
      new Parcelable.Creator<InternalPermission>() {
        @Override
        public InternalPermission createFromParcel(Parcel source) {
          InternalPermission obj =
              new InternalPermission(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(source).unwrap());
          // Inside the anonymous creator, getClass() is the creator's class, whose loader resolves
          // the bundle contents; the change log uses the default loader.
          obj.genClient.setBundle(source.readBundle(getClass().getClassLoader()));
          obj.genClient.setChangeLog(source.readBundle());
          return obj;
        }

        @Override
        public InternalPermission[] newArray(int size) {
          return new InternalPermission[size];
        }
      };

  public InternalPermission(org.json.JSONObject json) {
    this();
    // Replaces the empty client state with the given JSON, which getJSONObject then returns.
    genClient.setJsonObject(json);
  }

  public JSONObject getJSONObject() {
    return genClient.getJSONObject();
  }

  public static final JSONifiable.Creator<InternalPermission> JSON_CREATOR =
      new JSONifiable.Creator<InternalPermission>() {
        @Override
        public InternalPermission create(JSONObject json) {
          return new InternalPermission(json);
        }
      };
}
