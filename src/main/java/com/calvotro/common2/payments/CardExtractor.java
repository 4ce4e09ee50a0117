/*
 * Turns the TLV tag collection read from a card reader into a PaymentCard by picking one of three
 * builders in a fixed priority: clear whitelisted track data first, then manual keyed entry, and
 * otherwise the encrypted (SRED) track data. After building, getPaymentCard stamps the
 * offline-approval flag, the transaction result and the active-reader byte from txDetails and the
 * tags onto the card. Masked tracks are checked for printable ASCII. Failures surface as
 * BuildCardException subclasses that carry the tag collection for logging. getPaymentCardDetails
 * only converts the same result to the v3 request form.
 */
package com.calvotro.common2.payments;

import android.content.Context;
import android.util.Base64;

import com.calvotro.common.base.PaymentCardWrapper;
import com.calvotro.common.util.Hex;
import com.calvotro.common2.orders.v3.ObjectConverter;
import com.calvotro.config.CloverConfig;
import com.calvotro.core.api.payments.PaymentCard;
import com.calvotro.core.api.payments.PaymentCardHelper;
import com.calvotro.core.external.tlv.emv.Tag;
import com.calvotro.core.external.tlv.emv.Type;
import com.calvotro.sdk.v3.pay.PaymentRequestCardDetails;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class for extracting a {@link com.calvotro.common.base.PaymentCardWrapper} from EMV TLV data.
 */
public class CardExtractor {
  private final Context context;
  private final TagCollection tags;
  private final TxDetails txDetails;
  private final String gatewayKeyId;
  /**
   * Optional filter handed to toTransactionData; the four-argument constructor leaves it null.
   */
  private final com.calvotro.core.external.tlv.emv.TagCollection.TagContainerFilter tagFilter;

  public CardExtractor(Context context, TagCollection tags, TxDetails txDetails, String gatewayKeyId) {
    this.context = context;
    this.tags = tags;
    this.txDetails = txDetails;
    this.gatewayKeyId = gatewayKeyId;
    this.tagFilter = null;
  }

  public CardExtractor(Context context, TagCollection tags, TxDetails txDetails, String gatewayKeyId,
      com.calvotro.core.external.tlv.emv.TagCollection.TagContainerFilter tagFilter) {
    this.context = context;
    this.tags = tags;
    this.txDetails = txDetails;
    this.gatewayKeyId = gatewayKeyId;
    this.tagFilter = tagFilter;
  }

  public PaymentCard getPaymentCard() throws BuildCardException {
    PaymentCardWrapper card;
    // A whitelisted tag counts as present even when its data is empty, because new String of an
    // empty array is "" and not null; getWhitelistedCard then reads such a track as null through
    // getTagBytes.
    Tag gcTrack1Data = tags.findCustomTag(Type.WHITELISTED_TRACK1_DATA);
    String track1 = gcTrack1Data != null ? new String(gcTrack1Data.getData()) : null;
    Tag gcTrack2Data = tags.findCustomTag(Type.WHITELISTED_TRACK2_DATA);
    String track2 = gcTrack2Data != null ? new String(gcTrack2Data.getData()) : null;
    // Whitelisted data wins over the input method, so a MANUAL transaction that also carries
    // whitelisted tracks is built as a whitelisted card.
    if (track1 != null || track2 != null) {
      card = getWhitelistedCard(tags);
    } else {
      if (txDetails.getInputMethod() == TxDetails.InputMethod.MANUAL) {
        card = getManualCard();
      } else {
        card = getEncryptedCard();
      }
    }
    // Any builder result of null is reported as invalid track data rather than returned.
    if (card == null) {
      throw new InvalidTrackDataException(tags);
    }

    // Overrides whatever async value the builder set; getEncryptedCard's own false is always
    // replaced here.
    card.async = (txDetails.getApprovalMethod() == TxDetails.ApprovalMethod.OFFLINE);
    // getWhitelistedCard never sets transactionData, so whitelisted cards skip the transaction
    // result and active-reader stamping.
    if (card.transactionData != null) {
      card.transactionData.txResult = txDetails.toTxResult();
      Tag activateReadersTag = tags.findCustomTag(Type.ACTIVATE_READERS);
      if(activateReadersTag != null) {
        byte[] activateReades = activateReadersTag.getData();
        // Only the first byte of the ACTIVATE_READERS tag is used; an empty or null payload leaves
        // activeReaders untouched.
        if(activateReades != null && activateReades.length > 0) {
          card.transactionData.activeReaders = activateReades[0];
        }
      }
    }
    return card;
  }

  public PaymentRequestCardDetails getPaymentCardDetails() throws BuildCardException {
    return ObjectConverter.getV3PaymentCardFromV2(getPaymentCard());
  }

