package com.calvotro.core;

import java.util.concurrent.TimeUnit;

/**
 * Each constant pairs a default value, always held as a String, with a read-only flag. Callers
 * parse the text themselves, so boolean-like defaults use two spellings: "0"/"1" on most entries
 * and "false"/"true" on others. Match the spelling of the entry you read when comparing. Renaming
 * or reordering constants changes name() and ordinal(), so anything keyed on either would see a
 * different setting.
 */
public enum SettingName {

    TIPS_ENABLED("0", false),
    SIGNATURE_THRESHOLD("0", false),
    RECEIPT_PROPERTIES("{}", false),
    /**
     * The integer scale follows from the trailing comment. If 1500 means 15%, one unit is a
     * hundredth of a percent.
     */
    TIP_RATE_DEFAULT("1500", false), // 15% default tip rate
    /**
     * An empty default is a real value distinct from null. Readers must treat "" as unset
     * themselves.
     */
    ARGENTINA_MERCHANT_TAX_ID("", false),
    /**
     * The "_SUPPORTED" entry is read-only and paired with the writable MANUAL_CLOSEOUT_PER_DEVICE
     * below. Both default to "0".
     */
    MANUAL_CLOSEOUT_PER_DEVICE_SUPPORTED("0", true),
    MANUAL_CLOSEOUT_PER_DEVICE("0", false),
    ON_PAPER_TIP_SIGNATURES("0", false),
    AUTO_LOGOUT("0", false),
    ORDER_TITLE("NONE", false),
    ORDER_TITLE_MAX("99", false),
    RESET_ON_REPORTING_TIME("0", false),
    NOTES_ON_ORDERS("0", false),
    DELETE_ORDERS("1", false),
    CASH_MANAGEMENT_ENABLED("1", false),
    REMOVE_TAX_ENABLED("0", false),
    AUTO_PRINT("0", false),
    HARDWARE_PROFILE("", false),
    GROUP_LINE_ITEMS("1", false),
    ALTERNATE_INVENTORY_NAMES("0", false),
    STAY_IN_CATEGORY("0", false),
    TRACK_STOCK("0", false),
    UPDATE_STOCK("0", false),
    ALLOW_NEGATIVE_STOCK("1", false),
    ALLOW_CLOCK_OUT_WITH_OPEN_ORDERS("0", false),
    LOG_IN_CLOCK_IN_PROMPT("1", false),
    SUMMARY_HOUR("0", false),
    SHIPPING_ADDRESS("{}", false),
    BUSINESS_TYPE_CODE("", false),
    MAX_CASH_BACK("", false),
    /**
     * This flag uses "false" rather than "0", unlike most neighbouring flags.
     */
    CLICK_TO_CALL_SUPPORT("false", true),
    // Enable broadcast push messages (1), disable broadcast push messages (0)
    BROADCAST_PUSH_ENABLED("1", false),
    // Tip suggestions thresholds
    TIP_THRESHOLD_TYPE("PERCENT", false),
    /**
     * Only the text is fixed here. How it is read depends on TIP_THRESHOLD_TYPE, whose default is
     * "PERCENT".
     */
    TIP_THRESHOLD_LOW("500", false),
    TIP_THRESHOLD_HIGH("2500", false),
    // default currency for merchant, billing
    DEFAULT_CURRENCY("USD", false),
    // fast pay settings
    FAST_PAY_ENABLED("0", false),
    // TaskQueueSync settings
    TASK_QUEUE_SYNC_THROTTLE_MILLIS("0", true),
    // Filter for system apps that may impact DBA
    DBA_ATTENTION("", false),
    SEND_PROMO_BUTTON_ENABLED("0", false),
    /**
     * The default is a literal string holding an empty "dests" list. It is returned exactly as
     * written.
     */
    DESTINATIONS_TO_VERIFY("{'dests': []}", true),
    TOS_BILLING_MODEL("", false),
    DEVICE_OPERATING_MODE("", false),
    // Order sync combination, it is read only setting.
    ORDERS_COMBINED_SYNC("0", true),
    // ACCEPTED_BILLING_TERMS. This setting currently maps to ACCEPTED_BILLING_TERMS_OF_USE
    ACCEPTED_BILLING_TERMS("1", false),
    // Activity aware sync setting, it is read only setting.

