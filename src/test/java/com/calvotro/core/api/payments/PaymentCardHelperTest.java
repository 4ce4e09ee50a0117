/*
 * Checks card-brand detection from the leading digits, and extraction of expiry, first six, last
 * four and cardholder names from EMV track 2 and magstripe track 1 data, including a hex-encoded
 * masked PAN.
 */
package com.calvotro.core.api.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calvotro.core.CardType;

import org.junit.Test;

public class PaymentCardHelperTest {

    @Test
    public void theBrandComesFromTheLeadingDigits() {
        // The leading digits shown map to their brands; a non-numeric prefix or a two-digit one
        // gives UNKNOWN, not an exception.
        assertEquals(CardType.VISA, PaymentCardHelper.getCardType("411111"));
        assertEquals(CardType.MC, PaymentCardHelper.getCardType("222100"));
        assertEquals(CardType.MC, PaymentCardHelper.getCardType("550000"));
        assertEquals(CardType.AMEX, PaymentCardHelper.getCardType("378282"));
        assertEquals(CardType.JCB, PaymentCardHelper.getCardType("353011"));
        assertEquals(CardType.GIROCARD, PaymentCardHelper.getCardType("458612"));
        assertEquals(CardType.DISCOVER, PaymentCardHelper.getCardType("601100"));
        assertEquals(CardType.GIFT_CARD, PaymentCardHelper.getCardType("603753"));
        assertEquals(CardType.UNKNOWN, PaymentCardHelper.getCardType("XXXXXX"));
        assertEquals(CardType.UNKNOWN, PaymentCardHelper.getCardType("41"));
    }

    @Test
    public void cardDataIsReadFromEmvAndMagstripeTracks() {
        // The PAN runs up to 'D' with its middle digits masked as F; the four digits after 'D' are
        // 2212 (YYMM) and come back as "1222" (MMYY).
        String emvTrack2 = "476173FFFFFF0119D22122011758928889";
        assertEquals("1222", PaymentCardHelper.getExpirationFromTrack(null, emvTrack2));
        assertEquals("476173", PaymentCardHelper.getFirst6FromTrack(null, emvTrack2));
        assertEquals("0119", PaymentCardHelper.getLast4FromTrack(null, emvTrack2));

        // Track 1 starts with format code 'B'; the PAN ends at the first '^', the name reads
        // LAST/FIRST with the trailing space dropped, and 2512 after the second '^' is returned as
        // "1225".
        String msrTrack1 = "B4761739001010119^DOE/JOHN ^2512101";
        assertEquals("1225", PaymentCardHelper.getExpirationFromTrack(msrTrack1, null));
        assertEquals("JOHN", PaymentCardHelper.getFirstNameFromTrack(msrTrack1));
        assertEquals("DOE", PaymentCardHelper.getLastNameFromTrack(msrTrack1));
        assertEquals("0119", PaymentCardHelper.getLast4FromTrack(msrTrack1, null));

        // A masked manual PAN comes hex-encoded: "123456******5678".
        assertEquals("5678", PaymentCardHelper.getLast4FromTrack(null, "3132333435362A2A2A2A2A2A35363738"));
        // When neither track can be parsed, the result is null.
        assertNull(PaymentCardHelper.getExpirationFromTrack("no track", "no track"));
    }
}
