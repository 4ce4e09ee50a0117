/*
 * Produces time-based codes from a seed: one for the current 30-minute window, then one for each
 * earlier window, newest first, numPrevious codes in all.
 */
package com.calvotro.core.internal.totp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TotpGenerator {
  private static final int NUM_SECONDS_BEFORE_CODE_CHANGES = 1800;
  public static final int NUM_RETURN_DIGITS_FOR_SUPPORT_CODE = 6;

  private String seed;
  private int returnDigits;
  private int numPrevious;

  public TotpGenerator(String seed, int returnDigits, int numPrevious) {
    this.seed = seed;
    this.returnDigits = returnDigits;
    this.numPrevious = numPrevious;
  }

  public List<String> generate() {
    List<String> totps = new ArrayList<>();
    final long T0 = 0;
    Date now = new Date();
    long nowInSeconds = now.getTime() / 1000L;
    // With T0 at zero the bucket is seconds since the epoch divided by 1800, so 5400 seconds gives
    // bucket 3.
    long timeBucket = (nowInSeconds - T0) / NUM_SECONDS_BEFORE_CODE_CHANGES;

    for (int i = 0; i < numPrevious; i++) {
      // make steps a hex string with a length of 16 "000000000031CBCF"
      String steps = Long.toHexString(timeBucket).toUpperCase();
      // Left-pads to sixteen hex digits, so bucket 3 becomes "0000000000000003".
      while (steps.length() < 16) {
        steps = "0" + steps;
      }
      String totp = TOTP.generateTOTP(seed, steps, String.valueOf(returnDigits), "HmacSHA1");
      totps.add(totp);
      timeBucket--;
    }

    return totps;
  }
}