    ACTIVITY_AWARE_SYNC_CONFIG("{\"configs\": []}", true),
    // Remote App Permissions: Setting value indicates the canonical classname of the AppPermissionsInterface
    // that gets queried to fulfill remote AccountSensitiveInterfaceRequests on a per-app and per-request basis
    APP_PERMISSIONS_IMPL("com.calvotro.engine.app.AndroidAppPermissions", true),
    LAZY_FETCH_APP_TOKENS("0", true),
    USB_PERMISSIONS_IMPL("com.calvotro.engine.providers.AppsUsbPermissions", true),
    VERIFY_SEMI_INTEGRATED_APPLICATION("0", true),
    REGISTER_APP_ONE_MODIFIER_GROUP_PER_TAB("1", true),
    // Allows the transition from the Gift Cards Service to the Gift Cards app
    ALLOW_TRANSITION_TO_GIFT_CARDS_APP("0", true),

    /* This setting when 1 will make PaymentToOrderObject to use payment.createdTime as endTime instead of order.endTime */
    ITEMS_REPORT_BY_PAYMENT_TIME("1", false),
    // When enabled, adding a note to a payment is required.
    PAYMENT_NOTE_REQUIRED("0", false),
    // When enabled, a name for custom item is required.
    NAME_FOR_CUSTOM_ITEM_REQUIRED("0", false),
    // Default Payment Note
    DEFAULT_PAYMENT_NOTE("", false),
    // Payment Note Instructions
    PAYMENT_NOTE_INSTRUCTIONS("", false),
    // Whether Ethernet over USB is Supported or not.
    ETHERNET_OVER_USB("false", true),
    /**
     * Several entries default to the same literal "ac". It is stored and returned unchanged like
     * any other default.
     */
    BACKFILL_ORDERS_HOURS_FAST("ac", false),
    BACKFILL_ORDERS_HOURS_SLOW("ac", false),
    LARGE_INVENTORY_THRESHOLD("10000", false),
    AUDIT_REMOVED_LINE_ITEMS("0", false),
    DEVICE_ENABLE_BACKFILL("0", true),
    USE_V3_SUMMARIES("0", true),
    REGISTER_AUTH_ENABLED("0", false),
    REGISTER_AUTH_AMOUNT("2500", false),
    FEATURE_FLAG_REGISTER_PREAUTH("0", true),
    BILINGUAL_SECONDARY_LANGUAGE_TAG("", false),
    ALLOW_MARKETING_DEFAULT("0", false),
    TIP_SUGGESTIONS_PRE_TAX("0", false),
    USE_LEGACY_WEB_DASHBOARD("ac", false),
    SALES_ATTRIBUTION_ENABLED("0", true),
    FLAT_TAX("0", true),
    // Flag to turn feature on or off to allow Rewards on Kiosk.
    REWARDS_ON_KIOSK_ENABLED("0", true),
    LONG_TERM_REPORTING("0", true),
    ORDER_RECEIPT_PRINTING("0", true),
    BILINGUAL_PRIMARY_LANGUAGE_TAG("", false),
    TAX_RULE_BY_ORDER_TYPE("0", true),
    /**
     * The offline payment group shares the "ac" default with the backfill entries above.
     */
    OFFLINE_PAYMENTS("ac", false),
    OFFLINE_PAYMENTS_ALL("ac", false),
    OFFLINE_PAYMENTS_LIMIT("ac", false),
    OFFLINE_PAYMENTS_PROMPT_THRESHOLD("ac", false),
    OFFLINE_PAYMENTS_TOTAL_PAYMENTS_LIMIT("ac", false),
    ENABLE_USB_TETHERING("false", true),

    SEMI_INTEGRATED_ANALYTICS("{}", false),

