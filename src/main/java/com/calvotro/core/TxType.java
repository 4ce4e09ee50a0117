package com.calvotro.core;

/**
 * The kind of a card transaction: a plain authorization, or a pre-authorization captured later.
 */
public enum TxType {
  AUTH,
  PREAUTH
}