  /**
   * Clear track text is stored both as the masked and the raw track, and every derived field
   * (name, expiry, last four, first six) is parsed from those tracks before validation.
   */
  private PaymentCardWrapper getWhitelistedCard(TagCollection tags) throws BuildCardException {
    PaymentCardWrapper p = new PaymentCardWrapper();
    p.encrypted = false;
    p.maskedTrack1 = getTagString(tags, Type.WHITELISTED_TRACK1_DATA);
    p.track1 = p.maskedTrack1;
    p.maskedTrack2 = getTagString(tags, Type.WHITELISTED_TRACK2_DATA);
    p.track2 = p.maskedTrack2;
    p.maskedTrack3 = getTagString(tags, Type.NON_MASKED_TRACK_3);
    p.track3 = p.maskedTrack3;
    p.cardholderName = PaymentCardHelper.getName(p);
    p.firstName = PaymentCardHelper.getFirstName(p);
    p.lastName = PaymentCardHelper.getLastName(p);
    p.exp = PaymentCardHelper.getExpirationFromTrack(p.maskedTrack1, p.maskedTrack2);
    p.last4 = PaymentCardHelper.getLast4(p);
    p.first4 = PaymentCardHelper.getFirst6(p);
    validate(p);
    return p;
  }

  private PaymentCardWrapper getEncryptedCard() throws BuildCardException {
    CloverConfig conf = CloverConfig.instance(this.context);
    final boolean isProd = conf.isProd();
    PaymentCardWrapper p = new PaymentCardWrapper();
    // The input method decides whether ICC and MSR containers go into the transaction data; the
    // third argument is the negated production flag from the config singleton.
    p.transactionData = tags.toTransactionData(txDetails.getInputMethod().includeIccContainer(),
        txDetails.getInputMethod().includeMsrContainer(), !isProd, tagFilter);

    // A plain swipe that is not an EMV fallback always gets entry-mode code "90", whatever the
    // tags supplied.
    if (txDetails.getInputMethod() == TxDetails.InputMethod.MSR && !txDetails.isEmvSwipeFallback()) {
      if (!"90".equals(p.transactionData.iccPosEntryModeCode)) {
        p.transactionData.iccPosEntryModeCode = "90";
      }
    }

    // Encrypted track bytes are Base64-encoded with NO_WRAP, so each track is a single line
    // without a trailing newline.
    p.track1 = getTagEncodedString(tags, Type.SRED_DATA_TRACK1);
    p.track2 = getTagEncodedString(tags, Type.SRED_DATA_TRACK2);
    p.track3 = getTagEncodedString(tags, Type.NON_MASKED_TRACK_3);
    p.encrypted = true;
    p.maskedTrack1 = getTagString(tags, Type.MASKED_TRACK_1);
    p.maskedTrack2 = getTagString(tags, Type.MASKED_TRACK_2);
    p.maskedTrack3 = getTagString(tags, Type.NON_MASKED_TRACK_3);
    // track2 is null exactly when the SRED track-2 tag is absent or empty, since both come from
    // getTagBytes, so the hash below never runs on null input.
    if (p.track2 == null) {
      p.uniqueToken = "";
    } else {
      try {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        // Hashes the raw encrypted track-2 bytes, not their Base64 text; the 32-byte digest
        // becomes a 64-character lowercase hex token.
        byte[] shaBytes = sha256.digest(getTagBytes(tags, Type.SRED_DATA_TRACK2));
        p.uniqueToken = new Hex(shaBytes).toString(null, Hex.Case.LOWER);
      } catch (NoSuchAlgorithmException e) {
        // Should not happen
        throw new RuntimeException(e);
      }
    }
    // Card-not-present and flag fields are set explicitly so an encrypted swipe never carries PAN,
    // address, CVV or manual/fallback markers.
    p.pan = null;
    p.cardholderName = PaymentCardHelper.getName(p);
    p.firstName = PaymentCardHelper.getFirstName(p);
    p.lastName = PaymentCardHelper.getLastName(p);
    p.countryCode = null;
    p.exp = PaymentCardHelper.getExpirationFromTrack(p.maskedTrack1, p.maskedTrack2);
    p.streetAddress = null;
    p.zip = null;
    p.cvv = null;
    p.last4 = PaymentCardHelper.getLast4(p);
    p.first4 = PaymentCardHelper.getFirst6(p);
    p.dukptSerial = gatewayKeyId;
    p.swipeStatus = "";
    p.fingerprint = null;
    p.deviceSerial = "";
    p.manualEntered = false;
    p.async = false;
    p.isFallback = false;
    p.isAuth = false;
    p.isPrepaid = false;

    p.qrCode = false;

    validate(p);

    return p;
  }

