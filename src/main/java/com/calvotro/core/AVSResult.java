/*
 * Turns a gateway's raw address-verification code into one of these outcomes.
 * getAVSResultByGatewayAndCard picks the decoder by gateway name: IPG codes go to fromIpgString,
 * which reads a three-letter code on its own, while FDCRC and FDCRCIP codes go to
 * fromFdcrcValueAndCard, which reads a one-letter code differently for each card type. The two
 * decoders treat unknown input differently: the IPG one yields null, while the FDCRC one falls
 * back to SERVICE_UNAVAILABLE. No state is kept, and all three methods are static and depend only
 * on their arguments.
 */
package com.calvotro.core;

/**
 * Result of Address Verification
 */
public enum AVSResult {
    SUCCESS,
    ZIP_CODE_MATCH,
    ZIP_CODE_MATCH_ADDRESS_NOT_CHECKED,
    ADDRESS_MATCH,
    ADDRESS_MATCH_ZIP_NOT_CHECKED,
    NEITHER_MATCH,
    SERVICE_FAILURE,
    SERVICE_UNAVAILABLE,
    NOT_CHECKED,
    ZIP_CODE_NOT_MATCHED_ADDRESS_NOT_CHECKED,
    ADDRESS_NOT_MATCHED_ZIP_CODE_NOT_CHECKED;

    /**
     * These three-letter IPG codes are compared exactly, case included, in fromIpgString; PPX, XXU
     * and XPX all collapse to NOT_CHECKED.
     */
    private static final String PPX = "PPX";

    private static final String XXU = "XXU";

    private static final String XPX = "XPX";

    private static final String YYY = "YYY";

    private static final String YNA = "YNA";

    private static final String NYZ = "NYZ";

    private static final String NNN = "NNN";

    private static final String YPX = "YPX";

    private static final String PYX = "PYX";

    private static final String NPX = "NPX";

    private static final String PNX = "PNX";

    /**
     * The gateway name is compared ignoring case, so "ipg" and "IPG" behave alike, and cardType is
     * read only on the FDCRC path. Any other gateway name, including null, returns null, because
     * equalsIgnoreCase on a literal returns false for a null argument.
     */
    public static AVSResult getAVSResultByGatewayAndCard(String gatewayAPI, String cardType, String
            avsResultStr) {
        AVSResult avsResult = null;
        if ("IPG".equalsIgnoreCase(gatewayAPI)) {
            avsResult = fromIpgString(avsResultStr);
        } else if ("FDCRC".equalsIgnoreCase(gatewayAPI) ||
                "FDCRCIP".equalsIgnoreCase(gatewayAPI)) {
            avsResult = fromFdcrcValueAndCard(avsResultStr, cardType);
        }
        return avsResult;
    }

    /**
     * Returns null for a null, empty or unrecognised code. Matching is exact and case-sensitive,
     * so "yyy" gives null rather than SUCCESS.
     */
    public static AVSResult fromIpgString(String value) {
        AVSResult result = null;
        if (value == null || value.isEmpty()) {
            return null;
        }

        if (value.equals(PPX) || value.equals(XXU) || value.equals(XPX)) {
            result = NOT_CHECKED;
        } else if (value.equals(YYY)) {
            result = SUCCESS;
        } else if (value.equals(YNA)) {
            result = ADDRESS_MATCH;
        } else if (value.equals(NYZ)) {
            result = ZIP_CODE_MATCH;
        } else if (value.equals(NNN)) {
            result = NEITHER_MATCH;
        } else if (value.equals(YPX)) {
            result = ADDRESS_MATCH_ZIP_NOT_CHECKED;
        } else if (value.equals(PYX)) {
            result = ZIP_CODE_MATCH_ADDRESS_NOT_CHECKED;
        } else if (value.equals(NPX)) {
            result = ADDRESS_NOT_MATCHED_ZIP_CODE_NOT_CHECKED;
        } else if (value.equals(PNX)) {
            result = ZIP_CODE_NOT_MATCHED_ADDRESS_NOT_CHECKED;
        }

        return result;
    }

