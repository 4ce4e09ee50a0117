/*
 * Builds payment card objects from raw or masked stripe track strings, encrypted reader results,
 * manual entry, or another PaymentCard, filling the inherited PaymentCard fields. Most factories
 * funnel into the long constructor, which strips sentinel characters from every track through
 * cleanTrack. createFromTrackData is the parser: it picks out the PAN and a MMYY expiry,
 * preferring track 2 over track 1. getFullMaskedPan and getMaskedExp reuse that parser on the
 * stored masked track 2. The hex helpers turn a hex string into bytes or text.
 */
package com.calvotro.common.base;

import com.calvotro.common.cardreader.ReadCardResult;
import com.calvotro.common.util.Hex;
import com.calvotro.core.api.payments.PaymentCard;
import com.calvotro.core.api.payments.PaymentCardHelper;
import com.calvotro.core.api.terminal.fd40.TransactionData;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class PaymentCardWrapper extends PaymentCard {
  public PaymentCardWrapper() {
  }

  /**
   * Only the six track fields go through cleanTrack. async and isFallback are forced to false, and
   * fields with no parameter here (isAuth, isPrepaid, qrCode and the like) keep their inherited
   * defaults.
   */
  public PaymentCardWrapper(String track1, String track2, String track3, boolean encrypted, String maskedTrack1, String maskedTrack2, String maskedTrack3, String uniqueToken, String pan, String firstName, String lastName, String countryCode, String exp, String streetAddress, String zip, String cvv, String last4, String first6, String dukptSerial, String swipeStatus, String fingerprint, String deviceSerial, boolean manualEntered, String cardholderName) {
    this.track1 = cleanTrack(track1);
    this.track2 = cleanTrack(track2);
    this.track3 = cleanTrack(track3);
    this.encrypted = encrypted;
    this.maskedTrack1 = cleanTrack(maskedTrack1);
    this.maskedTrack2 = cleanTrack(maskedTrack2);
    this.maskedTrack3 = cleanTrack(maskedTrack3);
    this.uniqueToken = uniqueToken;
    this.pan = pan;
    this.firstName = firstName;
    this.lastName = lastName;
    this.countryCode = countryCode;
    this.exp = exp;
    this.streetAddress = streetAddress;
    this.zip = zip;
    this.cvv = cvv;
    this.last4 = last4;
    // The first6 value is stored in the inherited first4 field, and getFirst6 reads it back from
    // there.
    this.first4 = first6;
    this.dukptSerial = dukptSerial;
    this.swipeStatus = swipeStatus;
    this.fingerprint = fingerprint;
    this.deviceSerial = deviceSerial;
    this.manualEntered = manualEntered;
    this.async = false;
    this.isFallback = false;
    this.cardholderName = cardholderName;
  }

  /**
   * Assigns every field straight from the source, including the ones the long constructor never
   * sets. Tracks do not pass through cleanTrack, so they are kept exactly as the source holds
   * them.
   */
  public PaymentCardWrapper(PaymentCard paymentCard) {
    this.track1 = paymentCard.track1;
    this.track2 = paymentCard.track2;
    this.track3 = paymentCard.track3;
    this.encrypted = paymentCard.encrypted;
    this.maskedTrack1 = paymentCard.maskedTrack1;
    this.maskedTrack2 = paymentCard.maskedTrack2;
    this.maskedTrack3 = paymentCard.maskedTrack3;
    this.uniqueToken = paymentCard.uniqueToken;
    this.pan = paymentCard.pan;
    this.firstName = paymentCard.firstName;
    this.lastName = paymentCard.lastName;
    this.countryCode = paymentCard.countryCode;
    this.exp = paymentCard.exp;
    this.streetAddress = paymentCard.streetAddress;
    this.zip = paymentCard.zip;
    this.cvv = paymentCard.cvv;
    this.last4 = paymentCard.last4;
    this.first4 = paymentCard.first4;
    this.dukptSerial = paymentCard.dukptSerial;
    this.swipeStatus = paymentCard.swipeStatus;
    this.fingerprint = paymentCard.fingerprint;
    this.deviceSerial = paymentCard.deviceSerial;
    this.manualEntered = paymentCard.manualEntered;
    this.async = paymentCard.async;
    this.isFallback = paymentCard.isFallback;
    this.isAuth = paymentCard.isAuth;
    this.isPrepaid = paymentCard.isPrepaid;
    this.cardFunction = paymentCard.cardFunction;
    this.qrCode = paymentCard.qrCode;
    this.transactionNo = paymentCard.transactionNo;
    this.cardholderName = paymentCard.cardholderName;
    this.plainCardData = paymentCard.plainCardData;
    this.dccInfo = paymentCard.dccInfo;
  }

  public PaymentCardWrapper(TransactionData transactionData) {
    this.track1 = null;
    throw new NullPointerException();
  }

  private String generateUniqueToken() {
    if (track2 == null) {
      return "";
    }
    String unique = null;
    try {
      final MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(track2.getBytes("UTF-8"));
      byte[] digest = md.digest();
      unique = new Hex(digest).toString(null, Hex.Case.LOWER);
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
    return unique;
  }

  public void setAsyc(boolean asyc) {
    async = asyc;
  }

  public void setIsFallback(boolean isFallback) {
    this.isFallback = isFallback;
  }

  public String getTrack1() {
    return track1;
  }

  public boolean isEncrypted() {
    return encrypted;
  }

  public String getTrack2() {
    return track2;
  }

  public String getTrack3() {
    return track3;
  }

  public String getMaskedTrack1() {
    return maskedTrack1;
  }

  public String getMaskedTrack2() {
    return maskedTrack2;
  }

  public String getMaskedTrack3() {
    return maskedTrack3;
  }

  public String getUniqueToken() {
    return uniqueToken;
  }

  public String getPan() {
    return pan;
  }

  public String getFirstName() {
    return firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public String getExp() {
    return exp;
  }

  public String getStreetAddress() {
    return streetAddress;
  }

  public String getZip() {
    return zip;
  }

  public String getCvv() {
    return cvv;
  }

  public String getLast4() {
    return last4;
  }

  public String getFirst6() {
    return first4;
  }

  public String getDukptSerial() {
    return dukptSerial;
  }

  public String getSwipeStatus() {
    return swipeStatus;
  }

  public String getFingerprint() {
    return fingerprint;
  }

  /**
   * Null parts become empty before joining with one space, and trim removes the leftover space.
   * For example, first "ANA" with a null last name gives "ANA ", trimmed to "ANA"; two nulls give
   * "".
   */
  public String getFullName() {
    String fullname = getFirstName();
    String lastName = getLastName();

    if(fullname == null) {
      fullname = "";
    }

    if(lastName == null) {
      lastName = "";
    }

    fullname = String.format(Locale.US,"%s %s", fullname, lastName);
    fullname = fullname.trim();

    return fullname;
  }

  public String getDeviceSerial() {
    return deviceSerial;
  }

  public boolean isManualEntered() {
    return manualEntered;
  }

  /**
   * Always returns twelve X characters followed by a four-character tail. With no masked track 2,
   * the tail is last4. Otherwise the track is re-parsed and the last four PAN characters are used.
   * Any exception leaves "XXXX", such as the parser returning null or a PAN shorter than four. For
   * example, "412345XXXXXX1234=2512" gives "XXXXXXXXXXXX1234".
   */
  public String getFullMaskedPan() {
    String maskedPan = null;
    if (this.maskedTrack2 == null || "".equals(this.maskedTrack2)) {
      maskedPan = this.getLast4();
    } else {
      maskedPan = "XXXX";
      try {
        PaymentCardWrapper p = PaymentCardWrapper.createFromTrackData("", this.maskedTrack2, "");
        maskedPan = p.getPan();
        maskedPan = maskedPan.substring(maskedPan.length() - 4, maskedPan.length());
      } catch (Exception e) {
      }
    }
    return "XXXXXXXXXXXX" + maskedPan;
  }

  /**
   * Re-parses the masked track 2 so the expiry comes back as MMYY: "...=2512" yields "1225". An
   * absent track or any parse exception leaves "XXXX".
   */
  public String getMaskedExp() {
    String maskedExp = "XXXX";
    if (this.maskedTrack2 != null && !"".equals(this.maskedTrack2)) {
      try {
        PaymentCardWrapper p = PaymentCardWrapper.createFromTrackData("", this.maskedTrack2, "");
        maskedExp = p.getExp();
      } catch (Exception e) {
      }
    }
    return maskedExp;
  }

  /**
   * Returns null when neither track passes the shape check. A track that does pass but has too few
   * fields will throw instead. For example, "123456789012345=" splits into one piece, so s[1] is
   * out of bounds.
   */
  public static PaymentCardWrapper createFromTrackData(String track1, String track2, String track3) {
    String strippedTrack1 = track1;
    String strippedTrack2 = track2;

    // A rejected track becomes "" rather than null, so the indexOf and equals calls below never
    // see null.
    if (track2 == null || !track2.contains("=") || track2.length() < 15) {
      strippedTrack2 = "";
    }

    if (track1 == null || !track1.contains("^") || track1.length() < 15) {
      strippedTrack1 = "";
    }


    // Get rid of obvious cruft that gets through.
    int idx = strippedTrack1.indexOf('%');
    // Keeps the text from the start sentinel on; for example, "xx%B12..." becomes "%B12...".
    if (idx >= 0) {
      strippedTrack1 = strippedTrack1.substring(idx);
    }

    // Get rid of obvious cruft that gets through.
    idx = strippedTrack2.indexOf(';');
    if (idx >= 0) {
      strippedTrack2 = strippedTrack2.substring(idx);
    }

    String expDate;
    String pan;
    if (!"".equals(strippedTrack2)) {
      // PAN and expiration date (YYMM reordered to MMYY)
      String[] s = strippedTrack2.split("=");
      // stripLeading drops the ';' sentinel, leaving only the digits before '='.
      pan = stripLeading(s[0], ";");
      expDate = s[1].substring(2, 4) + s[1].substring(0, 2);

    } else if (!"".equals(strippedTrack1)) {
      String[] ss = strippedTrack1.split("\\^");
      // For "%B1234567890123^DOE/JANE^2512101", ss[0] is "%B1234567890123". stripLeading drops the
      // '%', and substring(1) drops the 'B' format character, leaving "1234567890123".
      pan = stripLeading(ss[0], "%").substring(1);
      String exp = ss[2];
      // With ss[2] = "2512101", the first four characters YYMM "2512" are reordered to MMYY
      // "1225".
      expDate = exp.substring(2, 4) + exp.substring(0, 2);
    } else {
      return null;
    }

    // The name fields always come from track 1, even when the PAN came from track 2. When track 1
    // was rejected, these helpers receive "".
    String first = PaymentCardHelper.getFirstNameFromTrack(strippedTrack1);
    String last = PaymentCardHelper.getLastNameFromTrack(strippedTrack1);
    String name = PaymentCardHelper.getNameFromTrack(strippedTrack1);
    String last4 = PaymentCardHelper.getLast4FromTrack(strippedTrack1, strippedTrack2);
    String first6 = PaymentCardHelper.getFirst6FromTrack(strippedTrack1, strippedTrack2);
    // The stripped tracks are cleaned again by the constructor, so the stored tracks lose their
    // "%B", '?' and ';' characters. Track 3 is passed through without the checks above.
    return new PaymentCardWrapper(strippedTrack1, strippedTrack2, track3, false, null, null, null, null, pan, first, last, null, expDate, null, null, null, last4, first6, null, null, null, null, false, name);
  }

  /**
   * Slashes are removed from the expiry, so "12/25" becomes "1225". The fixed name parts make
   * getFullName return "MANUALLY ENTERED". The card is flagged both encrypted and manually
   * entered, and it carries no tracks.
   */
  public static PaymentCardWrapper createFromManual(String pan, String dukpt, String last4, String first6, String cvv, String zip, String exp) {
    String strippedExp = null;
    if (exp != null) {
      strippedExp = exp.replace("/", "");
    }
    return new PaymentCardWrapper(null, null, null, true, null, null, null, null, pan, "MANUALLY", "ENTERED", null, strippedExp, null, zip, cvv, last4, first6, dukpt, null, null, null, true, null);
  }

  /**
   * Stores the encrypted tracks as track1 to track3 and leaves pan null. Name, expiry, last4 and
   * first6 are all derived from the masked tracks.
   */
  public static PaymentCardWrapper createFromEncryptedSwipeResult(SwipeResultInterface sr) {
    String encTrack1 = sr.getEncryptedTrack1();
    String encTrack2 = sr.getEncryptedTrack2();
    String encTrack3 = sr.getEncryptedTrack3();
    String maskedTrack1 = sr.getMaskedTrack1();
    String maskedTrack2 = sr.getMaskedTrack2();
    String maskedTrack3 = sr.getMaskedTrack3();

    return new PaymentCardWrapper(encTrack1, encTrack2, encTrack3, true, maskedTrack1, maskedTrack2, maskedTrack3, sr.getUniqueToken(), null, PaymentCardHelper.getFirstNameFromTrack(maskedTrack1), PaymentCardHelper.getLastNameFromTrack(maskedTrack1), null, PaymentCardHelper.getExpirationFromTrack(maskedTrack1, maskedTrack2), null, null, null, PaymentCardHelper.getLast4FromTrack(maskedTrack1, maskedTrack2), PaymentCardHelper.getFirst6FromTrack(maskedTrack1, maskedTrack2), sr.getDUKPTSerial(), sr.getSwipeStatus(), sr.getFingerprint(), sr.getDeviceSerial(), false, PaymentCardHelper.getNameFromTrack(maskedTrack1));
  }

  /**
   * Same mapping as the SwipeResultInterface variant, but it reads the public fields of
   * ReadCardResult.
   */
  public static PaymentCardWrapper createFromEncryptedSwipeResult(ReadCardResult sr) {
    String encTrack1 = sr.track1;
    String encTrack2 = sr.track2;
    String encTrack3 = sr.track3;
    String maskedTrack1 = sr.maskedTrack1;
    String maskedTrack2 = sr.maskedTrack2;
    String maskedTrack3 = sr.maskedTrack3;

    return new PaymentCardWrapper(
        encTrack1,
        encTrack2,
        encTrack3,
        true,
        maskedTrack1,
        maskedTrack2,
        maskedTrack3,
        sr.token,
        null, // get the PAN from the encrypted data
        PaymentCardHelper.getFirstNameFromTrack(maskedTrack1),
        PaymentCardHelper.getLastNameFromTrack(sr.maskedTrack1),
        null,
        PaymentCardHelper.getExpirationFromTrack(sr.maskedTrack1, sr.maskedTrack2),
        null,
        null,
        null,
        PaymentCardHelper.getLast4FromTrack(sr.maskedTrack1, sr.maskedTrack2),
        PaymentCardHelper.getFirst6FromTrack(sr.maskedTrack1, sr.maskedTrack2),
        sr.dukpt,
        sr.status,
        sr.fingerprint,
        sr.serial,
        false,
        PaymentCardHelper.getNameFromTrack(maskedTrack1)
    );
  }

  /**
   * Builds the usual encrypted card, then sets qrCode on the result; the constructor never sets
   * that flag.
   */
  public static PaymentCardWrapper createFromEncryptedSwipeResultQRMode(ReadCardResult sr) {
    PaymentCardWrapper card = createFromEncryptedSwipeResult(sr);
    card.qrCode = true;
    return card;
  }

  public static PaymentCardWrapper createFromTransactionData(TransactionData transactionData) {
    return new PaymentCardWrapper(transactionData);
  }

  /**
   * Acts only when the trimmed text starts with the pattern. It then returns the piece after the
   * first match, up to any next match. For example, ";1234" splits into "" and "1234", giving
   * "1234". The pattern is a regular expression for split; the ";" and "%" used by the callers
   * match literally.
   */
  private static String stripLeading(final String target, final String pattern) {
    String stripped = target;
    if (target.trim().startsWith(pattern)) {
      stripped = target.split(pattern)[1];
    }
    return stripped;
  }

  /**
   * Removes every "%B", '?' and ';' anywhere in the string; null stays null. For example,
   * "%B1234^DOE?" becomes "1234^DOE".
   */
  private static String cleanTrack(final String target) {
    String c = null;
    if (target != null) {
      c = target.replace("%B", "").replace("?", "").replace(";", "");
    } else {
      c = target;
    }
    return c;
  }

  /**
   * Reads two hex characters per byte, with the first one as the high nibble. For example, "4A"
   * gives (4 << 4) + 10 = 74. An odd-length string throws StringIndexOutOfBoundsException when
   * charAt(i + 1) reads past the end.
   */
  public static byte[] hexStringToByteArray(String s) {
    int len = s.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
          + Character.digit(s.charAt(i + 1), 16));
    }
    return data;
  }

  /**
   * new String(byte[]) decodes the bytes with the platform default charset.
   */
  public static String toAsciiString(String target) {
    byte[] bytes = hexStringToByteArray(target);
    return new String(bytes);
  }
}
