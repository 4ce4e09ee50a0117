/*
 * Pairs a Request carrying a token with an outer holder for a token.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class MerchantAuthToken {
  public static class Request extends CoreBaseRequest {
    public String token;
  }

  public String token;
}
