/*
 * Parses a masked card track 1 string into the digit runs before and after the masking asterisks,
 * the cardholder name and a two-digit expiry year and month, and checks that expiry against the
 * device clock. Null input or text that does not match the pattern leaves the strings null and
 * year and month at -1, which isValid reports as false. The byte constructor decodes with the
 * platform default charset before parsing.
 */
package com.calvotro.common.cardreader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Track1 {

  /**
   * Needs at least one leading character, a digit run, one or more asterisks, a second digit run,
   * a name between carets, then YYMM and at least one more character; for example
   * %B412345******1234^DOE/J^2512101 gives 412345, 1234, DOE/J, year 25 and month 12. Neither
   * digit group is held to six or four digits.
   */
  private static final Pattern PATTERN_TRACK1 =
      Pattern.compile("^.+?(\\d+)\\*+(\\d+)\\^(.+?)\\^(\\d{2})(\\d{2}).+$");

  private final String first6;
  private final String last4;
  private final String name;
  private final int year;
  private final int month;

  // =========================================================================
  // Constructor
  // =========================================================================

  public Track1(String track1) {
    if (track1 == null) {
      first6 = null;
      last4 = null;
      name = null;
      year = -1;
      month = -1;
    } else {
      final Matcher m = PATTERN_TRACK1.matcher(track1);
      if (m.matches()) {
        first6 = m.group(1);
        last4 = m.group(2);
        name = m.group(3);
        // These groups are two digits each, so parseInt cannot throw here.
        year = Integer.parseInt(m.group(4));
        month = Integer.parseInt(m.group(5));
      } else {
        first6 = null;
        last4 = null;
        name = null;
        year = -1;
        month = -1;
      }
    }
  }

  public Track1(byte[] bytes) {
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
   * The card counts as good through the end of its expiry month, comparing two-digit years and
   * then months; for example in a year ending 25, expiry year 25 month 6 is expired after June and
   * month 7 is not before August. An invalid track always reports false.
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
        "%s{first6=%s, last4=%s, name=%s, year=%02d, month=%02d}",
        this.getClass().getSimpleName(),
        first6,
        last4,
        name,
        year,
        month);
  }

  /**
   * Two tracks that both failed to parse compare equal, since every field is then null or -1.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Track1 track1 = (Track1) o;

    if (month != track1.month) return false;
    if (year != track1.year) return false;
    if (first6 != null ? !first6.equals(track1.first6) : track1.first6 != null) return false;
    if (last4 != null ? !last4.equals(track1.last4) : track1.last4 != null) return false;
    if (name != null ? !name.equals(track1.name) : track1.name != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = first6 != null ? first6.hashCode() : 0;
    result = 31 * result + (last4 != null ? last4.hashCode() : 0);
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + month;
    result = 31 * result + year;
    return result;
  }

}
