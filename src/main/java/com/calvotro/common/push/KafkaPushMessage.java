/*
 * Wraps a JSON object as a message value that can be rebuilt from JSON or from an Android Parcel,
 * with every piece of state routed through one GenericClient. The JSON constructor and
 * JSON_CREATOR pass the object to that client, getJSONObject returns it, and CREATOR restores it
 * from a parcel together with a bundle and a change-log bundle.
 */
package com.calvotro.common.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class KafkaPushMessage extends GenericParcelable implements JSONifiable {
  @Override
  protected GenericClient getGenericClient() {
    return genClient;
  }

  /**
   * Created per instance with this object as its owner; getGenericClient exposes it to the
   * superclass, and CREATOR fills it directly.
   */
  private GenericClient<KafkaPushMessage> genClient = new GenericClient<KafkaPushMessage>(this);

  public KafkaPushMessage() {
  }

  public KafkaPushMessage(JSONObject json) {
    this();
    genClient.setJsonObject(json);
  }

  @Override
  public JSONObject getJSONObject() {
    return genClient.getJSONObject();
  }

  public static final JSONifiable.Creator<KafkaPushMessage> JSON_CREATOR = new JSONifiable.Creator<KafkaPushMessage>() {
    @Override
    public KafkaPushMessage create(JSONObject in) {
      return new KafkaPushMessage(in);
    }
  };


  public static final Parcelable.Creator<KafkaPushMessage> CREATOR = new Parcelable.Creator<KafkaPushMessage>()
  {
    @Override
    public KafkaPushMessage createFromParcel(Parcel parcel) {
      // Reads the wrapped JSON first, then two bundles. A Parcel is read in the order it was
      // written, so this sequence must match the writing side.
      KafkaPushMessage kafkaPushMessage = new KafkaPushMessage(
          JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(parcel).<JSONObject>unwrap());
      kafkaPushMessage.genClient.setBundle(parcel.readBundle(getClass().getClassLoader()));
      kafkaPushMessage.genClient.setChangeLog(parcel.readBundle());
      return kafkaPushMessage;
    }

    @Override
    public KafkaPushMessage[] newArray(int size) {
      return new KafkaPushMessage[size];
    }
  };

  /**
   * All ten flags are false, so none of these message fields is marked required.
   */
  public interface Constraints {
    public static final boolean PUSHOPERATION_IS_REQUIRED = false;
    public static final boolean DATA_IS_REQUIRED = false;
    public static final boolean MERCHANTS_IS_REQUIRED = false;
    public static final boolean EVENT_IS_REQUIRED = false;
    public static final boolean APPID_IS_REQUIRED = false;
    public static final boolean ORGDEVICEID_IS_REQUIRED = false;
    public static final boolean DELAYINMILLIS_IS_REQUIRED = false;
    public static final boolean DEVICEUUID_IS_REQUIRED = false;
    public static final boolean GROUPSIZE_IS_REQUIRED = false;
    public static final boolean MESSAGEID_IS_REQUIRED = false;
  }
}