    /**
     * The VT_ entries use "false"/"true", not "0"/"1". Each *_REQUIRED flag sits beside the
     * matching *_ENABLED flag.
     */
    VT_CUSTOMER_NAME_ENABLED("false", false),
    VT_CUSTOMER_NAME_REQUIRED("false", false),
    VT_CUSTOMER_ADDRESS_ENABLED("false", false),
    VT_CUSTOMER_ADDRESS_REQUIRED("false", false),
    VT_CUSTOMER_PHONE_ENABLED("false", false),
    VT_CUSTOMER_PHONE_REQUIRED("false", false),
    VT_CUSTOMER_EMAIL_ENABLED("false", false),
    VT_CUSTOMER_EMAIL_REQUIRED("false", false),
    VT_BUSINESS_NAME_SETTING_ENABLED("false", false),
    VT_BUSINESS_NAME_REQUIRED("false", false),
    VT_ZERO_DOLLARS_AUTHORIZATION_SETTING_ENABLED("false", false),
    VT_CONVENIENCE_FEE_SETTING_ENABLED("false", false),
    VT_TIP_SETTING_ENABLED("false", false),
    VT_PRE_AUTH_SETTING_ENABLED("false", false),
    VT_SALES_TAX_SETTING_ENABLED("false", false),
    ALLOW_GATEWAY_TIPPING_TOGGLE("1", false),
    NEXO_RETAIL_SETTINGS("{}", false),
    NO_SIGNATURE_PROGRAM_ELIGIBLE("0", false),

    MANUAL_CARD_ENTRY_ENABLED("false", false),

    // Enterprise Field Level Customer Permissions
    FIELD_LEVEL_CUSTOMERS_PERMISSIONS_ENABLED("0", true),

    CLOVER_CAPITAL_ENABLED("0", false),
    CLOVER_CAPITAL_DASHBOARD_ENABLED("0", false),

    /**
     * An empty endpoint is the default. The entry is read-only, so it is not writable through this
     * flag's owner.
     */
    REMOTE_PAY_SERVER_ENDPOINT("", true),
    REMOTE_PAY_SERVER_V2("false", true),
    ONLINE_ORDERING_ENABLED("0", true),
    /**
     * A read-only setting whose default is a package-name string rather than a flag.
     */
    TOA_APP_PACKAGE_NAME("is.mavn.clover", true),

    SEND_DEFAULT_CLOSEOUT_EMAIL("0", false),


    // Enables entry of installments for installment transactions
    INSTALLMENTS_ENTRY_ENABLED("0", true),
    // Merchants can set this setting if it doesn't want to enter anything while entering installments
    SKIP_INSTALLMENTS_ENTRY("0", false),

    // eCommerce configuration for item price without tax
    @Deprecated
    ITEM_PRICE_WITHOUT_VAT("0", false),

    /**
     * This setting determines whether or not a merchant can use a Fiscal Printer for printing
     * receipts on Argentina merchants.
     */
    ARGENTINA_FISCAL_PRINTER_ENABLED("0", false),

    /**
     * Defaults to "0" like most numeric-style flags in this enum.
     */
    TAX_TYPE_ENABLED("0", false),

    // Device support for external reference id on token.
    EXTERNAL_REFERENCE_ID_SUPPORTED("false", true),
    // set by eCom to enable external reference ID for account.
    EXTERNAL_REFERENCE_ID_ENABLED("false", false),

    // Device support for invoice support on payment.
    INVOICE_ID_SUPPORTED("false", true),
    // The label to be displayed in sdk for the Invoice ID Custom Id
    INVOICE_ID_LABEL("", false),
    // Invoice Id required for payment, if enabled.
    INVOICE_ID_REQUIRED("false", false),
    // eCom enabled Order Id as Invoice ID for Payments.
    USE_ORDER_ID_AS_INVOICE("false", false),
    // Flag to determine whether the app supports the card token request from the pay sdk
    TOKEN_REQUEST_SUPPORTED("false", true),
    // Flag to determine whether the app supports card verification from the pay sdk
    CARD_VERIFICATION_SUPPORTED("false", true),
    // Flag to enable/disable reporting redesign
    REPORTING_REDESIGN_ENABLED("0", false),

