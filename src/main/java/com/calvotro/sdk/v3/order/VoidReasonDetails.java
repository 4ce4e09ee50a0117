/*
 * Wraps a JSON object as a parcelable model with no typed accessors of its own, so all state lives
 * in its GenericClient, which holds the JSON plus a bundle and a change log. Instances come from a
 * parcel through CREATOR, from JSON through JSON_CREATOR or the JSON constructor, or empty from
 * the default constructor.
 */
package com.calvotro.sdk.v3.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.GenericClient;
import com.calvotro.sdk.GenericParcelable;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONObject;

public class VoidReasonDetails extends GenericParcelable implements JSONifiable {
    public static final Parcelable.Creator<VoidReasonDetails> CREATOR = new Parcelable.Creator<VoidReasonDetails>() {
        @Override
        public VoidReasonDetails createFromParcel(Parcel in) {
            // Parcel contents are read in sequence, so the wrapped JSON, then the bundle, then the
            // change log must be read in the order they were written.
            VoidReasonDetails tmp = new VoidReasonDetails(JsonParcelHelper.ObjectWrapper.CREATOR.createFromParcel(in).unwrap());
            tmp.genClient.setBundle(in.readBundle(VoidReasonDetails.class.getClassLoader()));
            tmp.genClient.setChangeLog(in.readBundle());
            return tmp;
        }

        @Override
        public VoidReasonDetails[] newArray(int size) {
            return new VoidReasonDetails[size];
        }
    };

    public final static JSONifiable.Creator<VoidReasonDetails> JSON_CREATOR = new JSONifiable.Creator<VoidReasonDetails>() {
        @Override
        public VoidReasonDetails create(JSONObject jsonObject) {
            return new VoidReasonDetails(jsonObject);
        }
    };

    private final GenericClient<VoidReasonDetails> genClient =
            new GenericClient<VoidReasonDetails>(this);

    public VoidReasonDetails() {
    }

    @Override
    protected GenericClient getGenericClient() {
        return genClient;
    }

    public VoidReasonDetails(JSONObject jsonObject) {
        this();
        genClient.setJsonObject(jsonObject);
    }

    @Override
    public JSONObject getJSONObject() {
        return genClient.getJSONObject();
    }
}
