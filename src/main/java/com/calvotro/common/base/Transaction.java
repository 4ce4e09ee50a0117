/*
 * Holds only a package-private id, so code outside this package cannot read or set it.
 */
package com.calvotro.common.base;

public class Transaction {
  String id;

  public Transaction() {
  }
}
