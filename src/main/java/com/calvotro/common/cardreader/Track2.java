/*
 * Parses a masked card track 2 string into its first six and last four digits and a two-digit
 * expiry year and month, and checks that expiry against the device clock. Null or non-matching
 * input leaves both strings null and year and month at -1, so isValid returns false. The byte
 * constructor decodes with the platform default charset.
 */
package com.calvotro.common.cardreader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Track2 {
  /**
   * Allows one optional leading and one optional trailing character around exactly six digits,
   * asterisks, exactly four digits, '=', YYMM and at least one asterisk; for example
   * ;412345******1234=2512*****? gives 412345, 1234, year 25 and month 12.
   */
  private static final Pattern PATTERN_TRACK2 =
      Pattern.compile("^.?(\\d{6})\\*+(\\d{4})=(\\d{2})(\\d{2})\\*+.?$");

  private final String first6;
  private final String last4;
  private final int year;
  private final int month;

  // =========================================================================
  // Constructor
  // =========================================================================

  public Track2(String track2) {
    if (track2 == null) {
      first6 = null;
      last4 = null;
      year = -1;
      month = -1;
    } else {
      final Matcher m = PATTERN_TRACK2.matcher(track2);
      if (m.matches()) {
        first6 = m.group(1);
        last4 = m.group(2);
        year = Integer.parseInt(m.group(3));
        month = Integer.parseInt(m.group(4));
      } else {
        first6 = null;
        last4 = null;
        year = -1;
        month = -1;
      }
    }
  }

  public Track2(byte[] bytes) {
    this(bytes != null ? new String(bytes) : null);
  }

  // =========================================================================
  // Public methods
  // =========================================================================

  public String getFirst6() {
    return first6;
  }

  public String getLast4() {
    return last4;
  }

  public int getMonth() {
    return month;
  }

  public int getYear() {
    return year;
  }

  public boolean isValid() {
    return first6 != null;
  }

  /**
   * Same rule as track 1: the card stays good through its expiry month, compared as two-digit year
   * then month, and an invalid track is never expired.
   */
  public boolean isExpired() {
    boolean expired = false;
    if (isValid()) {
      final Date now = new Date();
      final int currentYear = Integer.parseInt(new SimpleDateFormat("yy").format(now));
      final int currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(now));
      if (currentYear > year) {
        expired = true;
      } else if (currentYear == year) {
        if (currentMonth > month) {
          expired = true;
        }
      }
    }
    return expired;
  }

  // =========================================================================
  // Overrides Object
  // =========================================================================

  @Override
  public String toString() {
    return String.format(
        "%s{first6=%s, last4=%s, year=%02d, month=%02d}",
        this.getClass().getSimpleName(),
        first6,
        last4,
        year,
        month);
  }

  /**
   * Two unparsed tracks compare equal, as all their fields are null or -1.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Track2 track2 = (Track2) o;

    if (month != track2.month) return false;
    if (year != track2.year) return false;
    if (first6 != null ? !first6.equals(track2.first6) : track2.first6 != null) return false;
    if (last4 != null ? !last4.equals(track2.last4) : track2.last4 != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = first6 != null ? first6.hashCode() : 0;
    result = 31 * result + (last4 != null ? last4.hashCode() : 0);
    result = 31 * result + month;
    result = 31 * result + year;
    return result;
  }

}
