package com.calvotro.core.api.payments;

import com.calvotro.core.api.dcc.DCCInfo;
import com.calvotro.core.api.terminal.TerminalGroupData;
import com.calvotro.core.api.terminal.fd40.TransactionData;

/**
 * Holds raw card data alongside masked copies; all fields are public and nothing here masks or
 * clears them.
 */
public class PaymentCard {
  // exp
  //   The card expiration date.
  public String exp;

  // zip
  //   The zip code.
  public String zip;

  // cvv
  //   The Card Verification value for a card.
  public String cvv;

  // track_1, track_2, track_3
  //   These are the raw data from the card's magnetic stripe.
  public String track1;
  /**
   * Separate raw fields for each stripe track; any may be null when that track was not read.
   */
  public String track2;
  public String track3;

  // last4
  //   This is a string representing the last four digits of the card number.
  public String last4;

  // first4
  //  This is a string representing the first four digits of the card number
  public String first4;

  // pan
  //  This is the PAN number of the card
  public String pan;

  // fingerprint
  public String fingerprint;

  // uniqueToken
  public String uniqueToken;

  // cardholderName
  public String cardholderName;

  // promoCode - The promo code entered
  public String promoCode;

  // cardFunction - The card function
  public CardFunction cardFunction;

  // maskedTrack1,maskedTrack2 - Masked track 1 and 2
  public String maskedTrack1;
  /**
   * The masked copies are independent fields and are not derived from track1 to track3 in this
   * class.
   */
  public String maskedTrack2;

  // maskedTrack3
  public String maskedTrack3;

  // deviceSerial - Device serial number
  public String deviceSerial;

  // first - first name on the card
  public String firstName;

  // last - last name on the card
  public String lastName;

  // street - street address associated with the card
  public String streetAddress;

  // country_code - country code
  public String countryCode;

  // tenderSource - source used for payment
  public TenderSource tenderSource;

  // emvDukptSerial - Dukpt serial
  public String dukptSerial;

  // plain_card_data - card data in unencrypted format
  public String plainCardData;

  // qrCode - Identifies whether this is for a Code Based Payment
  public boolean qrCode;

  // async
  public boolean async;

  // Transaction Data
  public TransactionData transactionData;

  // isEncrypted - the card data is encrypted
    public boolean encrypted;

  // isManualEntered - the cardholder info was manually entered, not from swipe/dip
  public boolean manualEntered;

  // isPrepaid - prepaid account
  public boolean isPrepaid;

  // ProgramType - Account info
  public String programType;

  // isAuth - is it an auth or a sale
  public boolean isAuth;

  // isFallback - whether it is a fallback transaction
  public boolean isFallback;

  // TransactionNo
  public String transactionNo;

  // hasUnsupportedAid - whether it has an unsupported AID
  public boolean hasUnsupportedAid;

  // SwipeStatus - status after swipe/ Dip transaction.
  public String swipeStatus;

  // gbf_details
  public GbfDetails gbfDetails;

  /**
   * No comment describes this field; it is left null unless assigned.
   */
  public SoftDescriptor softDescriptor;

  /**
   * Separate from Payment.dccInfo; this class never copies or compares the two.
   */
  public DCCInfo dccInfo;

  // Terminal Group Data
  public TerminalGroupData terminalGroupData;
}
