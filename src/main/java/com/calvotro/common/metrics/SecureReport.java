/*
 * A JSON-backed parcelable record whose data is held by a GenericClient. It extends
 * GenericParcelable, handing that client over through getGenericClient, and it meets JSONifiable
 * through getJSONObject. It can be rebuilt from JSON through JSON_CREATOR or from a Parcel through
 * CREATOR, which reads a wrapped JSON object followed by two bundles. Constraints lists which
 * fields are required and the maximum lengths of three of them.
 */
package com.calvotro.common.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class SecureReport extends GenericParcelable implements JSONifiable {

  /**
   * Only DEVICEID, TYPE and CIPHERTEXT are marked required. Length limits apply to ID (13),
   * ORIGINATINGSERIAL (16) and ORIGINATINGCPUID (32); for example, ID may be absent, but if
   * present it is capped at 13.
   */
  public interface Constraints {
    public static final boolean ID_IS_REQUIRED = false;
    public static final long ID_MAX_LEN = 13L;

    public static final boolean CREATEDTIME_IS_REQUIRED = false;
    public static final boolean CLIENTCREATEDTIME_IS_REQUIRED = false;

    public static final boolean PINDISABLED_IS_REQUIRED = false;

    public static final boolean MERCHANTID_IS_REQUIRED = false;

    public static final boolean MERCHANTNAME_IS_REQUIRED = false;

    public static final boolean ORIGINATINGSERIAL_IS_REQUIRED = false;
    public static final long ORIGINATINGSERIAL_MAX_LEN = 16L;

    public static final boolean ORIGINATINGCPUID_IS_REQUIRED = false;
    public static final long ORIGINATINGCPUID_MAX_LEN = 32L;

    public static final boolean DEVICEID_IS_REQUIRED = true;

    public static final boolean DEVICESERIAL_IS_REQUIRED = false;

    public static final boolean TYPE_IS_REQUIRED = true;

    public static final boolean CLEARTEXT_IS_REQUIRED = false;

    public static final boolean CIPHERTEXT_IS_REQUIRED = true;

    public static final boolean MESSAGE_IS_REQUIRED = false;

  }

  public SecureReport() {
  }

  /**
   * Declared after the no-argument constructor, but still initialized before any constructor body
   * runs, so the JSON constructor's setJsonObject call after this() finds it set.
   */
  private GenericClient<SecureReport> genClient = new GenericClient<SecureReport>(this);

  @Override
  protected GenericClient getGenericClient() {
    return this.genClient;
  }

  public SecureReport(JSONObject json) {
    this();
    genClient.setJsonObject(json);
  }

  @Override
  public JSONObject getJSONObject() {
    return genClient.getJSONObject();
  }

  public static final JSONifiable.Creator<SecureReport> JSON_CREATOR = new JSONifiable.Creator<SecureReport>() {
    public SecureReport create(JSONObject json) {
      return new SecureReport(json);
    }
  };

  public static final Parcelable.Creator<SecureReport> CREATOR = new Parcelable.Creator<SecureReport>() {
    public SecureReport[] newArray(int size) {
      return new SecureReport[size];
    }

    public SecureReport createFromParcel(Parcel source) {
      // Reads the wrapped JSON object first, then a bundle, then the change log; the order must
      // match what the client writes when parceling.
      SecureReport obj = new SecureReport(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(source).unwrap());
      // getClass() resolves to the anonymous creator class, whose loader is used for the bundle's
      // contents.
      obj.genClient.setBundle(source.readBundle(getClass().getClassLoader()));
      obj.genClient.setChangeLog(source.readBundle());
      return obj;
    }
  };
}
