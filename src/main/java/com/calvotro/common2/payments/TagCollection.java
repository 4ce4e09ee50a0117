/*
 * Wraps the EMV tag collection from the core TLV library so it can be sent through an Android
 * Parcel. The constructors pass straight through to the parent. Parceling flattens the collection
 * to its buffer form and rebuilds a new collection from those bytes.
 */
package com.calvotro.common2.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

public class TagCollection
    extends com.calvotro.core.external.tlv.emv.TagCollection
    implements Parcelable
{

    public TagCollection() { }

    public TagCollection(byte[] b) {
        super(b);
    }

    public TagCollection(byte[] b, byte[] defaultValues) {
        super(b, defaultValues);
    }

    public TagCollection(com.calvotro.core.external.tlv.emv.TagCollection tagCollection) {
        super(tagCollection);
    }

    public TagCollection(
        com.calvotro.core.external.tlv.emv.TagCollection tagCollection,
        byte[] defaultValues)
    {
        super(tagCollection, defaultValues);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        byte[] buf;
        // If serialization fails, the stack trace is printed and an empty buffer is written, so
        // the reader still finds a length followed by an array of that length.
        try {
            buf = toBuffer();
        } catch (IOException ioException) {
            ioException.printStackTrace();
            buf = new byte[0];
        }

        out.writeInt(buf.length);
        out.writeByteArray(buf);
    }

    public static final Parcelable.Creator<TagCollection> CREATOR =
        new Parcelable.Creator<TagCollection>()
    {
        @Override public TagCollection createFromParcel(Parcel in) {
            // The length written first lets the array be sized before readByteArray fills it, and
            // readByteArray needs the two sizes to agree.
            int len = in.readInt();
            byte[] buf = new byte[len];
            in.readByteArray(buf);
            return new TagCollection(buf);
        }

        @Override public TagCollection[] newArray(int size) {
            return new TagCollection[size];
        }
    };
}
