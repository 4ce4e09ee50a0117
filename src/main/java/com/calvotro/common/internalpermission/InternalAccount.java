/*
 * Represents an internal account record whose whole state is a JSON object held by genClient,
 * along with two bundles. The record can be rebuilt from a JSONObject through JSON_CREATOR or the
 * JSON constructor, and from a Parcel through CREATOR. Unparcelling reads the wrapped JSON, then a
 * bundle, then a change-log bundle, and Parcel's sequential format requires this to match the
 * order they were written.
 */
package com.calvotro.common.internalpermission;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class InternalAccount extends GenericParcelable implements JSONifiable {
  /**
   * No field is required; group name and LDAP name allow up to 127, id up to 13, and last login
   * has no length limit.
   */
  public interface Constraints {
    boolean INTERNALGROUPNAME_IS_REQUIRED = false;
    long INTERNALGROUPNAME_MAX_LEN = 127;
    boolean LDAPNAME_IS_REQUIRED = false;
    long LDAPNAME_MAX_LEN = 127;
    boolean ID_IS_REQUIRED = false;
    long ID_MAX_LEN = 13;
    boolean LASTLOGIN_IS_REQUIRED = false;
  }

  /**
   * Created with the instance, so the JSON constructor and the parcel creator can fill it right
   * after construction.
   */
  private GenericClient<InternalAccount> genClient = new GenericClient<InternalAccount>(this);

  @Override
  protected GenericClient getGenericClient() {
    return genClient;
  }

  public InternalAccount() {
  }

  public static final Parcelable.Creator<InternalAccount> CREATOR =
      new Parcelable.Creator<InternalAccount>() {
        @Override
        public InternalAccount createFromParcel(Parcel source) {
          InternalAccount obj =
              new InternalAccount(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(source).unwrap());
          // Inside the anonymous creator, getClass() is the creator's own class, and its loader
          // resolves the bundle contents; the change log uses the default loader.
          obj.genClient.setBundle(source.readBundle(getClass().getClassLoader()));
          obj.genClient.setChangeLog(source.readBundle());
          return obj;
        }

        @Override
        public InternalAccount[] newArray(int size) {
          return new InternalAccount[size];
        }
      };

  public InternalAccount(org.json.JSONObject json) {
    this();
    // Replaces the empty client state with the given JSON; every read through getJSONObject goes
    // to this object.
    genClient.setJsonObject(json);
  }

  public JSONObject getJSONObject() {
    return genClient.getJSONObject();
  }

  public static final JSONifiable.Creator<InternalAccount> JSON_CREATOR =
      new JSONifiable.Creator<InternalAccount>() {
        @Override
        public InternalAccount create(JSONObject json) {
          return new InternalAccount(json);
        }
      };
}
