package com.calvotro.core.external.tlv.emv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvotro.core.external.tlv.clover.ByteUtils;

import org.junit.Test;

public class TagTest {

    @Test
    public void aBerTlvRecordIsFoundByItsTag() {
        Tag floorLimit = new Tag(Type.TERMINAL_FLOOR_LIMIT, ByteUtils.intToByteArray4(5000));
        assertEquals("9F1B0400001388", floorLimit.toTLV());
        byte[] buffer = ByteUtils.fromHexString("5A021234" + floorLimit.toTLV());
        assertArrayEquals(new byte[] {0, 0, 0x13, (byte) 0x88},
                Tag.findTagInBuffer(buffer, Type.TERMINAL_FLOOR_LIMIT).getData());
    }

    @Test
    public void aRecordLongerThanTheBufferIsNotRead() {
        assertNull(Tag.findTagInBuffer(ByteUtils.fromHexString("9F1B0800001388"), Type.TERMINAL_FLOOR_LIMIT));
    }

    @Test
    public void modifiedTlvTagsParseWithTheirBigEndianLength() {
        byte[] buffer = new Tag(Type.TERMINAL_FLOOR_LIMIT, new byte[] {1, 2}).toModifiedTLV();
        assertEquals("9F1B00020102", ByteUtils.byteArrayToHexString(buffer));
        TagCollection tags = TagCollection.fromBufferModifiedTLV(buffer, 2);
        assertArrayEquals(new byte[] {1, 2}, tags.getTagsEmv().get(0).getData());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aTruncatedModifiedTlvValueIsRejected() {
        TagCollection.fromBufferModifiedTLV(ByteUtils.fromHexString("9F1B000301"), 2);
    }
}
