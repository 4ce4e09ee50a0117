package com.calvotro.common.base;

/**
 * Data from one card read, encrypted and masked, plus its checks. isManual marks entry that was
 * not a swipe.
 */
public interface SwipeResultInterface {

    // Data accessors
    public String getDeviceSerial();

    public String getDUKPTSerial();
    
    public String getUniqueToken();

    public String getEncryptedTrack1();

    public String getEncryptedTrack2();

    public String getEncryptedTrack3();

    public String getMaskedTrack1();

    public String getMaskedTrack2();

    public String getMaskedTrack3();

    public String getSwipeStatus();

    public String getFingerprint();
    
    public boolean isManual();


    // Validation tests. An exception is thrown if the test fails.

    /**
     * Returns nothing or throws an exception.
     */
    public void validate() throws SwipeResultValidationException;

    class SwipeResultValidationException extends Exception {
        public SwipeResultValidationException(String detailMessage) {
            super(detailMessage);
        }
    }
}
