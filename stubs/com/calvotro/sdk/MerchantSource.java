// Stands in for the platform SDK: a host (an activity) that holds the current merchant.
package com.calvotro.sdk;

public interface MerchantSource {
  Merchant getMerchant();
}
