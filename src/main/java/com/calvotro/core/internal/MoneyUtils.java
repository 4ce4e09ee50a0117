package com.calvotro.core.internal;

public class MoneyUtils {

  public static Long[] getBillAmounts(long totalChargeTenderAmount, int max) {
    // Rounds to the nearest 500, e.g. 1249 gives 1000 and 1250 gives 1500.
    long roundedTenderAmount = (int) Math.round(totalChargeTenderAmount / 500.0) * 500;
    long maxForTen = max * 1000;
    long maxForTwenty = max * 2000;
    long maxForRound = max * 500;
    // Shrinks max so each step stays below the rounded total, e.g. 1500 allows only three bills.
    if (roundedTenderAmount < maxForRound) {
      // max is too big, lets try again
      max = (int)(roundedTenderAmount / 500);
    }

    Denomination denomination = Denomination.FIVE;
    // Picks the largest denomination whose max steps still fit under the rounded total.
    if (roundedTenderAmount >= maxForTwenty) {
      denomination = Denomination.TWENTY;
    } else if (roundedTenderAmount >= maxForTen) {
      denomination = Denomination.TEN;
    }
    Long newTotal[] = new Long[max];

    for (int i = 0; i < max; i++) {
      // Kind of a hack, but define bill amounts from 1 to max
      newTotal[i] = denomination.getCurrencyAmount() * (i+1);
    }
    //always make the last one the total
    if (max > 0) {
      // The last entry is always the rounded total, whatever the denomination steps would give.
      newTotal[max-1] = roundedTenderAmount;
    }
    return newTotal;
  }

  private enum Denomination {
    FIVE(500), TEN(1000), TWENTY(2000);
    private final long currencyAmount;

    private Denomination(long amount) {
      currencyAmount = amount;
    }

    public long getCurrencyAmount() {
      return currencyAmount;
    }
  }
}
