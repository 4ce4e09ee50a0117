/*
 * Models one EMV tag as either a known Type or a bare id, together with its data and a contactless
 * flag. The flag widens the padded id from two bytes to four. The tag encodes itself as BER-TLV
 * (bytes or hex) or as the fixed-width modified TLV that TagCollection buffers use.
 * findTagInBuffer scans a BER-TLV byte buffer for one tag. Every encoding takes its id bytes from
 * getTag.
 */
package com.calvotro.core.external.tlv.emv;

import com.calvotro.core.external.tlv.clover.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

public class Tag implements Serializable {
    public final Type type;
    public final boolean isContactless;
    protected byte[] tagId;
    private byte[] data;

    public Tag(byte[] tag, byte[] data, boolean isContactless) {
        // Delegates with a null type, so getTag and isCustom fall back to tagId, which is set
        // afterwards.
        this(null, isContactless, data);
        this.tagId = Arrays.copyOf(tag, tag.length);
    }

    public Tag(Type type) {
        this(type, false);
    }

    public Tag(Type type, byte[] data) {
        this(type, false, data);
    }

    public Tag(Type type, boolean isContactless) {
        this(type, isContactless, new byte[0]);
    }

    public Tag(Type type, boolean isContactless, byte[] data) {
        this.type = type;
        this.isContactless = isContactless;
        this.setData(data);
    }

    /**
     * When a type is present, its own value wins. Otherwise the id is right-aligned in 2 bytes (4
     * if contactless) with zero bytes before it, so 9F in a contact tag gives 00 9F. An id wider
     * than that width yields null.
     */
    public byte[] getTag() {
        if(this.type != null) {
            return this.type.getValue();
        } else {
            if(this.tagId != null) {
                int tagLength = this.isContactless ? 4 : 2;
                byte[] paddedTagId = new byte[tagLength];
                if(tagLength < this.tagId.length) {
                    return null;
                }

                System.arraycopy(this.tagId, 0, paddedTagId, tagLength - this.tagId.length, this.tagId.length);
                return paddedTagId;
            }

            return null;
        }
    }

    public byte[] getData() {
        return Arrays.copyOf(this.data, this.data.length);
    }

    public String getDataHex() {
        return Type.bytesToHexString(this.data);
    }

    public void setData(byte[] data) {
        this.data = Arrays.copyOf(data, data.length);
    }

    /**
     * Returns false when either side is null, even when both are.
     */
    public boolean dataEquals(byte[] d) {
        return d != null && this.data != null?Arrays.equals(this.data, d):false;
    }

    public boolean allEquals(Tag t) {
        // Two null types fall through to comparing the tag ids, then contactless flag and data decide.
        return ((this.type != null && this.type == t.type) || Arrays.equals(this.getTag(), t.getTag())) && this.isContactless == t.isContactless && this.dataEquals(t.data);
    }

    /**
     * A bare-id tag counts as custom when its padded id matches a Type of category CUSTOM.
     */
    public boolean isCustom() {
        Type tt = this.type;
        if(tt == null) {
            byte[] tid = this.getTag();
            if(tid != null) {
                tt = Type.findByTag(tid);
            }
        }

        return tt != null && tt.category == Type.Category.CUSTOM;
    }

    public boolean isContactless() {
        return this.isContactless;
    }

    public String toTLV() {
        return ByteUtils.byteArrayToHexString(this.toBERTlv());
    }

    /**
     * The id width follows the contactless flag. The id is right-aligned in 2 or 4 bytes, followed
     * by a two-byte big-endian length and the data.
     */
    public byte[] toModifiedTLV() {
        byte[] tagBytes = this.getTag();
        byte[] tagData = this.getData();
        int tagSize = this.isContactless?4:2;
        byte[] tlv = new byte[tagSize + 2 + tagData.length];
        System.arraycopy(tagBytes, 0, tlv, tagSize - tagBytes.length, tagBytes.length);
        tlv[tagSize] = (byte)(tagData.length >> 8 & 255);
        tlv[tagSize + 1] = (byte)(tagData.length & 255);
        System.arraycopy(tagData, 0, tlv, tagSize + 2, tagData.length);
        return tlv;
    }

    /**
     * Writes the id bytes as getTag returns them, then the BER length octets, then the data, with
     * no padding.
     */
    public byte[] toBERTlv() {
        byte[] tagBytes = this.getTag();
        int pos = 0;
        byte[] lengthBytes = this.getBERTlvLengthBytes();
        byte[] bertlv = new byte[tagBytes.length + lengthBytes.length + this.data.length];
        System.arraycopy(tagBytes, 0, bertlv, 0, tagBytes.length);
        pos += tagBytes.length;
        System.arraycopy(lengthBytes, 0, bertlv, pos, lengthBytes.length);
        pos += lengthBytes.length;
        System.arraycopy(this.data, 0, bertlv, pos, this.data.length);
        return bertlv;
    }