  /**
   * Checks only the masked tracks, because those are the ones shown as text; a null track is
   * skipped and passes.
   */
  private void validate(PaymentCard p) throws BuildCardException {
    if (p.maskedTrack1 != null) {
      try {
        byte[] bytes = p.maskedTrack1.getBytes("US-ASCII");
        boolean valid = isAsciiPrintable(bytes);
        if (!valid) {
          throw new NonAsciiTrackDataException(tags);
        }
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      }
    }
    if (p.maskedTrack2 != null) {
      try {
        byte[] bytes = p.maskedTrack2.getBytes("US-ASCII");
        boolean valid = isAsciiPrintable(bytes);
        if (!valid) {
          throw new NonAsciiTrackDataException(tags);
        }
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * A byte is sign-extended when cast to char, so any byte 0x80 to 0xFF becomes 0xFF80 or higher
   * and fails the below-127 test.
   */
  public static boolean isAsciiPrintable(byte ch) {
    return isAsciiPrintable((char) ch);
  }
  public static boolean isAsciiPrintable(char ch) {
    return ch >= 32 && ch < 127;
  }
  /**
   * A null or empty array counts as printable; the loop stops at the first byte outside 32 to 126.
   */
  public static boolean isAsciiPrintable(byte[] bytes) {
    if (bytes != null) {
      for (int i = 0; i < bytes.length; i++) {
        if (!isAsciiPrintable(bytes[i])) {
          return false;
        }
      }
    }
    return true;
  }
  /**
   * Requires expiry, first six, last four and the encrypted PAN; any one missing throws
   * ManualCardDataMissingException before a card is created.
   */
  private PaymentCardWrapper getManualCard() throws BuildCardException {
    String cardExpirationDate = getTagString(tags, Type.MANUAL_CARD_EXP);
    String first6 = getTagString(tags, Type.MANUAL_CARD_PAN_FIRST6);
    String last4 = getTagString(tags, Type.MANUAL_CARD_PAN_LAST4);
    byte[] cardEncPanBytes = getTagBytes(tags, Type.MANUAL_CARD_PAN_ENC);
    String cardEncPan = null;
    if (cardEncPanBytes != null) {
      // Base64.DEFAULT inserts line breaks and ends with a newline, unlike the NO_WRAP encoding
      // used for encrypted tracks.
      cardEncPan = Base64.encodeToString(cardEncPanBytes, Base64.DEFAULT);
    }

    boolean validInput = cardExpirationDate != null && first6 != null && last4 != null && cardEncPan != null;
    if (!validInput) {
      throw new ManualCardDataMissingException(tags);
    }

    // The CVV is optional and is passed through as null when the tag is absent or empty.
    String cvv = getTagString(tags, Type.MANUAL_CARD_CVV);

    PaymentCardWrapper p =  PaymentCardWrapper.createFromManual(cardEncPan, gatewayKeyId, last4, first6, cvv, null, cardExpirationDate);
    p.transactionData = tags.toTransactionData(txDetails.getInputMethod().includeIccContainer(),
        txDetails.getInputMethod().includeMsrContainer(), CloverConfig.instance(context).isProd(), tagFilter);

    return p;
  }

  /**
   * Decodes with the platform default charset; returns null when the tag is absent or has empty
   * data.
   */
  private static String getTagString(TagCollection tlv, Type tagType) {
    String tagValueStr = null;
    byte[] tagValue = getTagBytes(tlv, tagType);
    if (tagValue != null) {
      tagValueStr = new String(tagValue);
    }
    return tagValueStr;
  }

  private static String getTagEncodedString(TagCollection tlv, Type tagType) {
    String tagValueStr = null;
    byte[] tagValue = getTagBytes(tlv, tagType);
    if (tagValue != null) {
      tagValueStr = Base64.encodeToString(tagValue, Base64.NO_WRAP);
    }
    return tagValueStr;
  }

  /**
   * Treats a tag with null or zero-length data the same as a missing tag, so callers only see null
   * or a non-empty array.
   */
  private static byte[] getTagBytes(TagCollection tlv, Type tagType) {
    byte[] tagValue = null;
    Tag tag = tlv.findCustomTag(tagType);
    if (tag != null) {
      if (tag.getData() != null && tag.getData().length != 0) {
        tagValue = tag.getData();
      }
    }
    return tagValue;
  }

  public static class NonAsciiTrackDataException extends BuildCardException {
    NonAsciiTrackDataException(TagCollection tags) {
      super(tags);
    }
  }

  public static class ManualCardDataMissingException extends BuildCardException {
    ManualCardDataMissingException(TagCollection tags) {
      super(tags);
    }
  }

  public static class InvalidTrackDataException extends BuildCardException {
    InvalidTrackDataException(TagCollection tags) {
      super(tags);
    }
  }

  public static class ExpiredException extends BuildCardException {
    ExpiredException(TagCollection tags) {
      super(tags);
    }
  }

  /**
   * Generic exception class for all problems with building the card.
   */
  public static class BuildCardException extends Exception {
    /**
     * The TLV tags as read from the reader. These could contain the track data that is non-ASCII.
     */
    final TagCollection tags;

    BuildCardException(TagCollection tags) {
      super();
      this.tags = tags;
    }

    @Override
    public String toString() {
      // The text includes the full tag collection's toString, so any track data held in the tags
      // appears in logs that print this exception.
      return getClass().getSimpleName() + "{tags=" + tags.toString() + "}";
    }
  }
}
