package com.calvotro.core.api.terminal;

import com.calvotro.core.external.tlv.emv.Type;

import java.util.Arrays;

/**
 * EMV Application Identifiers
 */
public enum ApplicationIdentifier {
    VISA_CREDIT_OR_DEBIT("A0000000031010"), // Visa Credit or Debit
    VISA_ELECTRON("A0000000032010"), // Visa Electron
    VISA_V_PAY("A0000000032020"), // Visa V PAY
    VISA_PLUS("A0000000038010"), // Visa PLUS
    VISA_COMMON_DEBIT_AID("A0000000980840", true, true), // Common Debit AID - Visa
    VISA_INTERLINK_DEBIT("A0000000033010", true,false), // Visa Interlink - Visa Debit
    MASTERCARD_CREDIT_OR_DEBIT("A0000000041010"), // MasterCard Credit or Debit
    MASTERCARD_MAESTRO("A0000000043060", true,false), // Maestro - MasterCard Debit
    MASTERCARD_CIRRUS("A0000000046000"), // Cirrus - MasterCard ATM
    MASTERCARD_MAESTRO_COMMON_DEBIT_AID("A0000000042203", true, true), // Common Debit AID - MasterCard (Maestro)
    MASTERCARD_MAESTRO_UK_SWITCH("A0000000050001"), // Maestro UK (Switch) - MasterCard
    AMERICAN_EXPRESS("A00000002501"), // American Express
    LINK_UK_ATM("A0000000291010"), // LINK - UK ATM
    CB_FRANCE_CREDIT_OR_DEBIT("A0000000421010"), // CB France Credit or Debit
    CB_FRANCE_CD_DEBIT_ONLY("A0000000422010"), // CB France D/C (debit only)
    JCB("A0000000651010"), // JCB
    DANKORT_DENMARK("A0000001211010"), // DANKORT - Denmark
    CO_GE_BAN_ITALY("A0000001410001"), // CO.GE.BAN - Italy
    DINERS_CLUB_DISCOVER("A0000001523010"), // Diners Club - Discover
    DISCOVER_COMMON_DEBIT_AID("A0000001524010", true, true), // Common Debit AID - Discover
    BANRISUL_BRAZIL("A0000001544442"), // Banrisul - Brazil
    GOOD_CARD_BRAZIL("A0000005081214"), // Good Card - Brazil
    SPAN2_SAUDI_ARABIA("A00000022820101010"), // SPAN2 (for Saudi Arabia)
    INTERAC_CANADA("A0000002771010"), // Interac - Canada
    DISCOVER("A0000003241010"), // Discover (non-Diners)
    UNION_PAY_DEBIT("A000000333010101"), // Union Pay Debit (Quick Pass/Quick Drop)
    UNION_PAY_CREDIT("A000000333010102"), // Union Pay Credit
    UNION_PAY_QUASI_CREDIT("A000000333010103"), // Union Pay Quasi-credit
    UNION_PAY_ELECTRONIC_CASH("A000000333010106"), // Union Pay Electronic Cash
    ZKA_GERMANY_GIROCARD("A0000003591010028001"), // ZKA (Germany) - girocard
    EMV5_ZKA_GERMANY_GIROCARD("D27600002547410100"), // EMV 5 ZKA - Germany - girocard
    EAPS_ZKA_GERMANY_GIROCARD("A0000003591010"), // EAPS - ZKA Germany - girocard (Former)
    EAPS_BANCOMAT_ITALY("A00000035910100380"), // EAPS - ZKA Germany - Bancomat (Italy)
    VERVE_NIGERIA("A0000003710001"), // Verve - Nigeria
    THE_EXCHANGE_NETWORK_ATM_NETWORK("A0000004391010"), // The Exchange Network (ATM network)
    RUPAY_INDIA("A0000005241010"), // RuPay - India
    PRO100_RUSSIA("A0000004320001"); // Pro100 - Russia

    /**
     * AID bytes, decoded once from the hex string when the enum is initialised.
     */
    private byte[] aid;

    private boolean isDebit;

    private boolean isCommon;

    /**
     * Entries built this way are neither debit nor common.
     */
    ApplicationIdentifier(String hexValue) {
        this(hexValue, false, false);
    }

    ApplicationIdentifier(String hexValue, boolean isDebit, boolean isCommon) {
        aid = Type.hexStringToByteArray(hexValue);
        this.isDebit = isDebit;
        this.isCommon = isCommon;
    }

    /**
     * Returns null for null or odd-length hex, since an odd length cannot form whole bytes.
     */
    public static ApplicationIdentifier fromString(String hexValue) {
        if (hexValue != null) {
            if (hexValue.length() % 2 == 0) {
                return ApplicationIdentifier.valueOf(Type.hexStringToByteArray(hexValue));
            }
        }

        return null;
    }

    /**
     * Prefix match: the value may be longer than the AID, for example when it carries a suffix.
     * The longest AID that is a prefix wins, so a more specific entry is preferred over a shorter
     * one. Returns null when nothing matches.
     */
    public static ApplicationIdentifier valueOf(byte[] value) {
        ApplicationIdentifier match = null;
        for (ApplicationIdentifier enumItem : ApplicationIdentifier.values()) {
            // Skips AIDs longer than the value, which keeps copyOfRange from padding with zeros.
            if (value.length >= enumItem.aid.length && (match == null || enumItem.aid.length > match.aid.length)) {
                byte[] target = Arrays.copyOfRange(value, 0, enumItem.aid.length);
                if (Arrays.equals(target, enumItem.aid)) {
                    match = enumItem;
                }
            }
        }

        return match;
    }

    public String getHexValue() {
        return Type.bytesToHexString(aid);
    }

    /**
     * Returns the enum's own array, not a copy. Writes to it change the constant for every caller.
     */
    public byte[] getByteValue() {
        return aid;
    }

    public boolean isDebit() {
        return isDebit;
    }

    public boolean isCommon() {
        return isCommon;
    }
}
