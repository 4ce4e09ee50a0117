/*
 * Wraps a gateway record held as a JSON object, together with two optional Bundles, so it can
 * cross process boundaries as a Parcelable or be rebuilt from JSON. Field reads go through
 * getJSONObject, which creates an empty object on first use. Parcelling writes the JSON wrapper
 * first, then the bundle, then the change log, and CREATOR reads them back in that same order.
 */
package com.calvotro.common2.clover.v3;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

/**
 * Model for gateway object
 */
public final class Gateway
    implements Parcelable, JSONifiable
{
    /**
     * Reads the parcel in exactly the order writeToParcel writes it, so reordering either side
     * shifts every later read onto the wrong value.
     */
    public static final Parcelable.Creator<Gateway> CREATOR = new Parcelable.Creator<Gateway>()
    {
        public Gateway createFromParcel(android.os.Parcel parcelIn)
        {
            Gateway objectOut = new Gateway(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(parcelIn).unwrap());

            // The bundle is read with the class loader of this creator's class, while the change
            // log uses the no-argument readBundle.
            objectOut.bundle = parcelIn.readBundle(getClass().getClassLoader());
            objectOut.changeLog = parcelIn.readBundle();

            return objectOut;
        }

        public Gateway[] newArray(int size)
        {
            return new Gateway[size];
        }
    };

    public static final JSONifiable.Creator<Gateway> JSON_CREATOR = new JSONifiable.Creator<Gateway>()
    {
        public Gateway create(JSONObject jsonObjectIn)
        {
            return new Gateway(jsonObjectIn);
        }
    };


    /**
     * Stays null until getJSONObject first runs, so the constructors never allocate an object.
     */
    private JSONObject jsonObject;
    private Bundle bundle;
    private Bundle changeLog;

    // Local caches for each field
    private Object[] cache;
    private byte[] cacheState;


    public Gateway()
    {
        jsonObject = null;
        bundle = null;
        changeLog = null;

        cache = null;
        cacheState = null;
    }

    public Gateway(JSONObject jsonObject)
    {
        this.jsonObject = jsonObject;
        this.bundle = null;
        this.changeLog = null;

        cache = null;
        cacheState = null;
    }

    /**
     * Never returns null: a Gateway built with the no-argument constructor parcels and prints as
     * an empty JSON object.
     */
    public JSONObject getJSONObject()
    {
        if (jsonObject == null)
        {
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    public String getPaymentGatewayApi()
    {
        // isNull is true both for a missing key and for a JSON null, so either gives null; any
        // other value goes through optString, so a numeric 5 comes back as "5".
        return getJSONObject().isNull("paymentGatewayApi") ? null : getJSONObject().optString("paymentGatewayApi");
    }

    public String toString()
    {
        String strJson = getJSONObject().toString();

        // isEmpty() unparcels the bundles so their contents appear in the output
        if (bundle != null)
        {
            bundle.isEmpty();
        }
        if (changeLog != null)
        {
            changeLog.isEmpty();
        }

        return "Gateway" + "{" + "json='" + strJson + "'" + ", bundle=" + bundle + ", changeLog=" + changeLog + "}";
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(android.os.Parcel out, int description)
    {
        // The description flags are ignored and 0 is always passed to the wrapper.
        JsonParcelHelper.wrap(getJSONObject()).writeToParcel(out, 0);
        out.writeBundle(bundle);
        out.writeBundle(changeLog);
    }


    public interface Constraints
    {
        /**
         * Every flag in this interface is false, so none of the listed fields is marked as
         * required.
         */
        static final boolean PAYMENTPROCESSORNAME_IS_REQUIRED = false;
        static final boolean MID_IS_REQUIRED = false;
        static final boolean KEYPREFIX_IS_REQUIRED = false;
        static final boolean SUPPORTSTIPPING_IS_REQUIRED = false;
        static final boolean PAYMENTGATEWAYAPI_IS_REQUIRED = false;
        static final boolean SUPPORTSTIPADJUST_IS_REQUIRED = false;
        static final boolean ACCOUNTNAME_IS_REQUIRED = false;
        static final boolean SUPPORTSNAKEDCREDIT_IS_REQUIRED = false;
        static final boolean KEYINFO_IS_REQUIRED = false;
    }
}
