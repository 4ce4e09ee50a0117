/*
 * Checks a TLV format with two-byte tags and two-byte little-endian lengths. Records written one
 * after another to a stream parse back to the same values, and both a length that runs past the
 * buffer and a lookup of an absent tag throw TlvException.
 */
package com.calvotro.core.external.tlv.clover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;

public class TlvUtilsTest {
    private static final byte[] TAG_A = {0x01, 0x00};
    private static final byte[] TAG_B = {0x02, 0x00};

    @Test
    public void recordsWrittenToAStreamParseBack() throws Exception {
        // At 300 bytes the length needs both of its bytes, and the non-zero last byte shows the
        // value was read to its end.
        byte[] big = new byte[300];
        big[299] = 7;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TlvUtils.tlvToStream(new byte[] {1, 2, 3}, out, TAG_A);
        TlvUtils.tlvToStream(big, out, TAG_B);
        // 300 is written little-endian: 0x2C 0x01.
        assertArrayEquals(new byte[] {0x01, 0x00, 0x03, 0x00, 1, 2, 3, 0x02, 0x00, 0x2C, 0x01},
                java.util.Arrays.copyOf(out.toByteArray(), 11));

        // Parsing the whole stream yields one record per write, in the order they were written.
        List<TLV> tlvs = TlvUtils.parse(out.toByteArray());
        assertEquals(2, tlvs.size());
        assertArrayEquals(new byte[] {1, 2, 3}, TlvUtils.getTag(tlvs, TAG_A).value);
        assertArrayEquals(big, TlvUtils.getTag(tlvs, TAG_B).value);
    }

    @Test(expected = TlvException.class)
    public void aLengthPastTheEndIsRejected() throws Exception {
        // The record declares 5 value bytes, but only 2 follow.
        TlvUtils.parse(new byte[] {0x01, 0x00, 0x05, 0x00, 1, 2});
    }

    @Test(expected = TlvException.class)
    public void aMissingTagIsReported() throws Exception {
        // The buffer holds only TAG_A, so looking up TAG_B throws instead of returning null.
        TlvUtils.getTag(TlvUtils.parse(new byte[] {0x01, 0x00, 0x01, 0x00, 9}), TAG_B);
    }
}
