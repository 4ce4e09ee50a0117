/*
 * Holds one card read as public final fields. Only the nested Builder creates instances, and for
 * secure reads it fills any missing masked track from its raw track. toString prints the raw and
 * masked tracks only when LogConfig.DEBUG is set, and otherwise replaces all six with "***". The
 * static isAsciiPrintable helpers test whether bytes or characters fall in the printable ASCII
 * range 0x20 to 0x7e.
 */
package com.calvotro.common.cardreader;

import com.calvotro.common.util.Hex;
import com.calvotro.common2.LogConfig;

import java.io.Serializable;
import java.util.Locale;
import java.util.UUID;

public class ReadCardResult implements Serializable {
    public final UUID uuid;
    // LRC checksum
    public final byte lrc;
    public final String track1;
    public final String track2;
    public final String track3;
    public final String maskedTrack1;
    public final String maskedTrack2;
    public final String maskedTrack3;
    public final String serial;
    public final String dukpt;
    public final String token;
    public final String status;
    public final String fingerprint;

    /**
     * Private, so instances come only from Builder.build(). Each argument is stored exactly as
     * given, with no checks.
     */
    private ReadCardResult(UUID uuid, byte lrc, String track1, String track2, String track3, String maskedTrack1,
                           String maskedTrack2, String maskedTrack3, String serial, String dukpt,
                           String token, String status, String fingerprint) {
        this.uuid = uuid;
        this.lrc = lrc;
        this.track1 = track1;
        this.track2 = track2;
        this.track3 = track3;
        this.maskedTrack1 = maskedTrack1;
        this.maskedTrack2 = maskedTrack2;
        this.maskedTrack3 = maskedTrack3;
        this.serial = serial;
        this.dukpt = dukpt;
        this.token = token;
        this.status = status;
        this.fingerprint = fingerprint;
    }


    @Override
    public String toString() {
        Object[] args;
        if (LogConfig.DEBUG) {
            // In debug builds, print out the track contents.
            args = new Object[] {ReadCardResult.class.getSimpleName(), uuid.toString(), new Hex(lrc).toString(),
                    track1, track2, track3, maskedTrack1, maskedTrack2, maskedTrack3,
                    serial, dukpt, token, status, fingerprint};
        } else {
            // Outside debug builds all six track fields, the masked ones included, become "***".
            // Serial, dukpt, token, status and fingerprint still print as they stand.
            args = new Object[] {ReadCardResult.class.getSimpleName(), uuid.toString(), new Hex(lrc).toString(),
                    "***", "***", "***", "***", "***", "***",
                    serial, dukpt, token, status, fingerprint};
        }
        // The arguments must match the fourteen %s slots one for one, so adding a field means
        // changing both arrays and the pattern.
        return String.format(Locale.US, "%s{uuid=%s, lrc=%s, track1=%s, track2=%s, track3=%s, " +
                "maskedTrack1=%s, maskedTrack2=%s, maskedTrack3=%s, serial=%s, dukpt=%s, token=%s, status=%s, fingerprint=%s}", args);
    }

    /**
     * A null array counts as printable, and so does an empty one. Otherwise a single byte outside
     * 0x20 to 0x7e makes the result false.
     */
    public static boolean isAsciiPrintable(byte[] bytes) {
        if (bytes == null) {
            return true;
        }

        for (int i = 0; i < bytes.length; i++) {
            if (!isAsciiPrintable(bytes[i])) {
                return false;
            }
        }

        return true;
    }

    public static boolean isAsciiPrintable(byte ch) {
        // The cast sign-extends. Byte 0x80 is -128 and becomes char 0xFF80, which is not below
        // 0x7f, so every byte with the high bit set is rejected.
        return isAsciiPrintable((char)ch);
    }

    public static boolean isAsciiPrintable(char ch) {
        // 0x20 (space) is the lowest accepted value and 0x7e ('~') the highest. Tab, newline and
        // 0x7f are all rejected.
        return ch >= (char)0x20 && ch < (char)0x7f;
    }

    /**
     * Collects the fields of a read. For a secure read (the tracks came from the secure reader)
     * build() fills each masked track that was not given from its track: the first six and last
     * four characters stay, every other letter or digit becomes '*'.
     */
    public static class Builder {
        private UUID uuid;
        private byte lrc;
        private String track1, track2, track3;
        private String maskedTrack1, maskedTrack2, maskedTrack3;
        private String serial, dukpt, token, status, fingerprint;
        /**
         * When true, build() derives any absent masked tracks. When false, the masked tracks stay
         * as set, possibly null.
         */
        private boolean secure;

        public Builder uuid(UUID uuid) { this.uuid = uuid; return this; }
        public Builder lrc(byte lrc) { this.lrc = lrc; return this; }
        public Builder track1(String track1) { this.track1 = track1; return this; }
        public Builder track2(String track2) { this.track2 = track2; return this; }
        public Builder track3(String track3) { this.track3 = track3; return this; }
        public Builder maskedTrack1(String maskedTrack1) { this.maskedTrack1 = maskedTrack1; return this; }
        public Builder maskedTrack2(String maskedTrack2) { this.maskedTrack2 = maskedTrack2; return this; }
        public Builder maskedTrack3(String maskedTrack3) { this.maskedTrack3 = maskedTrack3; return this; }
        public Builder serial(String serial) { this.serial = serial; return this; }
        public Builder dukpt(String dukpt) { this.dukpt = dukpt; return this; }
        public Builder token(String token) { this.token = token; return this; }
        public Builder status(String status) { this.status = status; return this; }
        public Builder fingerprint(String fingerprint) { this.fingerprint = fingerprint; return this; }
        public Builder secure(boolean secure) { this.secure = secure; return this; }

        /**
         * The derived masked tracks are written back into this Builder's fields. A later build()
         * from the same Builder therefore reuses them, even if a track was changed in between.
         */
        public ReadCardResult build() {
            if (secure) {
                if (maskedTrack1 == null) maskedTrack1 = mask(track1);
                if (maskedTrack2 == null) maskedTrack2 = mask(track2);
                if (maskedTrack3 == null) maskedTrack3 = mask(track3);
            }
            return new ReadCardResult(uuid, lrc, track1, track2, track3, maskedTrack1, maskedTrack2, maskedTrack3,
                    serial, dukpt, token, status, fingerprint);
        }

        private static String mask(String track) {
            if (track == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder(track);
            // Masks indices 6 through length-5. A 16-character track "1234567890123456" becomes
            // "123456******3456", and a track of ten characters or fewer comes back unchanged.
            for (int i = 6; i < sb.length() - 4; i++) {
                // Only letters and digits are replaced, so separators such as '^' or '=' keep
                // their places in the masked track.
                if (Character.isLetterOrDigit(sb.charAt(i))) {
                    sb.setCharAt(i, '*');
                }
            }
            return sb.toString();
        }
    }
}
