/*
 * Immutable value pairing a long amount with a currency, built by Jackson from the "amount" and
 * "currency" JSON properties. Equality and hashing use both fields, and toString formats through
 * CurrencyUtils.
 */
package com.calvotro.common.base;

import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.sdk.Currency;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class Money {
  private final long amount;
  private final Currency currency;

  @JsonCreator
  public Money(@JsonProperty("amount") long amount, @JsonProperty("currency") Currency currency) {
    this.amount = amount;
    this.currency = currency;
  }

  public long getAmount() {
    return amount;
  }

  public Currency getCurrency() {
    return currency;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || Money.class != o.getClass()) return false;

    final Money money = (Money) o;

    if (amount != money.amount) return false;
    // Currency is compared by identity, so two values are equal only when they hold the same
    // Currency instance.
    if (currency != money.currency) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = (int) (amount ^ (amount >>> 32));
    result = 31 * result + (currency != null ? currency.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Needs a non-null currency whose toString is a code java.util.Currency.getInstance accepts;
    // otherwise this call throws.
    return CurrencyUtils
        .longToAmountString(java.util.Currency.getInstance(currency.toString()),  this.amount);
  }
}
