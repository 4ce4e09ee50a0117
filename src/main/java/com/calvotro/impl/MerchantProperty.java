/*
 * String keys naming merchant, employee, account and device settings, shared so that every writer
 * and reader of a setting spells it the same way. Fields of an interface are implicitly public,
 * static and final, so these are compile-time constants, and no two of them share a value.
 */
package com.calvotro.impl;

public interface MerchantProperty {
    /**
     * Values are case-sensitive camelCase; a key that differs only in case names a different
     * setting.
     */
    String ID = "id";
    String DEFAULT_CURRENCY = "defaultCurrency";
    String TOKEN = "token";
    String NAME = "name";
    /**
     * Spelled "timeZone" with a capital Z, unlike the constant's name.
     */
    String TIMEZONE = "timeZone";
    String LOCALE = "locale";
    String ADDRESS1 = "address1";
    String ADDRESS2 = "address2";
    String ADDRESS3 = "address3";
    String CITY = "city";
    String STATE = "state";
    String ZIP = "zip";
    String COUNTRY = "country";
    String PHONE_NUMBER = "phoneNumber";
    String WEBSITE = "website";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String OWNER_ACCOUNT_ID = "ownerAccountId";
    String IS_SYNCING = "isSyncing";
    String IS_VAT = "isVat";
    String IS_TESTING = "isTesting";
    String CASH_MANAGEMENT_ENABLED = "cashManagementEnabled";
    String HAS_DEFAULT_EMPLOYEE ="hasDefaultEmployee";
    String PIN_LENGTH = "pinLength";
    String REMOVE_TAX_ENABLED = "removeTaxEnabled";
    String TIPS_ENABLED  = "tipsEnabled";
    String MARKETING_ENABLED = "marketingEnabled";
    String CARD_NOT_PRESENT_ENABLED = "cardNotPresentEnabled";
    String SUPPORTS_NAKE_CREDIT = "supportsNakedCredit";
    String CASH_BACK_ENABLED = "cashBackEnabled";
    String DEVICE_ID = "deviceId";
    String EMPLOYEE_ID = "employeeId";
    String EMPLOYEE_NAME = "employeeName";
    String EMPLOYEE_NICKNAME = "employeeNickname";
    String EMPLOYEE_EMAIL = "employeeEmail";
    String EMPLOYEE_PIN_SET = "employeePinSet";
    String EMPLOYEE_UNHASHED_PIN = "employeeUnhashedPin";
    String SELF_SERVICE_CODE = "selfServiceCode";
    String EMPLOYEE_ROLE = "employeeRole";
    String MERCHANT_GATEWAY = "merchantGateway";
    String HAS_MERCHANT_GATEWAY = "hasMerchantGateway";
    /**
     * The value does not follow the constant's wording, so look it up through the constant rather
     * than writing the string by hand.
     */
    String PROMPT_FOR_CLOCK_IN_AFTER_LOG_IN = "logInClockInPrompt";
    String AUTO_LOGOUT = "autoLogout";
    String ACTIVE_EMPLOYEE = "activeEmployee";
    String EMPLOYEE_MODIFIED_TIME = "employeeModifiedTime";
    String EMPLOYEE_IS_ACTIVE = "employeeIsActive";
    String ALLOW_CLOCK_OUT_WITH_OPEN_ORDERS = "allowClockOutWithOpenOrders";
    String RECEIPT_LOGO_URL = "receiptLogoUrl";
    String LOGO_URL = "logoUrl";
    String SIGNATURE_THRESHOLD = "signatureThreshold";
    String ON_PAPER_TIP_SIGNATURES = "onPaperTipSignatures";
    String MANUAL_CLOSEOUT = "manualCloseout";
    String SEND_CLOSEOUT_EMAIL = "sendCloseoutEmail";
    String TIP_RATE_DEFAULT = "tipRateDefault";
    String STAY_IN_CATEGORY = "stayInCategory";
    String DELETE_ORDERS = "deleteOrders";
    String MARKETING_PREFERENCE_TEXT = "marketingPreferenceText";
    String VAT_TAX_NAME = "vatTaxName";
    String TAX_RATE = "taxRate";
    String TIP_SUGGESTIONS = "tipSuggestions";
    String LOCATION_ID = "locationId";
    String LOCATION_NAME = "locationName";
    String MERCHANT_PLAN_ID = "merchantPlanId";
    String PAID_APPS_FREE = "paidAppsFree";
    String NOTES_ON_ORDERS = "notesOnOrders";
    String AUTO_PRINT = "autoPrint";
    String AUTOMATIC_ORDER_NUMBER = "automaticOrderNumber";
    String SUMMARY_HOUR = "summaryHour";
    String RESET_ON_REPORTING_TIME = "resetOnReportingTime";
    String UPDATE_STOCK = "updateStock";
    String TRACK_STOCK = "trackStock";
    String IS_BILLABLE = "isBillable";
    String ORDER_TITLE = "orderTitle";
    String ORDER_TITLE_MAX = "orderTitleMax";
    String ALTERNATE_INVENTORY_NAMES = "alternateInventoryNames";
    String MODULES = "modules";
    String SUPPORT_EMAIL = "supportEmail";
    String SUPPORT_PHONE = "supportPhone";
    String RESELLER_NAME = "resellerName";
    String ALLOW_LOCATIONS = "allowLocations";
    String LEVEL_UP = "levelUp";

