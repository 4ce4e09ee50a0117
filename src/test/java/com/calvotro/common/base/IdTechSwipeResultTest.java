/*
 * Feeds hand-built byte records to the IdTechSwipeResult parser. A full record checks that the
 * size is read little-endian and that track 2, the key id and the trailing bytes land in their
 * fields. A two-byte record checks that running out of input raises AppException.
 */
package com.calvotro.common.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calvotro.common.AppException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class IdTechSwipeResultTest {
    @Test
    public void readsTheLittleEndianSwipeRecord() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Low byte first, so 0x34 then 0x12 reads as 0x1234; track lengths 0, 3 and 0 mean that
        // only a three-byte track 2 follows.
        out.write(new byte[] {2, 0x34, 0x12, 0, 0, 0, 3, 0}); // stx, size 0x1234, encode type, status, track lengths 0/3/0
        out.write("=25".getBytes("US-ASCII"));
        out.write(new byte[256 + 32]); // track 2 encrypted and its hash
        out.write("KSN12345678".getBytes("US-ASCII"));
        // The trailing bytes are read in this order, so lrc is 9 and ext is 3.
        out.write(new byte[] {0, 9, 8, 3}); // prefix size 0, lrc, checksum, ext

        IdTechSwipeResult swipe = new IdTechSwipeResult(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(0x1234, swipe.size);
        assertArrayEquals("=25".getBytes("US-ASCII"), swipe.track2);
        assertEquals("KSN12345678", new String(swipe.keyId, "US-ASCII"));
        assertEquals(9, swipe.lrc);
        assertEquals(3, swipe.ext);
    }

    @Test(expected = AppException.class)
    public void aCutShortRecordFails() {
        // Only the start byte and half of the size, so reading must fail with AppException.
        new IdTechSwipeResult(new ByteArrayInputStream(new byte[] {2, 0x34}));
    }
}
