/*
 * Maps a gateway's card-verification code to one of four outcomes, choosing an IPG or FDCRC
 * decoder by gateway name; unknown gateways or codes give null.
 */
package com.calvotro.core;

/**
 * Result of Card Verification
 */
public enum CVVResult {
    SUCCESS,
    FAILURE,
    NOT_PROCESSED,
    NOT_PRESENT;

    /**
     * The gateway name is compared ignoring case, and FDCRC and FDCRCIP share one decoder.
     */
    public static CVVResult getCVVResultByGatewayApi(String cvvCode, String gatewayApi) {
        CVVResult cvvResult = null;
        if ("IPG".equalsIgnoreCase(gatewayApi)) {
            cvvResult = fromIpgCode(cvvCode);
        } else if ("FDCRC".equalsIgnoreCase(gatewayApi) ||
                "FDCRCIP".equalsIgnoreCase(gatewayApi)) {
            cvvResult = fromFdcrcCode(cvvCode);
        }
        return cvvResult;
    }

    public static CVVResult fromIpgCode(String code) {
        // "M" is matched with case, so "m" returns null, while the other letters match in either
        // case.
        if ("M".equals(code)) {
            return SUCCESS;
        } else if ("N".equalsIgnoreCase(code)) {
            return FAILURE;
        } else if ("S".equalsIgnoreCase(code)) {
            return NOT_PRESENT;
        } else if ("P".equalsIgnoreCase(code) || "X".equalsIgnoreCase(code) || "U".equalsIgnoreCase(code)) {
            return NOT_PROCESSED;
        }
        return null;
    }

    public static CVVResult fromFdcrcCode(String code) {
        if ("Match".equalsIgnoreCase(code))
            return SUCCESS;

        if ("NoMtch".equalsIgnoreCase(code))
            return FAILURE;

        // NotPrc, NotPrt and Unknwn all give NOT_PROCESSED, and every FDCRC code is matched
        // ignoring case.
        if ("NotPrc".equalsIgnoreCase(code))
            return NOT_PROCESSED;

        if ("NotPrv".equalsIgnoreCase(code))
            return NOT_PRESENT;

        if ("NotPrt".equalsIgnoreCase(code)) {
            return NOT_PROCESSED;
        }

        if ("Unknwn".equalsIgnoreCase(code)) {
            return NOT_PROCESSED;
        }
        return null;
    }
}
