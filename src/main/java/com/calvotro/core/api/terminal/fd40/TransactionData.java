package com.calvotro.core.api.terminal.fd40;

/**
 * What the card reader reports about a card transaction. Null means the reader did not report it.
 */
public class TransactionData {

    /**
     * How the reader ended the transaction.
     */
    public enum TxResult {
        MANUAL,
        MSR,
        RFID_MSR,
        EMV_GO_ONLINE,
        EMV_OFFLINE_APPROVED,
        EMV_OFFLINE_DECLINED,
        RFID_GO_ONLINE,
        RFID_OFFLINE_APPROVED,
        RFID_OFFLINE_DECLINED,
    }

    /**
     * Why the reader failed; the constants come with the reader's answers.
     */
    public enum ErrorCode {
    }

    /**
     * The gateway's result as the card saw it.
     */
    public enum GwTxResult {
    }

    /**
     * The three digits of the card's service code: interchange, authorization processing and
     * allowed services.
     */
    public enum ServiceCode1 {
    }

    public enum ServiceCode2 {
    }

    public enum ServiceCode3 {
    }

    /**
     * Outcome of cardholder verification for a transaction.
     */
    public enum CvmResult {
        NO_CVM_REQUIRED,    // No Cardholder Verification was needed.
        SIGNATURE,          // Signature is required.
        PIN,                // Offline PIN is required.
        ONLINE_PIN,         // Online PIN is required.
        SIGNATURE_AND_PIN,  // Signature is required, in addition to offline PIN.
        CVM_FAILED,         // Cardholder verification failed.
        DEVICE,             // Verification done on the device.
    }

    public TxResult txResult;
    public ErrorCode txError;
    public GwTxResult gwTxResult;
    public CvmResult cvmResult;
    public ServiceCode1 serviceCode1;
    public ServiceCode2 serviceCode2;
    public ServiceCode3 serviceCode3;
    /**
     * The readers that were switched on (first byte of the ACTIVATE_READERS tag).
     */
    public Byte activeReaders;

    public Long amount;
    public Long tipAmount;
    public Long cashBackAmount;
    public Long availableOfflineSpendingAmount;

    // Failure details reported by the reader.
    public String errorCode;
    public String errorText;
    public String transactionDate;
    public String transactionTime;

    // Magnetic stripe data (masked).
    public String msrContainer;
    public String msrMaskedTrack1;
    public String msrMaskedTrack2;
    public String maskedManualPan;

    // Encrypted card data (SRED) and its key serial number.
    public String sredContainer;
    public String sred;
    public String ksn;

    // TransArmor encrypted card data.
    public String transArmorContainer;
    public String transArmorKey;
    public String transArmorKeyId;
    public String transArmorEncryptedTrack1;
    public String transArmorEncryptedTrack2;

    // EMV (ICC) data elements, as hex strings.
    public String iccContainer;
    public String iccApplicationInterchangeProfile;
    public String iccMaskedEmv57;
    public String iccMaskedEmv5A;
    public String iccApplicationPanSequenceNumber;
    public String iccAmountAuthorized;
    public String iccTransactionCurrencyCode;
    public String iccTransactionCurrencyExponent;
    public String iccApplicationUsageControl;
    public String iccIssuerActionCodeDefault;
    public String iccIssuerActionCodeDenial;
    public String iccIssuerActionCodeOnline;
    public String iccApplicationLabel;
    public String iccApplicationCryptogram;
    public String iccApplicationIdentifierCard;
    public String iccApplicationIdentifierTerminal;
    public String iccApplicationTransactionCounter;
    public String iccApplicationVersionNumber;
    public String iccCryptogramInformationData;
    public String iccCvmResults;
    public String iccInterfaceDeviceSerialNumber;
    public String iccIssuerApplicationData;
    public String iccPosEntryModeCode;
    public String iccTerminalCapabilities;
    public String iccTerminalCountryCode;
    public String iccTerminalType;
    public String iccTvr;
    public String iccTransactionDate;
    public String iccTsi;
    public String iccTransactionType;
    public String iccUnpredictableNumber;
    public String iccTransactionTime;
    public String iccAdditionalTerminalCapabilities;
    public String iccTransactionCategoryCode;
    public String iccIssuerApplicationPreferredName;
    public String iccCardholderName;
    public String iccIssuerCodeTableIndex;

    // Online PIN block and its key serial number.
    public String pinBlockContainer;
    public String pinBlock;
    public String pinBlockKsn;

    // The gateway's answer, handed back to the card.
    public String gwContainer;
    public String gwIssuerAuthenticationData;
    public String gwIssuerScriptTemplate1;
    public String gwIssuerScriptTemplate2;
    public String gwIssuerAuthorizationResponseCode;
    public String gwMessageControlField;

    // German (girocard) receipt and host data.
    public String gerReceiptType;
    public String gerConfigProductLabel;
    public String gerTransactionType;
    public String gerReceiptNumber;
    public String gerTraceNumber;
    public String gerOldTraceNumber;
    public String gerTxDate;
    public String gerTxTime;
    public String gerCardPan;
    public String gerCardSeqNumber;
    public String gerExpirationDate;
    public String gerCustomerPaymentDOL;
    public String gerMerchantPaymentDOL;
    public String gerHostResponseAidParBMP53;
    public String gerHostResponsePrintDataBM60;
    public String gerConfigMerchantId;
    public String gerTerminalID;
}
