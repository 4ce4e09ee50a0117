// Stands in for the platform SDK: enum GwTxResult.
package com.calvotro.sdk.v3.pay;

public enum GwTxResult {

}