    // Post OOBE Op Id
    POST_OOBE_OP("", false),

    /**
     * Uses "0"/"1" spelling.
     */
    DISABLE_PRINT_TAXES_PAYMENT_RECEIPT("0", false),


    TABLES_2_TIMER_ENABLED("true", false),
    /**
     * The value is computed when the enum is initialised. TimeUnit.MINUTES.toMillis(90) = 90 × 60
     * × 1000 = 5400000, stored as the string "5400000".
     */
    TABLES_2_TIMER_VALUE_MILLIS(String.valueOf(TimeUnit.MINUTES.toMillis(90)), false),

    // the Merchant Privacy Policy Url allows Merchants to specify a URL where their
    // customers can reach their privacy policy that is associated with their account
    // and or business... To be used with receipts.
    MERCHANT_PRIVACY_POLICY_URL("", false),

    // this is the restricted access list used to manage what employees can do
    // the format is a JSON array of action/accessLevel pairs
    EMPLOYEE_PERMISSIONS_ENABLED("", false),

    // defines where the Terminal ID can be found
    SHOW_TERMINAL_ID_ALLOWED("", false),

    /**
     * The scheduling flag below has its own default, also "0".
     */
    RAPID_DEPOSIT_ENABLED("0", false), // Enable the Rapid Deposit feature
    RAPID_DEPOSIT_SCHEDULING_ENABLED("0", false), // Enable the Rapid Deposit scheduling feature

    CONTACTLESS_PAYMENT_ENABLED("1", false),
    /**
     * This is the read-only device capability for the writable CONTACTLESS_PAYMENT_ENABLED, which
     * defaults to "1".
     */
    CONTACTLESS_PAYMENT_SETTING_SUPPORTED("0", true), // Device support for the contactless payment setting
    CLOVER_GO_SUPPORTED("0", true),

    // Device support for show personal data fields on receipt
    PERSONAL_DATA_ON_RECEIPT_SUPPORTED("0", true),

    // Scan to pay setting
    SCAN_TO_PAY_SETTING_ENABLED("1", false),

    // Device support for COF transaction.
    CARD_ON_FILE_SETTING_ENABLED("0", false),

    /**
     * Read-only device support flag.
     */
    WEB_DASHBOARD_REFUND_SUPPORTED("0", true),

    // Print Customer receipt from dashboard, for each order or once per shift
    DASHBOARD_PRINT_COSTUMER_RECEIPT_EACH_ORDER("true", true),

    CARD_INSERTED_ACTION_ENABLED("1", false),
    QUICK_PAY_SUPPORTED("0", true),
    /**
     * Both this flag and QUICK_PAY_SUPPORTED default to "0".
     */
    QUICK_PAY_SETTING_ENABLED("0", false), // dependent on QUICK_PAY_SUPPORTED setting

    // Label Printer support
    LABEL_PRINTER_CONFIGURATION("{}", false),

    DEVICE_REBOOT_TIME("", false),

    CFP_TOUCH_POINTS("{}", false),

    // Tokenization server configuration to send card credentials to for remote pay creation
    TOKENIZATION_SERVER_CONFIG("{  \"url\": \"https://token.calvotro.com\",}", false),

    // Device Support for pushRTT
    PUSHRTT_INTERVAL("3600000", false),

    // Determines where VAT tax should be removed. We do not remove now if it is false.
    VAT_ORDER_TAX_REMOVE_FROM_LINE_ITEM("0", true),

    DISCOUNTS_REPORT_2019_ENABLED("0", false),

    // The following settings are used for Online Ordering integration running E-com V3

