/*
 * Holds one merchant's card on file as public fields: masked number, brand, expiry and zip for
 * display, encrypted number, CVV and expiry, and an ACTIVE or DECLINED status.
 */
package com.calvotro.core.api.billing;

/**
 * A merchant credit card on file.
 * 
 */
public class MerchantCreditCard {

    public String id;
    public String maskedNumber;
    public String brand;
    public String expMonth;
    public String expYear;
    public String zip;

    public String encryptedNumber;
    public String encryptedCvv;
    public String encryptedMonth;
    public String encryptedYear;

    public MerchantCreditCardStatus status;

    public MerchantCreditCard() {
    }

    // copies everything except the encrypted card fields
    public MerchantCreditCard(MerchantCreditCard merchantCreditCard) {
        // Plain reference assignments; sharing is harmless here because Strings and enum constants
        // are immutable.
        id = merchantCreditCard.id;
        zip = merchantCreditCard.zip;
        maskedNumber = merchantCreditCard.maskedNumber;
        brand = merchantCreditCard.brand;
        expMonth = merchantCreditCard.expMonth;
        expYear = merchantCreditCard.expYear;
        status = merchantCreditCard.status;
    }
}
