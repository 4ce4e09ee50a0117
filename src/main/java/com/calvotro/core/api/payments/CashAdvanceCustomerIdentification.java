/*
 * Holds a cash-advance customer's identification: ID type, name, address, expiry, issuing country
 * and state, and the serial number in plain, masked and encrypted string forms.
 */
package com.calvotro.core.api.payments;

public class CashAdvanceCustomerIdentification {
    public enum IdType {
        DRIVERS_LICENSE,
        PASSPORT,
    }

    public IdType idType;
    public String customerName;
    public String addressStreet1;
    public String addressStreet2;
    public String addressCity;
    public String addressState;
    public String addressZipCode;
    public String addressCountry;
    public String expirationDate;
    public String maskedSerialNumber;
    public String encryptedSerialNumber;
    public String issuingCountry;
    public String issuingState;
    public String serialNumber;
}
