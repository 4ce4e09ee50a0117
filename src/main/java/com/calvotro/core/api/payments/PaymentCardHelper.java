package com.calvotro.core.api.payments;

import com.calvotro.core.CardType;
import com.calvotro.core.EntryType;
import com.calvotro.core.api.terminal.fd40.TransactionData;
import com.calvotro.core.internal.Lists;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is used to parse/interpret card swipe data. Used to determine card issuer, populate name,
 * expiration data, etc. within the app.
 */
public class PaymentCardHelper {

  /**
   * Compared with Arrays.equals, so these only match when the whole input is exactly four or six
   * 'X' characters.
   */
  private static final char[] BLANK_FIRST4 = new char[]{'X', 'X', 'X', 'X'};
  private static final char[] BLANK_FIRST6 = new char[]{'X', 'X', 'X', 'X', 'X', 'X'};

  /**
   * An odd-length input yields an empty array, so callers then see an empty string and their
   * patterns do not match.
   */
  private static byte[] hexStringToByteArray(String hex) {
    int l = hex.length();
    if ((l % 2) != 0) {
      // odd number, not even number of hex characters
      return new byte[] {};
    }
    byte[] data = new byte[l / 2];
    for (int i = 0; i < l; i += 2) {
      // Character.digit returns -1 for a non-hex character, which gets folded into the byte
      // without raising an error.
      data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
          + Character.digit(hex.charAt(i + 1), 16));
    }
    return data;
  }

  /**
   * This method is useful for parsing EMV Track 1 data embedded in a hex string into a regular ASCII
   * string format
   * @param hex A hex String to convert
   * @return The input string as human-readable ASCII
   */
  private static String toAsciiString(String hex) {
    // Decodes with the platform default charset.
    return new String(hexStringToByteArray(hex));
  }

  /**
   * Parses the expiration date (in 4-digit MMYY format) from EMV track 2, MSR track 1 or MSR track 2,
   * if available
   * @param track1 If available, the string contents or ASCII decoded string contents of MSR track 1
   * @param track2 The string contents or hex decoded string contents of MSR track 2 or EMV track2
   * @return The 4-digit expiration date in MMYY format or return null
   */
  public static String getExpirationFromTrack(String track1, String track2) {
    // EMV track 2 is tried first because its 'D' separator and 'F' padding are stricter than the
    // MSR patterns, so the looser MSR formats act only as fallbacks.
    EmvTrack2 emvTrk2 = new EmvTrack2(track2);

    if (emvTrk2.expireYear != null && emvTrk2.expireMonth != null) {
      // Track data stores YYMM, so month and year are swapped here to produce MMYY, e.g. "2512"
      // becomes "1225".
      return emvTrk2.expireMonth + emvTrk2.expireYear;
    }

    MsrTrack1 msrTrk1 = new MsrTrack1(track1);

    if (msrTrk1.expireYear != null && msrTrk1.expireMonth != null) {
      return msrTrk1.expireMonth + msrTrk1.expireYear;
    }

    MsrTrack2 msrTrk2 = new MsrTrack2(track2);

    if (msrTrk2.expireYear != null && msrTrk2.expireMonth != null) {
      return msrTrk2.expireMonth + msrTrk2.expireYear;
    }

    return null;
  }

  /**
   * Parses the name of the cardholder, if available, in MSR track 1 format
   * @param track1 The string contents or ASCII decoded string contents of MSR track 1
   * @return The name of the cardholder, as embedded in the track 1, or return null if not found.
   */
  public static String getNameFromTrack(String track1) {
    MsrTrack1 msrTrk1 = new MsrTrack1(track1);
    if (msrTrk1.name != null) {
      return msrTrk1.name;
    } else {
      return null;
    }
  }

  /**
   * Parses the first name of the cardholder, if available, in MSR track 1 format
   * @param track1 The string contents or ASCII decoded string contents of MSR track 1
   * @return The first name of the cardholder, as embedded in the track 1, or return null if not found.
   */
  public static String getFirstNameFromTrack(String track1) {
    MsrTrack1 msrTrk1 = new MsrTrack1(track1);
    if (msrTrk1.first != null) {
      return msrTrk1.first;
    } else {
      return null;
    }
  }

  /**
   * Parses the last name of the cardholder, if available, in MSR track 1 format
   * @param track1 The string contents or ASCII decoded string contents of MSR track 1
   * @return The last name of the cardholder, as embedded in the track 1, or return null if not found.
   */
  public static String getLastNameFromTrack(String track1) {
    MsrTrack1 msrTrk1 = new MsrTrack1(track1);
    if (msrTrk1.last != null) {
      return msrTrk1.last;
    } else {
      return null;
    }
  }

  /**
   * Parses the last 4 digits of the PAN from any available track in EMV 2 format, MSR 1 format,
   * MSR 2 format or a masked manually entered PAN.
   * @param track1 The string contents or ASCII decoded string contents of MSR track 1
   * @param track2 The string contents or hex decoded string contents of MSR track 2 or EMV track2
   * @return The last 4 digits of the PAN or null if not found.
   */
  public static String getLast4FromTrack(String track1, String track2) {
    EmvTrack2 emvTrk2 = new EmvTrack2(track2);
    if (emvTrk2.last4 != null) {
      return emvTrk2.last4;
    }

    MsrTrack1 msrTrk1 = new MsrTrack1(track1);
    if (msrTrk1.last4 != null) {
      return msrTrk1.last4;
    }

    MsrTrack2 msrTrk2 = new MsrTrack2(track2);
    if (msrTrk2.last4 != null) {
      return msrTrk2.last4;
    }

    // Tried last; a hit is detected through first6 because both groups always match together.
    MaskedManualPan maskedTrk2 = new MaskedManualPan(track2);
    if (maskedTrk2.first6 != null) {
      return maskedTrk2.last4;
    }

    return null;
  }

  /**
   * Parses the first 6 digits of the PAN from any available track in EMV 2 format, MSR 1 format,
   * MSR 2 format or a masked manually entered PAN.
   * @param track1 The string contents or ASCII decoded string contents of MSR track 1
   * @param track2 The string contents or hex decoded string contents of MSR track 2 or EMV track2
   * @return The first 6 digits of the PAN or null if not found.
   */
  public static String getFirst6FromTrack(String track1, String track2) {
    EmvTrack2 emvTrk2 = new EmvTrack2(track2);
    if (emvTrk2.first6 != null) {
      return emvTrk2.first6;
    }

    MsrTrack1 msrTrk1 = new MsrTrack1(track1);
    if (msrTrk1.first6 != null) {
      return msrTrk1.first6;
    }

    MsrTrack2 msrTrk2 = new MsrTrack2(track2);
    if (msrTrk2.first6 != null) {
      return msrTrk2.first6;
    }

    MaskedManualPan maskedTrk2 = new MaskedManualPan(track2);
    if (maskedTrk2.first6 != null) {
      return maskedTrk2.first6;
    }

    return null;
  }

  /**
   * The cardholder name of the card, else the one in its masked track 1.
   */
  public static String getName(PaymentCard card) {
    return card.cardholderName != null ? card.cardholderName : getNameFromTrack(card.maskedTrack1);
  }

  public static String getFirstName(PaymentCard card) {
    return card.firstName != null ? card.firstName : getFirstNameFromTrack(card.maskedTrack1);
  }

  public static String getLastName(PaymentCard card) {
    return card.lastName != null ? card.lastName : getLastNameFromTrack(card.maskedTrack1);
  }

  /**
   * The expiration date (MMYY) of the card, else the one in its masked tracks.
   */
  public static String getExpiration(PaymentCard card) {
    return card.exp != null ? card.exp : getExpirationFromTrack(card.maskedTrack1, card.maskedTrack2);
  }

  public static String getLast4(PaymentCard card) {
    return card.last4 != null ? card.last4 : getLast4FromTrack(card.maskedTrack1, card.maskedTrack2);
  }

  /**
   * The first digits of the PAN: the card's first4 field (which holds the first six), else the
   * first six in its masked tracks.
   */
  public static String getFirst6(PaymentCard card) {
    return card.first4 != null ? card.first4 : getFirst6FromTrack(card.maskedTrack1, card.maskedTrack2);
  }

  public static String getDukptSerial(PaymentCard card) {
    return card.dukptSerial;
  }

  /**
   * How the card was read: keyed or scanned by the card's own flags, else by the reader's
   * result; a card without reader data was swiped.
   */
  public static EntryType getEntryType(PaymentCard card) {
    if (card.qrCode) {
      return EntryType.QR_CODE;
    }
    if (card.manualEntered) {
      return EntryType.KEYED;
    }
    TransactionData.TxResult txResult = card.transactionData != null ? card.transactionData.txResult : null;
    if (txResult == null) {
      return EntryType.SWIPED;
    }
    switch (txResult) {
      case MANUAL:
        return EntryType.KEYED;
      case RFID_MSR:
        return EntryType.MSD_CONTACTLESS;
      case EMV_GO_ONLINE:
      case EMV_OFFLINE_APPROVED:
      case EMV_OFFLINE_DECLINED:
        return EntryType.EMV_CONTACT;
      case RFID_GO_ONLINE:
      case RFID_OFFLINE_APPROVED:
      case RFID_OFFLINE_DECLINED:
        return EntryType.EMV_CONTACTLESS;
      default:
        return EntryType.SWIPED;
    }
  }

  /**
   * Parses the type (brand) of card from the PAN.
   * @param swipeOrPan The digits of the swiped card (at least 4 digits) OR the actual PAN of the card.
   * @return the type (brand) of card if it can be parsed out, otherwise {@link CardType#UNKNOWN}
   */
  public static CardType getCardType(String swipeOrPan) {
    // Anything shorter than four characters is UNKNOWN, since the later checks read up to the
    // first four characters unconditionally.
    if (swipeOrPan == null || swipeOrPan.length() < 4) {
      return CardType.UNKNOWN;
    }
    // Non-digit input makes Integer.parseInt throw, and short input can index past the array; both
    // become UNKNOWN here rather than reaching the caller.
    try {
      return getCardType(swipeOrPan.toCharArray());
    } catch (Exception e) {
      return CardType.UNKNOWN;
    }
  }

  /**
   * Parses the type (brand) of card from the PAN.
   * @param swipeOrPan The digits of the swiped card (at least 4 digits) OR the actual PAN of the card.
   * @return the type (brand) of card if it can be parsed out.
   */
  private static CardType getCardType(char[] swipeOrPan) throws Exception {
    if (swipeOrPan == null || swipeOrPan.length < 4) {
      throw new IllegalArgumentException("Invalid card swipe/number.");
    }

    // Fully masked prefixes carry no BIN information and would otherwise throw on parseInt.
    if (Arrays.equals(swipeOrPan, BLANK_FIRST4) || Arrays.equals(swipeOrPan, BLANK_FIRST6)) {
      return CardType.UNKNOWN;
    }

    // matchesBINOrRange pads the input to six digits, so "2221" compares as 222100 and falls
    // inside the range.
    if (swipeOrPan[0] == '2' && matchesBINOrRange(new String(swipeOrPan), "222100-272099")) {
      return CardType.MC;
    }

    // Order matters: the GIROCARD prefixes start with 4 and must be checked before the general '4'
    // VISA rule below.
    if (swipeOrPan.length >= 6) {
      int body = Integer.parseInt(new String(Arrays.copyOfRange(swipeOrPan, 0, 6)));
      if (Lists.newArrayList(
          458612, 458613, 458620, 458621, 458622, 458623, 458624, 458625,
          458626, 458630, 458632, 458650, 458651, 458652, 458653, 458654, 458655, 458656,
          458660, 458661, 458662, 458663, 458664, 458665, 458666, 458680, 458681, 458685,
          458686, 466630, 466631, 466632, 466640, 466641, 466642, 466643, 466650, 466651,
          466652, 466653, 466654, 466655, 458910, 458920, 458921, 458940, 458950, 458951,
          458952, 458960, 458961, 458970, 458971, 458980, 466920, 466921, 466940, 466950,
          466951, 466990).contains(body)) {
        return CardType.GIROCARD;
      }
    }

    if (swipeOrPan.length >= 5) {
      if (swipeOrPan[0] == '4' && swipeOrPan[1] == '5' && swipeOrPan[2] == '8' &&
          swipeOrPan[3] == '6' && (swipeOrPan[4] == '7')) {
        return CardType.GIROCARD;
      }
    }

    if (swipeOrPan.length >= 4) {
      int body = Integer.parseInt(new String(Arrays.copyOfRange(swipeOrPan, 0, 4)));
      if (Lists.newArrayList(3572, 4711, 4822, 4825).contains(body)) {
        return CardType.GIROCARD;
      }
    }

    // Indexes 1 and 2 are safe because the length is already known to be at least 4.
    if ((swipeOrPan[0] == '6' && swipeOrPan[1] == '7' && swipeOrPan[2] == '2') ||
        (swipeOrPan[0] == '6' && swipeOrPan[1] == '8' && swipeOrPan[2] == '0')){
      return CardType.GIROCARD;
    }

    if (swipeOrPan[0] == '4') {
      return CardType.VISA;
    }

    if (swipeOrPan[0] == '5' && (swipeOrPan[1] >= '1' && swipeOrPan[1] <= '5')) {
      return CardType.MC;
    }

    if (swipeOrPan[0] == '3' && (swipeOrPan[1] == '4' || swipeOrPan[1] == '7')) {
      return CardType.AMEX;
    }

    if (swipeOrPan[0] == '3' && (swipeOrPan[1] == '6' ||
        swipeOrPan[1] == '8' || swipeOrPan[1] == '9')) {
      return CardType.DINERS_CLUB;
    }

    if (swipeOrPan[0] == '6' && swipeOrPan[1] == '5') {
      return CardType.DISCOVER;
    }

    // JCB ranges are checked before the Diners 3000-3059 and 3090-3099 ranges, so overlaps such as
    // 3090-3094 resolve to JCB.
    if (swipeOrPan[0] == '3') {
      int body = Integer.parseInt(new String(Arrays.copyOfRange(swipeOrPan, 0, 4)));
      if (body >= 3528 && body <= 3589) {
        return CardType.JCB;
      }

      if (body >= 3088 && body <= 3094) {
        return CardType.JCB;
      }

      if (body >= 3096 && body <= 3102) {
        return CardType.JCB;
      }

      if (body >= 3112 && body <= 3120) {
        return CardType.JCB;
      }

      if (body >= 3158 && body <= 3159) {
        return CardType.JCB;
      }

      if (body >= 3337 && body <= 3349) {
        return CardType.JCB;
      }

      if (body >= 3000 && body <= 3059) {
        return CardType.DINERS_CLUB;
      }

      if (body >= 3090 && body <= 3099) {
        return CardType.DINERS_CLUB;
      }
    }

    if (swipeOrPan[0] == '6' && swipeOrPan[1] == '2') {

      // Six-digit ranges are used only when six characters exist; upper bounds are exclusive here,
      // so 621094 is a single BIN.
      if (swipeOrPan.length >= 6) {
        int bodyLong = Integer.parseInt(new String(Arrays.copyOfRange(swipeOrPan, 0, 6)));
        if (bodyLong >= 622126 && bodyLong < 622926) {
          return CardType.CHINA_UNION_PAY;
        }
        if (bodyLong >= 621094 && bodyLong < 621095) {
          return CardType.CHINA_UNION_PAY;
        }
      }

      int body = Integer.parseInt(new String(Arrays.copyOfRange(swipeOrPan, 0, 4)));
      if (body >= 6240 && body < 6270) {
        return CardType.CHINA_UNION_PAY;
      }
      if (body >= 6282 && body < 6289) {
        return CardType.CHINA_UNION_PAY;
      }
    }

    if (swipeOrPan[0] == '8' && swipeOrPan[1] == '1') {
      int body = Integer.parseInt(new String(Arrays.copyOfRange(swipeOrPan, 0, 4)));
      if (body >= 8100 && body < 8172) {
        return CardType.CHINA_UNION_PAY;
      }
    }

    // The 6240 and 6282 DISCOVER cases are reached only when the CHINA_UNION_PAY ranges above did
    // not match; for input of four or more digits those ranges cover both values, so those cases
    // never return here.
    if (swipeOrPan[0] == '6' || swipeOrPan[0] == '3') {
      int body = Integer.parseInt(new String(Arrays.copyOfRange(swipeOrPan, 0, 3)));
      if (body >= 300 && body <= 305) {
        return CardType.CARTE_BLANCHE;
      }

      if (body >= 644 && body <= 649) {
        return CardType.DISCOVER;
      }

      body = Integer.parseInt(new String(Arrays.copyOfRange(swipeOrPan, 0, 4)));
      if (body == 6011 || body == 6240 || body == 6282) {
        return CardType.DISCOVER;
      }

      if (body >= 6221 && body <= 6229) {
        return CardType.DISCOVER;
      }
    }

    // Gift and EBT BINs are checked before the broad MAESTRO rules, which would otherwise claim
    // the 50x, 60x and 62x prefixes.
    if (swipeOrPan.length >= 6) {
      int startingDigits = Integer.parseInt(new String(Arrays.copyOfRange(swipeOrPan, 0, 6)));
      if (Lists.newArrayList(601056, 603753, 605011, 611160, 611161, 611162, 611163, 611164,
          611165, 611166, 611167, 611168, 611169, 610510, 610511, 610512, 610513, 610514,
          610515, 610516, 610517, 610518, 610519, 603359, 603571, 603225,
          601334, 627209, 627361, 627622).contains(startingDigits)) {
        return CardType.GIFT_CARD;
      }

      if (Lists.newArrayList(
          507680, 507695, 507706, 610093, 507719,
          507681, 600890, 507707, 507713, 508139,
          508148, 578036, 507698, 507692, 601453,
          507704, 627485, 601413, 507709, 504476,
          507703, 600528, 600875, 507711, 610423,
          507718, 507683, 507714, 507716, 507715,
          507701, 610434, 586616, 600486, 508161,
          508132, 507700, 508147, 507693, 600760,
          507712, 507682, 610470, 508132, 507702,
          610098, 507721, 601036, 507705, 622044,
          507710, 507720, 507708, 505349).contains(startingDigits)) {
        return CardType.EBT;
      }
    }

    // This reads index 5 without a length check, so four- or five-character input starting with
    // "5004" throws and becomes UNKNOWN in the public overload.
    if (swipeOrPan[0] == '5' && swipeOrPan[1] == '0' &&
        swipeOrPan[2] == '0' && swipeOrPan[3] == '4' &&
        swipeOrPan[4] == '2' && (swipeOrPan[5] == '7' || swipeOrPan[5] == '8')) {
      return CardType.VISA;
    }

    if (swipeOrPan[0] == '5' && (swipeOrPan[1] == '0' || swipeOrPan[1] == '6' ||
        swipeOrPan[1] == '7' || swipeOrPan[1] == '8' || swipeOrPan[1] == '9')) {
      return CardType.MAESTRO;
    }

    if (swipeOrPan[0] == '6' && (swipeOrPan[1] == '0' || swipeOrPan[1] == '1' ||
        swipeOrPan[1] == '2' || swipeOrPan[1] == '3' || swipeOrPan[1] == '4' ||
        swipeOrPan[1] == '7')) {
      return CardType.MAESTRO;
    }

    return CardType.UNKNOWN;
  }

  public static class Names {
    public String first = null;
    public String last = null;
  }

  /**
   * Track 1 names are "LAST/FIRST"; empty input gives an empty last name, and zero or several '/'
   * keep the whole string as the last name.
   */
  public static Names parseNames(String wholeName) {
    Names parsedName = new Names();
    if (wholeName != null) {
      // split drops trailing empty strings, so "SMITH/" gives one part, and "/" gives zero parts.
      String[] parts = wholeName.split("/");

      if (parts.length == 0) {
        // weird case
        parsedName.last = wholeName;
      } else if (parts.length == 1) {
        // probably just last name
        parsedName.last = parts[0];
      } else if (parts.length == 2) {
        // probably first and last name
        parsedName.last = parts[0];
        parsedName.first = parts[1];
      } else {
        // even more weirdness
        parsedName.last = wholeName;
      }
    }
    if (parsedName.last != null) {
      parsedName.last = parsedName.last.trim();
    }
    if (parsedName.first != null) {
      parsedName.first = parsedName.first.trim();
    }
    return parsedName;
  }

  public static class MaskedManualPan {

    /**
     * Matches a PAN masked by '*' between six leading and four trailing digits, e.g.
     * "411111******1111".
     */
    private static final Pattern PATTERN = Pattern.compile("(\\d{6})\\*+(\\d{4})");

    public String first6 = null;
    public String last4 = null;

    public int panLength = 0;

    public MaskedManualPan(String track) {
      parse(track);
    }

    private void parse(String track) {
      if (track != null) {
        // This is the length of the raw input string, not of the PAN.
        panLength = track.length();

        // The input is always hex-decoded before matching; a masked PAN given as plain text does
        // not match.
        String asciiTrack2 = PaymentCardHelper.toAsciiString(track);
        Matcher matcher = PATTERN.matcher(asciiTrack2);

        if (matcher.find()) {
          first6 = matcher.group(1);
          last4 = matcher.group(2);
        }
      }
    }
  }

  /**
   * Parses MSR track 1, first as given and then as hex-encoded ASCII.
   */
  public static class MsrTrack1 {

    // First 6 : STUFF : Last 4 : Name Field : Expiration : Service Code
    // The PAN part is optional; the name (2-26 characters) is enclosed in '^' separators,
    // followed by the expiration as YYMM and an optional 3 digit service code.
    private static final Pattern PATTERN =
        Pattern.compile("(?:(\\d{6})(.+)(\\d{4}))?\\^(.{2,26})\\^(\\d{2})(\\d{2})(\\d{3})?");

    public String first6 = null;
    public String last4 = null;
    public int panLength = 0;
    public String name = null;
    public String first = null;
    public String last = null;
    public String expireMonth = null;
    public String expireYear = null;
    public String serviceCode = null;

    public MsrTrack1(String track) {
      parse(track);
    }

    private void parse(String track) {
      if (track == null) {
        return;
      }
      // The match is tried on the raw string first, and hex decoding is used only if that fails,
      // so plain text wins when both could match.
      Matcher matcher = PATTERN.matcher(track);
      if (matcher.find()) {
        capture(matcher);
      } else {
        String asciiTrack1 = PaymentCardHelper.toAsciiString(track);
        matcher = PATTERN.matcher(asciiTrack1);

        if (matcher.find()) {
          capture(matcher);
        }
      }
    }

    private void capture(Matcher matcher) {
      first6 = matcher.group(1);
      String intermediate = matcher.group(2);
      last4 = matcher.group(3);

      name = matcher.group(4);
      Names names = parseNames(name);
      first = names.first;
      last = names.last;

      expireYear = matcher.group(5);
      expireMonth = matcher.group(6);

      serviceCode = matcher.group(7);

      // panLength stays 0 when the optional PAN part is absent, and then first6 and last4 are
      // null.
      if (first6 != null && intermediate != null && last4 != null) {
        panLength = first6.length() + intermediate.length() + last4.length();
      }
    }
  }

  /**
   * Parses MSR track 2, with '=' separating the PAN from the YYMM expiry.
   */
  public static class MsrTrack2 {
    // First 6 : STUFF : Last 4 : Expiration : Service Code
    private static final Pattern PATTERN =
        Pattern.compile("(\\d{6})(.+)(\\d{4})=(\\d{2})(\\d{2})(\\d{3})?");

    public String first6 = null;
    public String last4 = null;
    public int panLength = 0;
    public String expireMonth = null;
    public String expireYear = null;
    public String serviceCode = null;

    public MsrTrack2(String track) {
      parse(track);
    }

    private void parse(String track) {
      if (track == null) {
        return;
      }
      Matcher matcher = PATTERN.matcher(track);

      if (matcher.find()) {
        capture(matcher);
      } else {
        String asciiTrack2 = PaymentCardHelper.toAsciiString(track);
        matcher = PATTERN.matcher(asciiTrack2);

        if (matcher.find()) {
          capture(matcher);
        }
      }
    }

    private void capture(Matcher matcher) {
      first6 = matcher.group(1);
      String intermediate = matcher.group(2);
      last4 = matcher.group(3);

      expireYear = matcher.group(4);
      expireMonth = matcher.group(5);

      serviceCode = matcher.group(6);

      if (first6 != null && intermediate != null && last4 != null) {
        panLength = first6.length() + intermediate.length() + last4.length();
      }
    }
  }

  /**
   * Parses EMV track 2, which needs at least one 'F' before the last four PAN digits and a 'D'
   * separator.
   */
  public static class EmvTrack2 {
    // First 6 : STUFF (F) : Last 4 : Expiration : Service Code
    private static final Pattern PATTERN =
        Pattern.compile("(\\d{6})(.*?[fF]+)(\\d{4})[dD](\\d{2})(\\d{2})(\\d{3})?");

    public String first6 = null;
    public String last4 = null;
    public int panLength = 0;
    public String expireMonth = null;
    public String expireYear = null;
    public String serviceCode = null;

    public EmvTrack2(String track) {
      parse(track);
    }

    private void parse(String track) {
      if (track == null) {
        return;
      }
      Matcher matcher = PATTERN.matcher(track);
      if (matcher.find()) {
        capture(matcher);
      } else {
        String asciiTrack2 = PaymentCardHelper.toAsciiString(track);
        matcher = PATTERN.matcher(asciiTrack2);

        if (matcher.find()) {
          capture(matcher);
        }
      }
    }

    private void capture(Matcher matcher) {
      first6 = matcher.group(1);
      String intermediate = matcher.group(2);
      last4 = matcher.group(3);

      expireYear = matcher.group(4);
      expireMonth = matcher.group(5);

      serviceCode = matcher.group(6);

      if (first6 != null && intermediate != null && last4 != null) {
        panLength = first6.length() + intermediate.length() + last4.length();
      }
    }
  }

  /**
   * Compares a given BIN value against a range of valid BIN values or check for equality with a
   * single BIN value
   *
   * @param bin      The BIN/IIN to compare
   * @param rangeStr Either a range of BIN/IIN values or a single BIN/IIN value
   * @return True if {@code bin} is between the given range OR if {@code bin} is equal to rangeStr
   */
  public static boolean matchesBINOrRange(String bin, String rangeStr) {
    if (bin == null || bin.trim().length() == 0 || rangeStr == null || rangeStr.trim().length() == 0) {
      return false;
    }

    String startStr, endStr;
    if (rangeStr.indexOf('-') >= 0) {
      // Only the first two pieces are used; "-x" or "x-" gives an empty bound or throws on index
      // 1.
      String[] range = rangeStr.split("-");
      startStr = range[0];
      endStr = range[1];
    } else {
      // Just equality
      startStr = rangeStr;
      endStr = rangeStr;
    }

    int maxLength = Math.max(startStr.length(), endStr.length());
    char[] start = createArrayForCompare(startStr, maxLength, '0');
    // The end is padded with '9' and the start with '0', so "2221-2720" covers 222100 through
    // 272099 when the length is six.
    char[] end = createArrayForCompare(endStr, maxLength, '9');
    // A longer bin is cut to maxLength, so only its leading digits are compared.
    char[] iin = createArrayForCompare(bin, maxLength, '0');

    // Values are padded to the same length and compared numerically
    int startIin = Integer.parseInt(new String(start));
    // Non-digit characters or more than nine digits make parseInt throw NumberFormatException.
    int endIin = Integer.parseInt(new String(end));
    int rangeIin = Integer.parseInt(new String(iin));
    return rangeIin >= startIin && rangeIin <= endIin;
  }

  private static char[] createArrayForCompare(String source, int maxLength, char def) {
    char[] arr = new char[maxLength];
    for (int i = 0; i < maxLength; i++) {
      if (i < source.length()) {
        arr[i] = source.charAt(i);
      } else {
        arr[i] = def;
      }
    }
    return arr;
  }

}
