/*
 * Maps card brands to fixed integer codes and converts codes back into brands.
 */
package com.calvotro.core;

public enum CardType {
    VISA(1),
    MC(2),
    AMEX(3),
    DISCOVER(4),
    DINERS_CLUB(5),
    JCB(6),
    MAESTRO(7),
    SOLO(8),
    LASER(9),
    CHINA_UNION_PAY(10),
    CARTE_BLANCHE(11),
    UNKNOWN(-1),
    GIFT_CARD(12),
    EBT(13),
    GIROCARD(14),
    INTERAC(15),
    OTHER(0),
    UPI_COBRAND(16),
    RUPAY(17),
    ;

    private int type;

    CardType(int type) {
        this.type = type;
    }

    public int getType() { return type; }


    /**
     * Negative codes, including -1, return UNKNOWN at once, as do codes with no match; 0 matches
     * OTHER.
     */
    public static CardType findCardType(int cardType) {
        if (cardType < 0) return UNKNOWN;
        // Linear scan over values(); the first constant whose code matches is returned.
        for (CardType found : values()) {
            if (cardType == found.getType()) {
                return found;
            }
        }
        return UNKNOWN;
    }
}