    // If there is a match on data relating to the postal code to the data in issuer's file. Optional field for EcomRoute.
    ECOMM_VALIDATE_POSTAL_CODE_MATCH("true", false),
    // If the merchant entered postal code is verified by AVS. Optional field for EcomRoute.
    ECOMM_VALIDATE_POSTAL_CODE_VERIFIED("false", false),
    // If the merchant has entered postal code
    ECOMM_VALIDATE_POSTAL_CODE_PROVIDED("false", false),
    // If there is a match on data relating to the street address to the data in issuer's file. Optional field for EcomRoute.
    ECOMM_VALIDATE_STREET_ADDRESS_MATCH("false", false),
    // If the merchant entered street address is verified by AVS. Optional field for EcomRoute.
    ECOMM_VALIDATE_STREET_ADDRESS_VERIFIED("false", false),
    // If the merchant has entered street address.
    ECOMM_VALIDATE_STREET_ADDRESS_PROVIDED("false", false),
    // If issuer supports AVS.
    ECOMM_VALIDATE_ISSUER_AVS_SUPPORT("false", false),
    // Indicates whether a system error occurred during AVS processing.
    ECOMM_VALIDATE_AVS_SYSTEM_ERROR("true", false),
    // Match for CVV data between data we transmit to issuer and CVV data in issuer's file.
    ECOMM_VALIDATE_CVV_MATCH("true", false),
    // If the merchant has entered the CVV on the merchant-facing payment page.
    ECOMM_VALIDATE_CVV_PROVIDED("true", false),
    // If the CVV provided by the user has been validated against issuer CVV file for match.
    ECOMM_VALIDATE_CVV_VERIFIED("true", false),
    // If issuer supports CVV.
    ECOMM_VALIDATE_ISSUER_CVV_SUPPORT("false", false),
    /**
     * The ECOMM limit entries all default to "0". This file gives no meaning to zero, so readers
     * decide whether it means no limit.
     */
    ECOMM_MAXIMUM_SALE_AMOUNT("0", false),
    ECOMM_MINIMUM_SALE_AMOUNT("0", false),
    ECOMM_MAXIMUM_TRANSACTIONS_AMOUNT("0", false),
    ECOMM_MAXIMUM_TRANSACTIONS_COUNT("0", false),
    ECOMM_MAXIMUM_AMOUNT_PER_CARD("0", false),
    ECOMM_MAXIMUM_TRANSACTIONS_COUNT_PER_CARD("0", false),
    ECOMM_MAXIMUM_TRANSACTIONS_COUNT_PER_IP("0", false),
    ECOMM_MAXIMUM_REFUND_AMOUNT("0", false),
    ECOMM_MAXIMUM_REFUND_COUNT("0", false),
    ECOMM_PROHIBIT_DUPLICATE_TRANSACTIONS("0", false),
    ECOMM_PROHIBIT_DUPLICATE_REFUNDS("0", false),
    /**
     * A null default, unlike "". getDefaultValue() returns null for this entry, so callers must
     * handle null.
     */
    ECOMM_CHECKOUT_WEBHOOK_URL(null, false),
    ECOMM_CHECKOUT_WEBHOOK_SECRET(null, false),


    ////////// BEGIN tips distribution settings

    HIDE_TIPS_PAYOUT("0", false), // ui specific, hide the payout button for tips distribution
    /**
     * A "0"/"1" flag.
     */
    SHOW_TIPS_BREAKDOWN("0", false), // show the flip-side of the card on the order, which shows the tips breakdown
    ////////// END tips distribution settings

    ARGENTINA_FISCAL_TICKET_CUSTOM_CONTENT("{}", false),
    ARGENTINA_MERCHANT_TAX_TYPE("", false),

    ARGENTINA_MERCHANT_INVOICE_TYPE("", false),

    COURSING_DINING_SETTING_ENABLED("0", false),

    // Setting to control whether to print section names on tickets.
    ALLOW_PRINT_SECTION_NAMES("1", false),

    // Setting to enable Tables 2.0 Fast Action Menu feature
    TABLES_2_FAST_ACTION_MENU_ENABLED("0", false),

    //  Setting to enable Scan to order feature for FSR or QSR merchants
    SCAN_TO_ORDER_FSR_QSR_TOGGLE("0", false),

    // Setting to control whether the compact receipt is supported for this device type
    COMPACT_RECEIPT_SUPPORTED("0", true),

