package com.calvotro.core.api.terminal.fd40;

public class TransactionData {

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
}
