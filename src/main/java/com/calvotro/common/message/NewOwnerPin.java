/*
 * Pairs a Request carrying a pin with an outer holder for a token.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class NewOwnerPin {
  public static class Request extends CoreBaseRequest {
    public String pin;
  }

  public String token;
}
