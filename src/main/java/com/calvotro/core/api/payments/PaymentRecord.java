package com.calvotro.core.api.payments;

import com.calvotro.core.AVSResult;
import com.calvotro.core.CardType;
import com.calvotro.core.TxType;
import com.calvotro.core.api.taxrates.TaxableAmountRate;

import java.util.List;
import java.util.Map;

/**
 * Payment data plus card details and refund totals, as exchanged with the caller.
 */
public class PaymentRecord extends Payment {

  /**
   * Details of the credit card used in the transaction
   */
  public Card card;

  /**
   * Total amount of refunds applied to an order
   */
  public long amountRefunded = 0;

  /**
   * State of the payment
   */
  public Payment.State state;

  public boolean offline;

  public String employeeId;

  /**
   * Contains the calculated refund amount based on the taxable fees and taxes on every refund
   * transaction.
   */
  public List<TaxableAmountRate> taxableAmountRefunds;

  /**
   * Card details for one transaction; the EMV-only fields are left null for other entry types.
   */
  public static class Card {

    public TxType txType;
    public CardType type;
    public String entryType;
    public String referenceId;
    public String transactionNo;
    public String authCode;
    public String maskedPan;

    //EMV-only
    public String statusCode;
    public String cvmResult;
    public String applicationIdentifier;

    public boolean isAuth;

    public AVSResult avsResult;
    public String cardholderName;
    /** The gateway's token for the card, to charge it again. */
    public String token;
    public VaultedCard vaultedCard;

    /** Additional response-related verification params to be returned to the POS. */
    public Map<String, String> verificationResponses = null;

    public Map<String, String> extra = null;
  }
}
