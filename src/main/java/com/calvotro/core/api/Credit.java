package com.calvotro.core.api;

import com.calvotro.core.api.dcc.DCCInfo;
import com.calvotro.core.api.tenders.MerchantTender;

import java.util.Map;

/**
 * A credit (money given to the customer), as the web service sends it.
 */
public class Credit {

  public static class Card {
    /**
     * The last four digits of the PAN for the card.
     */
    public String last4;
  }

  public String id;
  public MerchantTender merchantTender;
  public long amount;
  public Long taxAmount;
  public Long timestamp;
  public DCCInfo dccInfo;
  public Card card;
  public Map<String, String> creditExtraData;
}
