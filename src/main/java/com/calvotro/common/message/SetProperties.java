/*
 * Holds one MerchantProperties object; unlike the request types here, it does not extend
 * CoreBaseRequest.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.MerchantProperties;

public class SetProperties {
  public MerchantProperties merchantProperties;
}