    /**
     * Account keys; isActive here is distinct from employeeIsActive above, so an account's and an
     * employee's active flags never collide.
     */
    String IS_ACTIVE = "isActive";
    String ACCOUNT_TYPE = "accountType";
    String ACCOUNT = "account";
    String ACCOUNT_NAME = "accountName";
    String ABA_ACCOUNT_NUMBER = "abaAccountNumber";
    String DDA_ACCOUNT_NUMBER = "ddaAccountNumber";

    /**
     * Stored under the short key "tenders", without the merchant prefix the constant name carries.
     */
    String MERCHANT_TENDERS = "tenders";

    String CARD_SWIPER = "cardSwiper";
    String CUSTOM_DISCOUNTS = "customDiscounts";
    String GROUP_LINE_ITEMS = "groupLineItems";
    String CASH_BACK_OPTIONS = "cashBackOptions";
    String HARDWARE_PROFILE = "hardwareProfile";
    String APP_BILLING_SYSTEM = "appBillingSystem";
    String ORDER_TYPES = "orderTypes";
    /**
     * Kept for existing users of the older key; connectionStatus below is a separate key, so a
     * value written under one is not seen under the other.
     */
    @Deprecated
    String CONNECTION_STATE = "connectionState";
    String CONNECTION_STATUS = "connectionStatus";
    String RECEIPT_PROPERTIES = "receiptProperties";
    /**
     * Although grouped with the local keys, the value has no "local" prefix, unlike the two tax
     * override keys after it.
     */
    String LOCAL_ORDER_NUMBER_INCREMENT_TIME = "orderNumberIncrementTime";
    String LOCAL_TAX_USING_OVERRIDE = "localTaxUsingOverride";
    String LOCAL_TAX_OVERRIDE_VALUE = "localTaxOverrideValue";

    /**
     * Device-level keys all start with "localDeviceProperty", which keeps them apart from the
     * merchant-wide keys above.
     */
    String LOCAL_DEVICE_PROPERTY_NAME = "localDevicePropertyName";
    String LOCAL_DEVICE_PROPERTY_ORDER_PREFIX = "localDevicePropertyOrderPrefix";
    String LOCAL_DEVICE_PROPERTY_TERMINAL_PREFIX = "localDevicePropertyTerminalPrefix";
    String LOCAL_DEVICE_PROPERTY_TRANSACTION_NUMBER = "localDevicePropertyTransactionNumber";
    /**
     * The value keeps "USB" in capitals inside the camelCase, so the exact spelling matters when
     * matching it.
     */
    String LOCAL_DEVICE_PROPERTY_USB_PRINT_WAIT = "localDevicePropertyUSBPrintWait";
}