    // Settings for compact receipt
    COMPACT_RECEIPT("0", false),

    // Setting to control what items are in the Fast Action Menu on the UI  - format is comma separated string of enum string values of the Tables2FastActionItemName enum
    TABLES_2_FAST_ACTION_MENU_ITEMS(Tables2FastActionItemName.PRINT_INDIVIDUAL_BILLS + "," + Tables2FastActionItemName.PRINT_ENTIRE_BILL + "," + Tables2FastActionItemName.MOVE_ORDER + "," + Tables2FastActionItemName.ADD_OR_EDIT_DISCOUNTS, false),

    /**
     * Empty default.
     */
    DEFAULT_PRINTING_DEVICE("", false),
    /**
     * A null default. getDefaultValue() returns null.
     */
    DEVICE_CERTIFICATE(null, false),

    // Network Intent Device Threshold Value
    NETINTENT_DEVICE_THRESHOLD("0", false),

    /**
     * A "0"/"1" flag.
     */
    ORDER_MODIFIERS_BY_MODIFIER_GROUP("0", false),

    // Purchasing Card data capture Enabled
    PURCHASING_CARD_DATA_CAPTURE_ENABLED("0", false),

    // If Teller Id for payment is required or not
    REQUIRE_TELLER_ID("0", false),
    // Enable or Disable soft receipts to be displayed
    HIDE_SOFT_RECEIPTS("0", false),
    // setting for OLO announcement action
    OLO_ANNOUNCEMENT_ACTION(null, false),

    // Enable or disable SRED (transparent encryption)
    SRED_DISABLED("0", false),

    // Allow setting Smart Device Tamper behavior, Can be used to disable tamper or enable network logging
    ENTERPRISE_TAMPER_BEHAVIOR("0", false),

    // This setting gives the remote endpoints for remotePrinting.
    // Enterprise feature, setting is passed via DPC, default is empty
    REMOTE_FIRING_PRINTER("", false),

    // Gates whether or not the removed items report will support orders and payments
    REMOVED_ITEMS_REPORT_2020("0", false),

    // setting for Scan to Order announcement action
    SCAN_TO_ORDER_ANNOUNCEMENT_ACTION(null, false),

    /**
     * A "0"/"1" flag.
     */
    REVENUE_CLASS_ENABLED_2019("0", false),
    // These flags enable or disable the printing of online orders when reported
    // as completed by the online ordering server.
    ONLINE_ORDER_LABEL_PRINTING_ENABLED("1", false),
    /**
     * Defaults to "1", matching the label-printing flag above.
     */
    ONLINE_ORDER_EXPO_OR_UNLABELED_ITEMS_PRINTING_ENABLED("1", false),

    // Controls whether the detailed receipt by expo station is chosen or
    // a single receipt with all items for all stations
    ONLINE_ORDER_EXPO_RECEIPT_CHOSEN("1", false),

    /* Controls the experience of tamper bundle upgrade on startup
         * V1 -> Tamper statuses permitted: Active/TriggerableFailure/.
         * V2 -> Tamper statuses permitted: Active/Degraded/Bricked/Immutable
         * This setting will be used for CFP devices for OOBE activation
         * flow, where scans are cancelled if an older tamper bundle is offered. */
    TAMPER_EXPERIENCE("V1",false ),

    // Controls the feature of future order. This feature is disabled by default.
    ONLINE_ORDER_FUTURE_ORDER_ENABLED("0", false),

    /**
     * Defaults to "0".
     */
    ONLINE_ORDER_EMAIL_NOTIFICATION("0", false),

    /**
     * A numeric string defaulting to "0". This file states no unit.
     */
    ONLINE_ORDER_PRINT_AHEAD_TIME("0", false),

    // This setting has been deprecated. it is currently used to ignore the Repayment
    // tables in Delta Generation.
    @Deprecated
    REPORTING_REPAYMENTS_ENABLED("1", true),

    /**
     * Defaults to "0".
     */
    ONLINE_ORDER_CUSTOMER_SNAPSHOT_ENABLED("0", false),

