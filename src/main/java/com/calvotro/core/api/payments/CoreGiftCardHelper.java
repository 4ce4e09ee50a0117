/*
 * Extracts a gift card account number from a track 2 string. getAccountNumberFromTrack2 builds a
 * Track2Translation, which slices the track at fixed positions and reports problems through the
 * caller's Track2TransactionExceptionProvider instead of throwing. It then chooses by the six
 * characters after the start sentinel: for a MERCURY prefix it takes the text before the first
 * '=', otherwise it joins four of the sliced fields.
 */
package com.calvotro.core.api.payments;

public class CoreGiftCardHelper {

    /**
     * Callbacks the parser uses to report problems; after handleInvalidTrackLength returns,
     * slicing continues, and after handleStringOutofBounds the constructor ends with the remaining
     * fields null.
     */
    public interface Track2TransactionExceptionProvider {

        public abstract void handleStringOutofBounds(StringIndexOutOfBoundsException e);

        public abstract void handleInvalidTrackLength();
    }

    /**
     * Each constant holds six-character prefixes that are matched against track characters 1 to 6;
     * the parser and getAccountNumberFromTrack2 test against MERCURY's list.
     */
    public enum GiftCardBin {
        VALUELINK("601056"),
        MERCURY("605011", "603359", "603571", "603225", "601334", "627209", "627361", "627622");

        public String[] bins;

        private GiftCardBin(String... bins) {
            this.bins = bins;
        }

        /**
         * Linear exact-match search over this constant's prefixes; a null argument returns false
         * because equals is called on the stored prefix.
         */
        public boolean containsBin(String checkBin) {
            for (String bin : bins) {
                if (bin.equals(checkBin)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Holds one track split into fixed-width string fields; for a MERCURY prefix only data, ss and
     * bin are set and the rest stay null.
     */
    static class Track2Translation {

        public String ss;
        public String bin;
        public String cd;
        public String sep;
        public String serviceCode;
        public String pvki;
        public String pvv;
        public String leadingDigit2;
        public String es;
        public String data;

        public String leadingDigit1;
        public String partialAccountNumber;
        public String leadingDigit3;
        public String checkSum;
        public String expDate;

        /**
         * Parsing happens entirely in the constructor; a null input throws NullPointerException
         * from the first substring, which the catch below does not handle.
         */
        Track2Translation(String in, Track2TransactionExceptionProvider provider) {

            try {
                this.data = in;

                // start sentinel
                ss = in.substring(0, 1);

                // BIN or issuer identification number
                int start = 1;
                int end = 7;
                // Characters 1 to 6; a track shorter than 7 characters throws here, so bin stays
                // null and the later MERCURY test is false.
                bin = in.substring(start, end);
                // Only non-MERCURY tracks get the positional layout below; MERCURY tracks are read
                // later by splitting on '='.
                if (!GiftCardBin.MERCURY.containsBin(bin)) {


                    // non-Mercury tracks are expected to be 39 characters long
                    if (in.length() != 39)
                        provider.handleInvalidTrackLength();

                    // part of the primary account number
                    start = 7;
                    // The length check above only reports to the provider and does not stop
                    // slicing: a shorter track throws at the first out-of-range slice and also
                    // reaches handleStringOutofBounds, while characters past index 38 are ignored.
                    end = 16;
                    // Layout of a 39-character track: 0 sentinel, 1–6 prefix, 7–15 nine account
                    // digits, 16 cd, 17 separator, 18–21 expiry, 22–24 service code, 25 pvki,
                    // 26–29 pvv, 30, 31 and 32–33 leading digits, 34–37 checksum, 38 end sentinel.
                    partialAccountNumber = in.substring(start, end);

                    start = 16;
                    end = 17;
                    cd = in.substring(start, end);

                    // seperates the primary account number and rest of data
                    start = 17;
                    end = 18;
                    sep = in.substring(start, end);

                    // expiration date
                    start = 18;
                    end = 22;
                    expDate = in.substring(start, end);

                    // service code
                    start = 22;
                    end = 25;
                    serviceCode = in.substring(start, end);

                    // pvki
                    start = 25;
                    end = 26;
                    pvki = in.substring(start, end);

                    // pvv
                    start = 26;
                    end = 30;
                    pvv = in.substring(start, end);

                    // leading digit of the last section
                    start = 30;
                    end = 31;
                    leadingDigit1 = in.substring(start, end);

                    start = 31;
                    end = 32;
                    leadingDigit2 = in.substring(start, end);

                    start = 32;
                    end = 34;
                    leadingDigit3 = in.substring(start, end);

                    // last section, treated as a checksum
                    start = 34;
                    end = 38;
                    checkSum = in.substring(start, end);

                    // end sentinel
                    start = 38;
                    end = 39;
                    es = in.substring(start, end);

                }
            } catch (StringIndexOutOfBoundsException e) {
                // Fields from the failing slice onward stay null; the constructor returns normally
                // afterwards unless the provider throws.
                provider.handleStringOutofBounds(e);
            }
        }

    }


    /**
     * The provider must be non-null whenever the track has the wrong length or is too short,
     * because the parser calls it then.
     */
    public static String getAccountNumberFromTrack2(String data, Track2TransactionExceptionProvider provider) {
        Track2Translation track2 = new Track2Translation(data, provider);
        if (GiftCardBin.MERCURY.containsBin(track2.bin)) {
            // Takes the text before the first '=' and drops the start sentinel; for example, a
            // track of S, then 16 digits, then '=' yields those 16 digits, and with no '=' the
            // whole track minus its first character is returned.
            return track2.data.split("=")[0].substring(1);
        } else {
            // Joins 1 + 2 + 9 + 4 characters, 16 in all for a well-formed 39-character track:
            // index 30, indexes 32–33, indexes 7–15, then 34–37; the second leading digit, cd and
            // the prefix are left out.
            return track2.leadingDigit1 + track2.leadingDigit3 + track2.partialAccountNumber + track2.checkSum;
        }
    }
}
