/*
 * Holds a tag id and its data as byte arrays, copied when built and again on every get. It writes
 * itself as a modified TLV whose id width the caller chooses, and it compares by content.
 */
package com.calvotro.core.external.tlv.emv;

import java.util.Arrays;

public class GenericTag {
    private byte[] data;
    private byte[] tagId;

    public GenericTag(byte[] tagId, byte[] data) {
        this.data = Arrays.copyOf(data, data.length);
        this.tagId = Arrays.copyOf(tagId, tagId.length);
    }

    public byte[] getTagId() {
        return Arrays.copyOf(tagId, tagId.length);
    }

    /**
     * Parses the hex text of the id in base 16, so an id shown as 9F02 gives 0x9F02.
     * GenericTagCollection's comparator orders tags by this number.
     */
    public long getTagAsLong() {
        return Long.parseLong(Type.bytesToHexString(tagId), 16);
    }

    public byte[] getData() {
        return Arrays.copyOf(data, data.length);
    }

    public byte[] getTag() {
        return Arrays.copyOf(tagId, tagId.length);
    }

    public String getDataHex() {
        return Type.bytesToHexString(data);
    }

    /**
     * Right-aligns the id in tagSize bytes with zero bytes before it, then writes a two-byte
     * big-endian length and the data. For tagSize 4, id 9F02 and data 05 this gives 00 00 9F 02 00
     * 01 05. A tagSize below the id length makes the first copy throw.
     */
    public byte[] toModifiedTLV(int tagSize) {
        byte[] tagBytes = this.getTag();
        byte[] tagData = this.getData();
        byte[] tlv = new byte[tagSize+2+tagData.length];
        System.arraycopy(tagBytes, 0, tlv, tagSize - tagBytes.length, tagBytes.length);
        tlv[tagSize] = (byte) ((tagData.length >> 8) & 0xff);
        tlv[tagSize+1] = (byte) (tagData.length & 0xff);
        System.arraycopy(tagData, 0, tlv, tagSize+2, tagData.length);
        return tlv;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Type.bytesToHexString(this.getTag()));
        sb.append(": ");
        sb.append(this.getDataHex());

        return sb.toString();
    }

    /**
     * Equal only to an object of exactly this class with the same id bytes and data bytes, which
     * hashCode also mixes.
     */
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj != null && GenericTag.class == obj.getClass()) {
            GenericTag other = (GenericTag)obj;
            return Arrays.equals(this.data, other.data) && Arrays.equals(this.tagId, other.tagId);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int hashValue = Arrays.hashCode(this.data);
        hashValue = 31 * hashValue + Arrays.hashCode(this.tagId);
        return hashValue;
    }
}
