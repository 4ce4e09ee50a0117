// Stands in for the platform SDK: enum ServiceCode2.
package com.calvotro.sdk.v3.pay;

public enum ServiceCode2 {

}
