package com.calvotro.core.api;

import com.calvotro.core.CardType;
import com.calvotro.core.MerchantTenderWrapper;
import com.calvotro.core.TxType;
import com.calvotro.core.api.tenders.MerchantTender;

import java.util.Map;

/**
 * A record for a credit payment, with card details and client specific data.
 */
public class CreditRecord extends Credit {

  public static class Card {
    /**
     * The masked PAN for the card.
     */
    public String maskedPan;
    /**
     * The last four digits of the PAN for the card.
     */
    public String last4;

    /**
     * The card type of the card.
     */
    public CardType type;
    /**
     * The transaction type.
     */
    public TxType txType;
    /**
     * The entry type for the card.
     */
    public String entryType;
    public String authCode;
    public String referenceId;
    public String extra;

    public String statusCode;

    /**
     * Stays null unless set; readers must handle a missing map.
     */
    public Map<String, String> extraData = null;
  }

  public CreditRecord() {
    // No args constructor
  }

  public CreditRecord(String id, MerchantTender tender, long amount, Long taxAmount, Long timestamp) {
    this.id = id;
    this.merchantTender = tender;
    this.amount = amount;
    this.timestamp = timestamp;
    this.taxAmount = taxAmount;
  }

  /**
   * Copies only id, tender, amount, timestamp and DCC info; tax amount, employee, client data and
   * card type are not carried over.
   */
  public static CreditRecord newInstance(Credit credit) {
    CreditRecord record = new CreditRecord();
    record.id = credit.id;
    record.merchantTender = credit.merchantTender;
    record.amount = credit.amount;
    record.timestamp = credit.timestamp;
    record.dccInfo = credit.dccInfo;
    if (credit.card != null) {
      record.card = new Card();
      if (credit.card.last4 != null) {
        // The source's last four digits are stored as maskedPan, so typeAndLastFour can still show
        // them.
        record.card.maskedPan = credit.card.last4;
      }
    }
    return record;
  }

  /**
   * Returns "TYPE 1234" for system credit cards with type and PAN known, otherwise the tender
   * label. A PAN of four characters or fewer is shown whole.
   */
  public String typeAndLastFour() {
    MerchantTenderWrapper mtw = getMerchantTenderWrapper();
    String typeAndLastFour = null;
    if (mtw.isSystemCreditCard()) {
      if (card != null && card.type != null && card.maskedPan != null) {
        String pan = "";
        if (card.maskedPan.length() > 4) {
          // Keeps the last four characters, e.g. "XXXX1234" gives "1234".
          pan = card.maskedPan.substring(card.maskedPan.length() - 4, card.maskedPan.length());
        } else {
          pan = card.maskedPan;
        }
        typeAndLastFour = card.type + " " + pan;
      } else {
        typeAndLastFour = mtw.getLabel();
      }
    } else {
      // other tenders return their label
      typeAndLastFour = mtw.getLabel();
    }
    return typeAndLastFour;
  }

  public Card card;

  public String employeeId;

  /**
   * Client specific data.
   */
  public Map<String, String> clientData;

  /**
   * Builds a new wrapper on each call; the wrapper is not cached.
   */
  public MerchantTenderWrapper getMerchantTenderWrapper() {
    return new MerchantTenderWrapper(merchantTender);
  }

  /**
   * A response holding a single credit record.
   */
  public static class CreditResponse {
    public static CreditResponse createInstance(CreditRecord creditRecord) {
      CreditResponse response = new CreditResponse();
      response.creditRecord = creditRecord;
      return response;
    }
    public CreditRecord creditRecord;
  }

  /**
   * A response type when refunding a credit.
   */
  public static class RefundResponse {
    /**
     * The credit record.
     */
    public CreditRecord creditRecord;
    /**
     * The unique identifier for the Credit Refund.
     */
    public String creditRefundId;

  }
}