    /**
     * The branding text entries default to null, while the colours default to hex strings.
     */
    ECOMM_CHECKOUT_CUSTOM_BUSINESS_LOGO(null, false),
    ECOMM_CHECKOUT_CUSTOM_BUSINESS_NAME(null, false),
    ECOMM_CHECKOUT_CUSTOM_HEADER_COLOR("#228800", false), // clover green
    ECOMM_CHECKOUT_CUSTOM_FOOTER_COLOR("#228800", false), // clover green
    ECOMM_CHECKOUT_CUSTOM_BACKGROUND_COLOR("#FBFBFB", false), // very light gray - almost white

    /**
     * All three redirect URLs default to null. getDefaultValue() returns null for them.
     */
    ECOMM_CHECKOUT_FAIL_URL(null, false),
    ECOMM_CHECKOUT_SUCCESS_URL(null, false),
    ECOMM_CHECKOUT_CANCEL_URL(null, false),

    // Setting to turn recaptcha on or off on the checkout page.
    ECOMM_CHECKOUT_RECAPTCHA_ENABLED("0", false),

    /**
     * Defaults to "0".
     */
    USE_LEGACY_WEB_INVENTORY("0", false),

    /**
     * whether to show partial refunds in their own row in the Items report
     */
    @Deprecated
    ELIMINATE_PARTIAL_REFUND_ROW_IN_ITEMS_REPORT("1", true),

    /**
     * Null default.
     */
    ECOMM_CHECKOUT_CUSTOM_FOOTER_TEXT(null, false),

    /**
     * This setting tells the server if it should be publishing order pushes for
     * orders to the cache fetch and cache update sync types.
     */
    ORDERS_CACHE_SYNC_ENABLED("0", true),

    // Holds the PayerId for the setup PayPal merchant account
    PAYPAL_VENMO_PAYER_ID(null ,false),

    // User configurable setting for Print Carbon Copy of Receipt for each order
    CARBON_COPY_RECEIPT_SETTING_ENABLED("0", false),

    // Enables the COLO API Authentication feature
    // If enabled, the public API will enforce user authentication and authorization
    COLO_AUTHENTICATION_ENABLED("0", false),

    /**
     * Defaults to "0".
     */
    OLO_GRUBHUB_ENABLED("0", false),

    // This field is the flag to use OLAP for Taxes Report.
    TAXES_USE_OLAP("0", false),

    // This field is the flag to use OLAP for Sales Summary Report.
    LEGACY_SALES_SUMMARY_USE_OLAP("0", false),

    // This field is the flag to use OLAP for Gift Card Summary Report.
    GIFT_CARD_SUMMARY_USE_OLAP("0", false),

    // This field is the flag to use OLAP to get the Adjustments that occurred during an order.
    ADJUSTMENTS_USE_OLAP("0", false),

    // This field is the flag to use OLAP for Sales Summary Report - Grouped Categories.
    SALES_SUMMARY_GROUPED_USE_OLAP("0", false),

    // Whether the user can set custom soft descriptors (mini-statement)
    VT_SOFT_DESCRIPTORS_SETTING_ENABLED("0", false),

    /* determine whether or not the purchase cards on account can be used
       to override whether or not the device supports them */
    VT_PURCHASE_CARDS_SETTING_ENABLED("0", false),



    // This field is the flag to use OLAP for Items Sales Summary Report Summary and Details tab.
    ITEMS_SALES_USE_OLAP("0", false),

    /**
     * Read-only support flag.
     */
    OLO_NEW_ORDER_TYPES_REPORT_SUPPORTED("0", true),

    // Supported SDK versions for supported remote pay methods
    // Set by server as JSON.
    REMOTE_PAY_SUPPORTED_SDK_VERSIONS("{}", false),

    // flag to print snapshot information on the receipt for orders that make
    // use of it.
    PRINT_ORDER_SNAPSHOT_ENABLED("0", false),

    /**
     * Defaults to "0", like the other *_USE_OLAP flags.
     */
    ORDER_TYPES_USE_OLAP("0", false),

