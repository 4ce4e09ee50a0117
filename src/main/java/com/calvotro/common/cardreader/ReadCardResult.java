package com.calvotro.common.cardreader;

import com.calvotro.common.util.Hex;
import com.calvotro.common2.LogConfig;

import java.io.Serializable;
import java.util.Locale;
import java.util.UUID;

/**
 * Immutable snapshot of one card read; every field is set once by the private constructor, so
 * instances come only from inside this class.
 */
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
        // Outside debug builds the six track fields are replaced by "***" so raw and masked track
        // data never reach the string, while the other fields print as they are.
        if (LogConfig.DEBUG) {
            // In debug builds, print out the track contents.
            args = new Object[] {ReadCardResult.class.getSimpleName(), uuid.toString(), new Hex(lrc).toString(),
                    track1, track2, track3, maskedTrack1, maskedTrack2, maskedTrack3,
                    serial, dukpt, token, status, fingerprint};
        } else {
            args = new Object[] {ReadCardResult.class.getSimpleName(), uuid.toString(), new Hex(lrc).toString(),
                    "***", "***", "***", "***", "***", "***",
                    serial, dukpt, token, status, fingerprint};
        }
        // Locale.US keeps the output format independent of the device locale; the argument array
        // order must match the placeholders one for one.
        return String.format(Locale.US, "%s{uuid=%s, lrc=%s, track1=%s, track2=%s, track3=%s, " +
                "maskedTrack1=%s, maskedTrack2=%s, maskedTrack3=%s, serial=%s, dukpt=%s, token=%s, status=%s, fingerprint=%s}", args);
    }

    /**
     * A null array counts as printable, and so does an empty one, because the loop never runs.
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
        // The byte-to-char cast sign-extends, so a negative byte such as 0x80 becomes a char of
        // 0xFF80 or higher and is rejected.
        return isAsciiPrintable((char)ch);
    }

    public static boolean isAsciiPrintable(char ch) {
        // Accepts 0x20 (space) up to 0x7E ('~'); control characters and DEL (0x7F) are rejected.
        return ch >= (char)0x20 && ch < (char)0x7f;
    }
}
