/*
 * Plain holder linking an account id and name to a merchant id.
 */
package com.calvotro.common.message;

public class AccountInfo {
  public String accountId;
  public String accountName;
  public String merchantId;
}
