package com.calvotro.common.util;

import java.util.Arrays;

/**
 * A simple artifact for hex-encoding a byte array.
 */
public class Hex {

    /**
     * Selects the letter case of the output; LOWER lowercases the uppercase result.
     */
    public enum Case {
        UPPER,
        LOWER
    }

    /**
     * Indexed by nibble value 0..15, so every lookup stays in bounds.
     */
    private static final char[] DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
            'E', 'F'
    };

    private final byte[] bytes;

    /**
     * Initializes this object with an empty byte array.
     */
    public Hex() {
        // An empty array encodes to the empty string, with no separators.
        this(new byte[0]);
    }

    /**
     * @param bytes The array of bytes to be hex-encoded.
     */
    public Hex(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * @param b A single byte to be hex-encoded.
     */
    public Hex(byte b) {
        this(new byte[] { b });
    }

    /**
     * The bytes from {@code from} (inclusive) to {@code to} (exclusive).
     */
    public Hex range(int from, int to) {
        return new Hex(Arrays.copyOfRange(bytes, from, to));
    }

    /**
     * The bytes read as a big-endian unsigned number.
     */
    public java.math.BigInteger asBigInteger() {
        return new java.math.BigInteger(1, bytes);
    }

    /**
     * Returns this object as a stringified hex value, delimited by ':'
     */
    @Override
    public String toString() {
        return toString(":", Case.UPPER);
    }

    /**
     * Returns this object as a stringified hex value
     *
     * @param separator The separator character, as a one-char string (or null for no separator)
     * @param caseType  The case of the final string, as a Case object
     * @return A String that represents this object as a delimited hex string
     */
    public String toString(final String separator, Case caseType) {
        final int len = bytes.length * 2;
        char val[] = new char[len];

        // Construct a character array of hex representations of each nibble.
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, so the shift below never yields
            // a negative index.
            int chr = bytes[i] & 0xFF;
            // High nibble first; for 0xA5 this gives 'A' then '5'.
            val[i * 2] = DIGITS[chr >>> 4];
            val[i * 2 + 1] = DIGITS[chr & 0x0F];
        }

        // Fold the character array into a string buffer, adding in separators when appropriate
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i += 2) {
            sb.append(val[i]);
            sb.append(val[i + 1]);
            // Separators go only between bytes: {0x01, 0xFF} with ":" gives "01:FF", with no
            // trailing separator.
            if (separator != null && i < len - 2) {
                sb.append(separator);
            }
        }

        final String stringified = sb.toString();
        // Lowercasing runs after the separators are joined, so a letter separator is lowercased as
        // well.
        return (caseType == Case.LOWER) ? stringified.toLowerCase() : stringified;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(bytes);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class match, so a subclass never equals a Hex.
        if (Hex.class != obj.getClass())
            return false;
        Hex other = (Hex) obj;
        if (!Arrays.equals(bytes, other.bytes))
            return false;
        return true;
    }
}
