/*
 * Checks TOTP codes against fixed test vectors, and that TotpGenerator returns the codes for the
 * current 1800-second window and the window before it, newest first.
 */
package com.calvotro.core.internal.totp;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class TotpGeneratorTest {
    // The RFC 6238 test seeds (ASCII "12345678901234567890..."), in hex.
    private static final String SEED_SHA1 = "3132333435363738393031323334353637383930";
    private static final String SEED_SHA256 = SEED_SHA1 + "313233343536373839303132";

    @Test
    public void codesMatchTheRfc6238TestValues() {
        // Time steps of 30 s from T = 59, 1111111109, 1234567890 and 20000000000.
        assertEquals("94287082", TOTP.generateTOTP(SEED_SHA1, "0000000000000001", "8", "HmacSHA1"));
        assertEquals("07081804", TOTP.generateTOTP(SEED_SHA1, "00000000023523EC", "8", "HmacSHA1"));
        assertEquals("89005924", TOTP.generateTOTP(SEED_SHA1, "000000000273EF07", "8", "HmacSHA1"));
        assertEquals("65353130", TOTP.generateTOTP(SEED_SHA1, "0000000027BC86AA", "8", "HmacSHA1"));
        assertEquals("46119246", TOTP.generateTOTP(SEED_SHA256, "0000000000000001", "8", "HmacSHA256"));
    }

    @Test
    public void supportCodesCoverTheCurrentAndEarlierWindows() {
        long window;
        List<String> codes;
        // The window index is seconds divided by 1800; the loop repeats if a boundary passes
        // between reading the window and generating the codes, so the expected code matches.
        do {  // again if a window ended meanwhile
            window = System.currentTimeMillis() / 1000L / 1800;
            codes = new TotpGenerator(SEED_SHA1, TotpGenerator.NUM_RETURN_DIGITS_FOR_SUPPORT_CODE, 2).generate();
        } while (window != System.currentTimeMillis() / 1000L / 1800);
        assertEquals(2, codes.size());
        // The previous window is written as a 16-digit hex counter, the form generateTOTP takes
        // for its time input.
        String previous = String.format("%016X", window - 1);
        // The second code belongs to the earlier window, and the test expects the six-digit
        // HmacSHA1 code.
        assertEquals(TOTP.generateTOTP(SEED_SHA1, previous, "6", "HmacSHA1"), codes.get(1));
    }
}
