/*
 * Unpacks a reader status bit mask: bits 0 to 2 say whether tracks 1 to 3 decoded, bits 3 to 5
 * whether a signal was sampled on each, and a track counts as valid only when both of its bits are
 * set. Bits above 5 are ignored.
 */
package com.calvotro.common.cardreader;

public class TrackStatus {

  private final boolean track1Decoded;
  private final boolean track2Decoded;
  private final boolean track3Decoded;

  private final boolean sample1Signal;
  private final boolean sample2Signal;
  private final boolean sample3Signal;

  // =========================================================================
  // Constructor
  // =========================================================================

  public TrackStatus(int trackStatus) {
    // For example 0x09 sets bits 0 and 3, so only track 1 is valid, while 0x03 marks tracks 1 and
    // 2 decoded yet leaves none valid without their signal bits.
    this.track1Decoded = (trackStatus & (1)) != 0;
    this.track2Decoded = (trackStatus & (1 << 1)) != 0;
    this.track3Decoded = (trackStatus & (1 << 2)) != 0;

    this.sample1Signal = (trackStatus & (1 << 3)) != 0;
    this.sample2Signal = (trackStatus & (1 << 4)) != 0;
    this.sample3Signal = (trackStatus & (1 << 5)) != 0;
  }

  // =========================================================================
  // Public methods
  // =========================================================================

  public boolean isTrack1Valid() {
    return sample1Signal && track1Decoded;
  }

  public boolean isTrack2Valid() {
    return sample2Signal && track2Decoded;
  }

  public boolean isTrack3Valid() {
    return sample3Signal && track3Decoded;
  }

  // =========================================================================
  // Overrides Object
  // =========================================================================

  @Override
  public String toString() {
    return String.format(
        "%s{track1Decoded=%b, track2Decoded=%b, track3Decoded=%b, sample1Signal=%b, " +
            "sample2Signal=%b, sample3Signal=%b}",
        this.getClass().getSimpleName(),
        track1Decoded,
        track2Decoded,
        track3Decoded,
        sample1Signal,
        sample2Signal,
        sample3Signal);
  }
}
