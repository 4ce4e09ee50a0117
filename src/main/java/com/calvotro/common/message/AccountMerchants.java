package com.calvotro.common.message;

import java.util.List;

/**
 * Container for merchant info that a given account has access to.
 */
public class AccountMerchants {

  /**
   * Merchants this account may access.
   */
  public List<MerchantInfo> merchants;

  /**
   * Non-persisted info for a merchant.
   */
  public static class MerchantInfo {
    public String id;
    public String name;
  }
}
