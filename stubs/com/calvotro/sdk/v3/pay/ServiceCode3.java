// Stands in for the platform SDK: enum ServiceCode3.
package com.calvotro.sdk.v3.pay;

public enum ServiceCode3 {

}
