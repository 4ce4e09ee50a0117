package com.calvotro.core.api.payments;

import com.calvotro.core.api.dcc.DCCInfo;
import com.calvotro.core.api.servicecharge.ServiceChargeAmount;
import com.calvotro.core.api.taxrates.TaxableAmountRate;
import com.calvotro.core.api.tenders.MerchantTender;

import java.util.List;
import java.util.Map;

/**
 * Plain data holder with public fields and no validation; amounts are whole long values with no
 * conversion done here.
 */
public class Payment {
  /**
   * The share of one line item that a payment covers.
   */
  public static class LineItem {
    public String id;
    public Long percentage;
    public String binName;
  }

  /**
   * Nothing in this class reads or sets State.
   */
  public enum State {
    PAID,
    REFUNDED,
    INITIATED
  }
  // gateway
  public String authorizationCode;

  // amount
  public long amount;

  // taxableAmounts
  public List<TaxableAmountRate> taxableAmounts;

  // externalPaymentId
  public String externalPaymentId;

  // externalReferenceId
  public String externalReferenceId;

  // cardTransaction
  public PaymentCard card;

  // TransactionInfo
  public TransactionInfo transactionInfo;

  // TransactionSettings
  public TransactionSettings transactionSettings;

  // id
  public String id;

  // timestamp
  public long timestamp;

  // tipAmount - The amount of any tip associated with the order. Optional key, null if not set.
  public Long tipAmount = null;

  // merchantTender
  public MerchantTender merchantTender;

  // taxAmount - The total tax for this transaction. Optional key, null if not set.
  public Long taxAmount = null;

  // customerId
  public String customerId;

  // Attribute settings
  public Map<String, String> paymentAttributes;

  // cashTendered - The amount of any cash provided by the customer associated with the order.
  public Long cashTendered;

  // servicecharge (on order)
  public ServiceChargeAmount serviceChargeAmount;

  // lineItems
  public List<?> lineItems;

  // additionalCharges
  public List<?> additionalCharges;

  // DCC info
  public DCCInfo dccInfo;

  // Vaulted card info
  public VaultedCard vaultedCard;

  // Amount of cash given back to consumer
  public Long cashbackAmount = null;

  // Client specific data, e.g. "cashAdvanceExtra"
  public Map<String, String> paymentExtraData;
}
