/*
 * Plain holder for a token, merchant, location and account details, plus PIN and contact flags.
 * The nested Request is a CoreBaseRequest that carries an activation code and a test URI.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SecureIdAuth {

  public String token;
  public String merchantToken;
  public String merchantName;
  public String merchantId;
  public String merchantPhone;
  public String locationId;
  public String locationName;
  public String accountId;
  public String accountName;
  public String accountEmail;
  /**
   * Both primitive booleans read false when never set.
   */
  public boolean isPinSet;
  public String csContactInfo;
  public boolean callCsEnabled;

  public static class Request extends CoreBaseRequest {
    public String activationCode;
    public String testUri;
  }
}
