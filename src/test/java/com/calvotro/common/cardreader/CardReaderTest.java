/*
 * Checks translateSecureBoardSwipe on a swipe broadcast that carries only track 2. The token must
 * be the SHA-256 of the raw track text. The masked track keeps the start sentinel, the first five
 * card digits and the last three characters before the end sentinel, with stars for the rest, and
 * track1 stays null.
 */
package com.calvotro.common.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardReaderTest {
    @Test
    public void aSecureBoardSwipeIsTokenizedAndMasked() {
        Intent swipe = new Intent("com.calvotro.intent.action.broadcast.CARD_SWIPED")
                .putExtra("track2", ";4111111111111111=2512101?");
        ReadCardResult result = CardReader.translateSecureBoardSwipe(swipe);
        // the token is the SHA-256 of the track 2 text, in lower-case hex
        assertEquals(sha256(";4111111111111111=2512101?"), result.token);
        // 16 card digits become "41111" followed by 11 stars; after "=", "2512101" becomes
        // "****101".
        assertEquals(";41111***********=****101?", result.maskedTrack2);
        assertNull(result.track1);
    }

    /**
     * Hex-encodes the digest as two lower-case digits per byte, building the expected token
     * without the code under test; a missing algorithm or charset fails the test.
     */
    private static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
