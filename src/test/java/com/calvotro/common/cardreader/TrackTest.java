/*
 * Plain JUnit tests of Track1 and Track2 parsing. Masked card numbers still give the first six and
 * last four digits, the expiry field gives year 25 and month 12, and text that is not a track, or
 * null, is reported as invalid.
 */
package com.calvotro.common.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TrackTest {
    @Test
    public void tracksGiveTheCardDigitsAndExpiry() {
        // The expiry field 2512 after the name is read as year 25 and month 12.
        Track1 track1 = new Track1("%B411111******1111^DOE/JOHN^2512101?");
        assertEquals("411111", track1.getFirst6());
        assertEquals("1111", track1.getLast4());
        assertEquals(12, track1.getMonth());
        Track2 track = new Track2(";411111******1111=2512*******?");
        assertEquals("411111", track.getFirst6());
        assertEquals("1111", track.getLast4());
        assertEquals(25, track.getYear());
        assertEquals(12, track.getMonth());
    }

    @Test
    public void unreadableTracksAreInvalid() {
        assertFalse(new Track2("garbage").isValid());
        // The cast selects the String constructor for the null argument.
        assertFalse(new Track2((String) null).isValid());
        assertFalse(new Track1("garbage").isValid());
    }
}
