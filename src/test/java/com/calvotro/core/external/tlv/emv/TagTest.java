/*
 * Checks EMV tags in two encodings: BER-TLV through toTLV and findTagInBuffer, and a modified form
 * with a two-byte big-endian length through toModifiedTLV and fromBufferModifiedTLV. A
 * TagCollection is written with toBuffer and rebuilt from that buffer together with a defaults
 * buffer. toTransactionData copies selected card data into a transaction record, with the PAN
 * masked and with an optional tag filter.
 */
package com.calvotro.core.external.tlv.emv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvotro.core.external.tlv.clover.ByteUtils;

import org.junit.Test;

public class TagTest {

    @Test
    public void aBerTlvRecordIsFoundByItsTag() {
        // 5000 is 0x1388, so the record reads tag 9F1B, length 04, then 00001388.
        Tag floorLimit = new Tag(Type.TERMINAL_FLOOR_LIMIT, ByteUtils.intToByteArray4(5000));
        assertEquals("9F1B0400001388", floorLimit.toTLV());
        // Another record comes first, so the search has to step over it to reach the floor limit.
        byte[] buffer = ByteUtils.fromHexString("5A021234" + floorLimit.toTLV());
        assertArrayEquals(new byte[] {0, 0, 0x13, (byte) 0x88},
                Tag.findTagInBuffer(buffer, Type.TERMINAL_FLOOR_LIMIT).getData());
    }

    @Test
    public void aRecordLongerThanTheBufferIsNotRead() {
        // The record declares 8 bytes but only 4 remain, so nothing is returned.
        assertNull(Tag.findTagInBuffer(ByteUtils.fromHexString("9F1B0800001388"), Type.TERMINAL_FLOOR_LIMIT));
    }

    @Test
    public void modifiedTlvTagsParseWithTheirBigEndianLength() {
        // The length is written as the two bytes 0002 rather than BER's single byte.
        byte[] buffer = new Tag(Type.TERMINAL_FLOOR_LIMIT, new byte[] {1, 2}).toModifiedTLV();
        assertEquals("9F1B00020102", ByteUtils.byteArrayToHexString(buffer));
        TagCollection tags = TagCollection.fromBufferModifiedTLV(buffer, 2);
        assertArrayEquals(new byte[] {1, 2}, tags.getTagsEmv().get(0).getData());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aTruncatedModifiedTlvValueIsRejected() {
        // The record declares 3 bytes, but only 1 follows.
        TagCollection.fromBufferModifiedTLV(ByteUtils.fromHexString("9F1B000301"), 2);
    }

    @Test
    public void aCollectionSurvivesItsBufferWithDefaultsFillingGaps() throws Exception {
        TagCollection tags = new TagCollection();
        tags.addTag(new Tag(Type.TERMINAL_FLOOR_LIMIT, new byte[] {1}));
        tags.addTag(new Tag(Type.CL_TERMINAL_TYPE, true, new byte[] {0x22}));
        tags.addTag(new Tag(Type.ACTIVATE_READERS, new byte[] {3}));
        TagCollection defaults = new TagCollection();
        defaults.addTag(new Tag(Type.TERMINAL_FLOOR_LIMIT, new byte[] {9}));
        defaults.addTag(new Tag(Type.TERMINAL_TYPE, new byte[] {0x21}));

        // The floor limit from the buffer ({1}) wins over the default ({9}), and the default
        // TERMINAL_TYPE fills in the tag the buffer lacks.
        TagCollection read = new TagCollection(tags.toBuffer(), defaults.toBuffer());
        assertEquals(2, read.getTagsEmv().size());
        assertArrayEquals(new byte[] {1}, read.getTagsEmv().get(0).getData());
        assertArrayEquals(new byte[] {0x21}, read.getTagsEmv().get(1).getData());
        // The tag built with true is listed among the contactless tags, not the EMV ones, which is
        // why the EMV list holds only 2.
        assertEquals(Type.CL_TERMINAL_TYPE, read.getTagsContactless().get(0).type);
        // ACTIVATE_READERS is reached through findCustomTag and is not counted in the EMV list.
        assertArrayEquals(new byte[] {3}, read.findCustomTag(Type.ACTIVATE_READERS).getData());
    }

    @Test
    public void transactionDataCarriesTheCardDataWithThePanMasked() {
        TagCollection tags = new TagCollection();
        tags.addTag(new Tag(Type.APPLICATION_PRIMARY_ACCOUNT_NUMBER_PAN, ByteUtils.fromHexString("4761739001010119")));
        tags.addTag(new Tag(Type.TRACK_2_EQUIVALENT_DATA, ByteUtils.fromHexString("4761739001010119D22122011758928889")));
        tags.addTag(new Tag(Type.POINTOFSERVICE_POS_ENTRY_MODE, new byte[] {0x05}));
        tags.addTag(new Tag(Type.MASKED_TRACK_2, "476173******0119=2212".getBytes()));

        // With these flags, the ICC fields are filled with the middle six PAN digits turned into
        // F, the rest of track 2 after D is kept, and the magstripe track stays null.
        com.calvotro.core.api.terminal.fd40.TransactionData data = tags.toTransactionData(true, false, true, null);
        assertEquals("476173FFFFFF0119", data.iccMaskedEmv5A);
        assertEquals("476173FFFFFF0119D22122011758928889", data.iccMaskedEmv57);
        assertEquals("05", data.iccPosEntryModeCode);
        assertNull(data.msrMaskedTrack2);

        // With these flags, the ICC fields are null and the masked track 2 comes through as its
        // text.
        data = tags.toTransactionData(false, true, false, null);
        assertNull(data.iccMaskedEmv5A);
        assertEquals("476173******0119=2212", data.msrMaskedTrack2);
        // The filter drops MASKED_TRACK_2, so it is left out even though the flags would include
        // it.
        assertNull(tags.toTransactionData(true, true, false, tag -> tag.type != Type.MASKED_TRACK_2).msrMaskedTrack2);
    }
}
