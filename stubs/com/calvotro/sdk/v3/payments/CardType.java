// Stands in for the platform SDK: enum CardType.
package com.calvotro.sdk.v3.payments;

public enum CardType {
  VISA,
  MC,
  AMEX,
  DISCOVER,
  DINERS_CLUB,
  JCB,
  MAESTRO,
  SOLO,
  LASER,
  CHINA_UNION_PAY,
  CARTE_BLANCHE,
  UNKNOWN,
  GIFT_CARD,
  EBT,
  GIROCARD,
  INTERAC,
  OTHER,
  UPI_COBRAND,
  RUPAY
}
