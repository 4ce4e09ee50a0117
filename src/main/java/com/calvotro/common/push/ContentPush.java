/*
 * Wraps a JSON object as a value that can be rebuilt from JSON or from an Android Parcel, with its
 * state held by a GenericClient. The JSON constructor and JSON_CREATOR hand the object to that
 * client, getJSONObject reads it back, and CREATOR restores it from a parcel along with two
 * bundles.
 */
package com.calvotro.common.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class ContentPush extends GenericParcelable implements JSONifiable {
  @Override
  protected GenericClient getGenericClient() {
    return genClient;
  }

  private GenericClient<ContentPush> genClient = new GenericClient<ContentPush>(this);

  public ContentPush() {
  }

  public ContentPush(JSONObject json) {
    this();
    genClient.setJsonObject(json);
  }

  @Override
  public JSONObject getJSONObject() {
    return genClient.getJSONObject();
  }

  public static final JSONifiable.Creator<ContentPush> JSON_CREATOR = new JSONifiable.Creator<ContentPush>() {
    @Override
    public ContentPush create(JSONObject in) {
      return new ContentPush(in);
    }
  };


  public static final Parcelable.Creator<ContentPush> CREATOR = new Parcelable.Creator<ContentPush>()
  {
    @Override
    public ContentPush createFromParcel(Parcel parcel) {
      // Reads the parcel in a fixed order: the wrapped JSON, then a bundle using this class's
      // loader, then the change-log bundle. Parcel values come back in the order they were
      // written, so reordering these steps would misread the data.
      ContentPush contentPush = new ContentPush(
          JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(parcel).<JSONObject>unwrap());
      contentPush.genClient.setBundle(parcel.readBundle(getClass().getClassLoader()));
      contentPush.genClient.setChangeLog(parcel.readBundle());
      return contentPush;
    }

    @Override
    public ContentPush[] newArray(int size) {
      return new ContentPush[size];
    }
  };

  /**
   * All five flags are false, so none of these fields is marked required.
   */
  public interface Constraints {
    public static final boolean VALUES_IS_REQUIRED = false;
    public static final boolean WHERE_IS_REQUIRED = false;
    public static final boolean WHEREARGS_IS_REQUIRED = false;
    public static final boolean URI_IS_REQUIRED = false;
    public static final boolean METHOD_IS_REQUIRED = false;
  }
}
