// Stands in for the platform SDK: enum TxResult.
package com.calvotro.sdk.v3.pay;

public enum TxResult {
  MSR,
  EMV_GO_ONLINE,
  EMV_OFFLINE_APPROVED,
  EMV_OFFLINE_DECLINED,
  RFID_MSR,
  RFID_GO_ONLINE,
  RFID_OFFLINE_APPROVED,
  RFID_OFFLINE_DECLINED,
  MANUAL
}
