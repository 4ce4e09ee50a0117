/*
 * Defines entitlement names as string constants, plus single-letter service type codes, and checks
 * names against them. getEntitlementNames builds the list that isValidEntitlement scans, so a name
 * counts as valid only if that list includes it. SIGNATURE_DEBIT and SNAP are defined but not
 * listed, and the service type codes are not entitlement names. The is* helpers each compare
 * against one constant.
 */
package com.calvotro.core.api.entitlements;

public class MerchantGatewayEntitlementConstants {

    public final static String MASTERCARD = "MASTERCARD";
    public final static String MAESTRO = "MAESTRO";
    public final static String VISA = "VISA";
    public final static String DISCOVER = "DISCOVER";
    /**
     * Several values contain spaces, so lookups need the exact text, e.g. "DINERS CLUB" rather
     * than "DINERS_CLUB".
     */
    public final static String DINERS_CLUB = "DINERS CLUB";
    public final static String AMEX = "AMEX";
    public final static String JCB = "JCB";
    public final static String EDS = "EDS";     // pin debit
    public final static String FLEETCOR= "FLEETCOR";
    public final static String FLEETONE = "FLEETONE";
    public final static String TELECHECK = "TELECHECK";
    public final static String PURCHASE_CARD = "PURCHASE CARD";
    public final static String EBT = "EBT";
    public final static String WRIGHT_EXPRESS = "WRIGHT EXPRESS";
    public final static String MANUAL_CARD_ENTRY = "MANUAL ENTRY";
    public final static String UNFUNDED_STORED_VALUE = "UNFUNDED STORED VALUE";     // gift cards
    public final static String VOYAGER = "VOYAGER";
    public final static String AMEX_OB = "AMEX OPT BLUE";
    public final static String MOTO = "MOTO";
    public final static String SIGNATURE_DEBIT = "SIGNATURE DEBIT";
    /**
     * Unlike the spaced names above, this value keeps its underscore.
     */
    public final static String MANUAL_REFUND = "MANUAL_REFUND";
    public final static String CASHBACK = "CASHBACK";
    public final static String DCC = "DCC";

    // service type values
    public static final String SERVICE_TYPE_NONE = "N";
    public static final String SERVICE_TYPE_FULL_SERVICE = "F";
    public static final String SERVICE_TYPE_REVERSE_PIP = "R";
    public static final String SERVICE_TYPE_AUTH_ONLY = "A";
    public static final String SERVICE_TYPE_INFO_ONLY = "I";
    public static final String SERVICE_TYPE_MEMO_POST = "M";
    public static final String SERVICE_TYPE_DEPOSIT_AUTH = "D";

    public static final String SNAP = "SNAP";

    /**
     * A fresh array is built on each call, so a caller can change it without affecting later calls
     * or isValidEntitlement. Its order differs from the declaration order.
     */
    public static String[] getEntitlementNames(){
        // List all entitlement names here
        String[] names = {
                MASTERCARD,
                MAESTRO,
                VISA,
                DISCOVER,
                DINERS_CLUB,
                AMEX,
                JCB,
                AMEX_OB,
                EDS,
                TELECHECK,
                PURCHASE_CARD,
                EBT,
                MANUAL_CARD_ENTRY,
                UNFUNDED_STORED_VALUE,
                VOYAGER,
                WRIGHT_EXPRESS,
                FLEETCOR,
                FLEETONE,
                MOTO,
                CASHBACK,
                MANUAL_REFUND,
                DCC
        };
        return names;
    }

    /**
     * Exact, case-sensitive match on UNFUNDED_STORED_VALUE. A null argument throws
     * NullPointerException because equals is called on it.
     */
    public static boolean isFDGiftCard(String entitlement_name) {
        if (entitlement_name.equals(UNFUNDED_STORED_VALUE)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same pattern as isFDGiftCard, matching only EDS; null also throws.
     */
    public static boolean isPINDebit(String entitlement_name) {
        if (entitlement_name.equals(EDS)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Matches only EBT, case-sensitively; null throws like the checks above.
     */
    public static boolean isEBT(String entitlement_name) {
        if (entitlement_name.equals(EBT)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear scan over getEntitlementNames. Because the listed name calls equals, a null argument
     * just returns false. For example, "VISA" returns true, while "visa" and "SNAP" return false.
     */
    public static boolean isValidEntitlement(String entitlement_name) {
        String[] names = getEntitlementNames();
        boolean ret = false;
        for (String name : names) {
            if (name.equals(entitlement_name)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
