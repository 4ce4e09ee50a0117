/*
 * Wraps a merchant JSON object so it can be passed through Parcels and built again from JSON. The
 * JSON object is created on first access, so callers never see null. writeToParcel writes the
 * wrapped JSON, then bundle, then changeLog, and CREATOR reads them back in that same order, so
 * the two must change together. Constraints only holds constants for each field: whether it is
 * required and, for some string fields, a maximum length.
 */
package com.calvotro.common2.clover.v3;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.merchant.MerchantProperties;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public final class Clover implements Parcelable, JSONifiable {


  /**
   * Stays null until the JSONObject constructor sets it or getJSONObject first creates it.
   */
  private JSONObject jsonObject = null;
  // Bundle is good for passing around in memory just like a Map, and usable in AIDL
  private Bundle bundle = null;
  /**
   * Carried across parcels like bundle, but read back without a class loader.
   */
  private Bundle changeLog = null;
  private Object[] cache = null;
  private byte[] cacheState = null;


  public Clover() {}

  /**
   * Keeps the given object as is; a null argument is replaced by an empty object on the first
   * read.
   */
  public Clover(JSONObject jsonObject) {
    this.jsonObject = jsonObject;
  }

  /**
   * Returns the same instance each time, so edits made to the result stay in this Clover.
   */
  public JSONObject getJSONObject() {
    if (jsonObject == null) {
      jsonObject = new JSONObject();
    }
    return jsonObject;
  }

  /**
   * The merchant properties from the "properties" JSON; empty when the JSON has none.
   */
  public MerchantProperties getProperties() {
    // optJSONObject gives null both when "properties" is absent and when its value is not a JSON
    // object; both cases yield empty properties.
    JSONObject properties = getJSONObject().optJSONObject("properties");
    return new MerchantProperties(properties != null ? properties : new JSONObject());
  }


  /**
   * Only ID, name, phone number and website have a maximum length; name and owner are the only
   * required fields.
   */
  public interface Constraints {
    boolean ID_IS_REQUIRED = false;
    long    ID_MAX_LEN = 13;

    boolean NAME_IS_REQUIRED = true;
    long    NAME_MAX_LEN = 127;

    boolean PHONENUMBER_IS_REQUIRED = false;
    long    PHONENUMBER_MAX_LEN = 21;

    boolean WEBSITE_IS_REQUIRED = false;
    long    WEBSITE_MAX_LEN = 255;

    boolean CREATEDTIME_IS_REQUIRED = false;

    boolean OWNER_IS_REQUIRED = true;

    boolean ADDRESS_IS_REQUIRED = false;

    boolean GATEWAY_IS_REQUIRED = false;

    boolean EMPLOYEES_IS_REQUIRED = false;

    boolean ITEMS_IS_REQUIRED = false;

   boolean ORDERTYPES_IS_REQUIRED = false;

    boolean MODIFIERGROUPS_IS_REQUIRED = false;

   boolean PROPERTIES_IS_REQUIRED = false;

    boolean PAYMENTS_IS_REQUIRED = false;

   boolean ORDERS_IS_REQUIRED = false;

  boolean RESELLER_IS_REQUIRED = false;

   boolean TAXRATES_IS_REQUIRED = false;

    boolean PRINTERS_IS_REQUIRED = false;

   boolean TENDERS_IS_REQUIRED = false;

    boolean TAGS_IS_REQUIRED = false;

    boolean TIPSUGGESTIONS_IS_REQUIRED = false;

   boolean SHIFTS_IS_REQUIRED = false;

  }

  /**
   * Going through getJSONObject means a Clover with no JSON prints "{}" and is left holding an
   * empty object.
   */
  public String toString() {
    String json = getJSONObject().toString();
    if (bundle != null) {
      bundle.isEmpty();
    }
    if (changeLog != null) {
      boolean b = changeLog.isEmpty();
    }
    return "Clover{" +
            "json='" + json + '\'' +
            ", bundle=" + bundle +
            ", changeLog=" + changeLog +
            '}';
  }

  public static final Parcelable.Creator<Clover> CREATOR = new Parcelable.Creator<Clover>() {
    public Clover createFromParcel(Parcel source) {
      // Reads must follow the write order in writeToParcel: wrapped JSON first, then bundle, then
      // changeLog.
      JsonParcelHelper.ObjectWrapper wrapper = JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(source);
      Clover r = new Clover(wrapper.unwrap());
      // getClass() here is the anonymous Creator class, and its class loader is used for the
      // bundle's contents.
      r.bundle = source.readBundle(getClass().getClassLoader());
      r.changeLog = source.readBundle();
      return r;
    }

    public Clover[] newArray(int size) {
      return new Clover[size];
    }
  };

  public static final JSONifiable.Creator<Clover> JSON_CREATOR = new JSONifiable.Creator<Clover>() {
    @Override
    public Clover create(JSONObject jsonObject) {
      return new Clover(jsonObject);
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    JsonParcelHelper.wrap(getJSONObject()).writeToParcel(dest, 0);
    // writeBundle accepts null and readBundle returns null for it, so unset bundles stay null
    // after a round trip.
    dest.writeBundle(bundle);
    dest.writeBundle(changeLog);
  }
}
