// Stands in for the platform SDK: enum ServiceCode1.
package com.calvotro.sdk.v3.pay;

public enum ServiceCode1 {

}
