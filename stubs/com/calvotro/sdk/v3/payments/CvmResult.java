// Stands in for the platform SDK: enum CvmResult.
package com.calvotro.sdk.v3.payments;

public enum CvmResult {
  NO_CVM_REQUIRED,
  SIGNATURE,
  PIN,
  ONLINE_PIN,
  SIGNATURE_AND_PIN,
  CVM_FAILED,
  DEVICE
}