    /**
     * Lengths below 128 use the short form. Otherwise the first byte is 0x80 plus the count of
     * length bytes, and the length follows big-endian. For 300 bytes the first loop counts 2 (300,
     * then 1), giving 82 01 2C; 200 bytes give 81 C8.
     */
    private byte[] getBERTlvLengthBytes() {
        byte[] lengthBytes;
        if(this.data.length < 128) {
            lengthBytes = new byte[]{(byte)this.data.length};
            return lengthBytes;
        } else {
            int lengthOfLength = 0;

            int i;
            for(i = this.data.length; i > 0; i >>= 8) {
                ++lengthOfLength;
            }

            lengthBytes = new byte[lengthOfLength + 1];
            lengthBytes[0] = (byte)(lengthOfLength + 128);
            i = this.data.length;

            for(int pos = 0; i > 0; ++pos) {
                lengthBytes[lengthOfLength - pos] = (byte)(i & 255);
                i >>= 8;
            }

            return lengthBytes;
        }
    }

    public static Tag findTagInBuffer(byte[] buffer, Type type) {
        // Looks the id up in the buffer and, when it is found, rebuilds the tag with this type so
        // that toString and isCustom see the type.
        return type == null?null:(findTagInBuffer(buffer, type.getValue()) != null?new Tag(type, findTagInBuffer(buffer, type.getValue()).data):null);
    }

    /**
     * Walks top-level BER-TLV entries only: a constructed tag's value is stepped over whole, so
     * tags nested inside it are not found. Any truncated id, length or value ends the search with
     * null.
     */
    public static Tag findTagInBuffer(byte[] buffer, byte[] tagId) {
        if(tagId == null) {
            return null;
        } else {
            int idx = 0;

            while(true) {
                while(idx < buffer.length) {
                    byte[] currentTagId = null;
                    // Low five bits all set mark a multi-byte id. Following bytes with the high
                    // bit set continue the id, and the first byte without it ends the id, so 9F 02
                    // reads as the two-byte id 9F02.
                    if((buffer[idx] & 31) == 31) {
                        int idx2 = 0;

                        while(idx + idx2 + 1 < buffer.length && (buffer[idx + idx2 + 1] & 128) == 128) {
                            ++idx2;
                        }

                        if(idx + idx2 + 2 > buffer.length) {
                            return null;
                        }

                        // leading byte, continuation bytes and the final byte
                        currentTagId = new byte[idx2 + 2];
                        System.arraycopy(buffer, idx, currentTagId, 0, currentTagId.length);
                        idx += currentTagId.length;
                    } else {
                        currentTagId = new byte[]{buffer[idx]};
                        ++idx;
                    }

                    if(idx >= buffer.length) {
                        return null;
                    }

                    // 0x81 takes the next byte as the length and 0x82 takes the next two,
                    // big-endian. Any other byte is read by its low seven bits.
                    int currentLen = 0;
                    if(buffer[idx] == (byte)0x81) {
                        if(idx + 1 >= buffer.length) {
                            return null;
                        }
                        ++idx;
                        currentLen = buffer[idx] & 255;
                        ++idx;
                    } else if(buffer[idx] == (byte)0x82) {
                        if(idx + 2 >= buffer.length) {
                            return null;
                        }
                        ++idx;
                        currentLen = (buffer[idx] & 255) << 8;
                        ++idx;
                        currentLen |= buffer[idx] & 255;
                        ++idx;
                    } else {
                        currentLen = buffer[idx] & 127;
                        ++idx;
                    }

                    if(currentLen > buffer.length - idx) {
                        return null;
                    }

                    if(Arrays.equals(tagId, currentTagId)) {
                        byte[] tmp = new byte[currentLen];
                        System.arraycopy(buffer, idx, tmp, 0, currentLen);
                        // The result carries the bare id, no type, and is marked as a contact tag.
                        return new Tag(tagId, tmp, false);
                    }

                    idx += currentLen;
                }

                return null;
            }
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        if(this.type != null) {
            sb.append(this.type.toString());
        } else {
            sb.append(Type.bytesToHexString(this.getTag()));
        }

        sb.append(": ");
        // Text types print their data decoded with the platform default charset.
        if(this.type != null && this.type.isDataText()) {
            sb.append("TEXT(");
            sb.append(new String(this.getData()));
            sb.append(')');
        } else {
            sb.append(this.getDataHex());
        }

        return sb.toString();
    }
}