    /**
     * The code's meaning depends on the card type. type must equal a CardType constant's name
     * exactly, so "VISA" matches but "Visa" falls through every branch. A null type or code
     * returns null before any mapping.
     */
    public static AVSResult fromFdcrcValueAndCard(String avsResultCode, String type) {
        // This is the default for both an unlisted code and an unlisted card type, so non-null
        // input never yields null here. Example: type "VISA" with code "Q" matches no branch and
        // returns SERVICE_UNAVAILABLE.
        AVSResult result = SERVICE_UNAVAILABLE;

        if (type == null || avsResultCode == null) {
            return null;
        }

        //////////////////////////////////// VISA ////////////////////////////////////
        if (CardType.VISA.name().equals(type)) {
            // A letter means different things for different brands. "A" is ADDRESS_MATCH for Visa
            // but SUCCESS for Discover and JCB, and "Y" is SUCCESS for Visa but ADDRESS_MATCH for
            // Discover and JCB. A letter therefore cannot be copied between blocks without
            // checking its brand.
            if (avsResultCode.equals("Y")) {
                result = SUCCESS;
            } else if (avsResultCode.equals("A") || avsResultCode.equals("B")) {
                result = ADDRESS_MATCH;
            } else if (avsResultCode.equals("N") || avsResultCode.equals("C")) {
                result = NEITHER_MATCH;
            } else if (avsResultCode.equals("P") || avsResultCode.equals("Z")) {
                result = ZIP_CODE_MATCH;
            } else if (avsResultCode.equals("R")) {
                result = SERVICE_FAILURE;
            } else if (avsResultCode.equals("S")
                    || avsResultCode.equals("U")
                    || avsResultCode.equals("D")
                    || avsResultCode.equals("F")
                    || avsResultCode.equals("G")
                    || avsResultCode.equals("I")
                    || avsResultCode.equals("M")) {
                // These letters give the same value as the default, so the result would not change
                // if they were dropped from the list.
                result = SERVICE_UNAVAILABLE;
            }
        }
        //////////////////////////////////// MasterCard ////////////////////////////////////
        else if (CardType.MC.name().equals(type)) {
            // Unlike Visa, MasterCard maps "X" to SUCCESS and "R" to NEITHER_MATCH, and it uses
            // "E" rather than "R" for SERVICE_FAILURE.
            if (avsResultCode.equals("Y") || avsResultCode.equals("X")) {
                result = SUCCESS;
            } else if (avsResultCode.equals("A")) {
                result = ADDRESS_MATCH;
            } else if (avsResultCode.equals("N") || avsResultCode.equals("R")) {
                result = NEITHER_MATCH;
            } else if (avsResultCode.equals("W") || avsResultCode.equals("Z")) {
                result = ZIP_CODE_MATCH;
            } else if (avsResultCode.equals("E")) {
                result = SERVICE_FAILURE;
            } else if (avsResultCode.equals("S")
                    || avsResultCode.equals("U")
                    || avsResultCode.equals("B")
                    || avsResultCode.equals("C")
                    || avsResultCode.equals("D")
                    || avsResultCode.equals("F")
                    || avsResultCode.equals("G")
                    || avsResultCode.equals("I")
                    || avsResultCode.equals("M")
                    || avsResultCode.equals("P")) {
                result = SERVICE_UNAVAILABLE;
            }
        }
        //////////////////////////////////// Discover ////////////////////////////////////
        else if (CardType.DISCOVER.name().equals(type)
                || CardType.JCB.name().equals(type)) //JCB
        {
            // Discover and JCB share one table.
            if (avsResultCode.equals("A")) {
                result = SUCCESS;
            } else if (avsResultCode.equals("N")) {
                result = NEITHER_MATCH;
            } else if (avsResultCode.equals("R")) {
                result = SERVICE_FAILURE;
            } else if (avsResultCode.equals("W")
                    || avsResultCode.equals("X")
                    || avsResultCode.equals("Z")) {
                result = ZIP_CODE_MATCH;
            } else if (avsResultCode.equals("Y")) {
                result = ADDRESS_MATCH;
            } else if (avsResultCode.equals("T")
                    || avsResultCode.equals("U")
                    || avsResultCode.equals("S")
                    || avsResultCode.equals("G")) {
                result = SERVICE_UNAVAILABLE;
            }
        }
        else if (CardType.DINERS_CLUB.name().equals(type)//Diners Card
                || CardType.MAESTRO.name().equals(type)//Maestro
                || CardType.SOLO.name().equals(type)//Solo
                || CardType.LASER.name().equals(type)//Laser
                || CardType.CHINA_UNION_PAY.name().equals(type)//China Union pay
                || CardType.CARTE_BLANCHE.name().equals(type)//Carte Blanche
                || CardType.GIFT_CARD.name().equals(type)) //Gift Card
        {
            // These brands get SERVICE_UNAVAILABLE whatever the code is, because the code is never
            // read on this branch.
            result = SERVICE_UNAVAILABLE;
        }
        //////////////////////////////////// American Express ////////////////////////////////////
        else if (CardType.AMEX.name().equals(type)) {
            // For Amex, "E" and "M" also give SUCCESS, "D" and "L" give ZIP_CODE_MATCH, and "F"
            // gives ADDRESS_MATCH.
            if (avsResultCode.equals("A") || avsResultCode.equals("O") || avsResultCode.equals("F")) {
                result = ADDRESS_MATCH;
            } else if (avsResultCode.equals("N") || avsResultCode.equals("W")) {
                result = NEITHER_MATCH;
            } else if (avsResultCode.equals("R")) {
                result = SERVICE_FAILURE;
            } else if (avsResultCode.equals("Y")
                    || avsResultCode.equals("M")
                    || avsResultCode.equals("E")) {
                result = SUCCESS;
            } else if (avsResultCode.equals("Z")
                    || avsResultCode.equals("L")
                    || avsResultCode.equals("D")) {
                result = ZIP_CODE_MATCH;
            } else if (avsResultCode.equals("K")
                    || avsResultCode.equals("S")
                    || avsResultCode.equals("U")) {
                result = SERVICE_UNAVAILABLE;
            }
        }

        return result;
    }
}