    /**
     * Defaults to "0".
     */
    DOORDASH_DRIVE_ENABLED("0", false),

    // flag to enable use of the RXPush service for the device
    USE_RXPUSH_SERVICE("0", false),

    /**
     * Defaults to "0".
     */
    ORDER_DETAILS_USE_OLAP("0", false),

    /**
     * Defaults to "0".
     */
    PAYPAL_VENMO_ENABLED("0", false),

    // Enables the In-Store Pickup Note for the Online Ordering. If enabled, the Online Ordering will have an option of entering pickup note.
    OLO_IN_STORE_PICKUP_NOTE_ENABLED("0", false),

    /**
     * Defaults to "0".
     */
    LINE_ITEMS_CSV_USE_OLAP("0", false),

    /**
     * Defaults to "0".
     */
    KDS_ENABLED("0", false),

    // Enables DCC functionalities for the specific account
    DCC_ALLOWED("0", false),
    /**
     * Defaults to "0", alongside DCC_ALLOWED.
     */
    DCC_ENABLED("0", false),

    REMOTE_PAY_MESSAGE_ROUTER_OVERRIDE("0", false), // to allow override of message router

    /**
     * Defaults to "0".
     */
    FEATURE_PAYMENT_FLEXIBILITY_ENABLED("0", false),

    // Holds the current tls-psk used for localserver tls connections
    LOCAL_SERVER_TLS_PSK(null, false),

    // Allow merchant to enable Reporting Pass Through
    REPORTING_PASS_THROUGH_ENABLED("0", false),

    // show COLO FTU feature flag default 0
    SHOW_COLO_FTU_FEATURE_FLAG("0", false),

    /**
     * Defaults to "1", unlike most OLO flags here.
     */
    OLO_COLO_ENABLED("1", false),

    // Used to enable marking out of stock modifiers for edited orders feature.
    OUT_OF_STOCK_MODIFIERS_FEATURE_ENABLED("0", false),

    /**
     * A text value, "AUTO", not a flag.
     */
    GUEST_TRACKING_STRATEGY("AUTO", false),
    /**
     * A numeric string, "6".
     */
    AUTO_GRATUITY_MIN_GUEST_COUNT("6", false),
    /**
     * The settings flag and feature flag are separate entries, both "0".
     */
    AUTO_GRATUITY_SETTINGS_ENABLED("0", false),
    AUTO_GRATUITY_FEATURE_ENABLED("0", false),

    // when configured with RemotePay pre-auth authorize, these are the installKeys
    // that are retried via pre-auth
    REMOTE_PAY_AUTHORIZATION_OVERRIDE("ALL", false),

    // Configures the Smart Tipping feature to enable different tipping behavior based on amount
    SMART_TIPPING_FEATURE("0", false),

    // Enables the Smart Tipping UI settings page, used by Web Dashboard to disable the UI
    SMART_TIPPING_ENABLED("0", false),

    /**
     * A numeric string defaulting to "0".
     */
    FLAT_TIP_THRESHOLD("0", false),

    // override the default websocket factory
    PUSH_CLIENT_SOCKET_FACTORY("LEGACY", false),

    // used to gate WalkMe's availability on-device
    WALKME_ON_DEVICE_ENABLED("0", false),

    // Used to enable/disable ATTO API call from OOS validation from Online Ordering
    ATOMIC_ORDER_OUT_OF_STOCK_VALIDATION_ENABLED("0", false);

    /**
     * These fields are set only in the constructor and are never reassigned in this file.
     */
    private String defaultValue;
    private boolean readOnly;

    /**
     * The readOnly flag is only stored here. This enum does not enforce it.
     */
    SettingName(String defaultValue, boolean readOnly) {
        this.defaultValue = defaultValue;
        this.readOnly = readOnly;
    }

    /**
     * Returns the declared default as is. Entries declared with null return null, so there is no
     * fallback to "".
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Reports the flag given at declaration. Writers must check it themselves.
     */
    public boolean isReadOnly() {
        return readOnly;
    }


}
