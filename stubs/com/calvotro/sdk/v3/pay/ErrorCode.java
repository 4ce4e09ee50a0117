// Stands in for the platform SDK: enum ErrorCode.
package com.calvotro.sdk.v3.pay;

public enum ErrorCode {

}
