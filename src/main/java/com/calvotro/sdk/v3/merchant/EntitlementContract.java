package com.calvotro.sdk.v3.merchant;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Names, URIs and MIME types shared by the entitlements provider and its clients; changing any
 * value here breaks agreement with the other side.
 */
public class EntitlementContract {
    public static final String AUTHORITY = "com.calvotro.entitlements_v3";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Standard Android cursor MIME prefixes: dir for a set of rows, item for a single row.
     */
    public static final String DIR_BASE_TYPE = "vnd.android.cursor.dir";
    public static final String ITEM_BASE_TYPE = "vnd.android.cursor.item";


    /**
     * Column names for entitlement rows; UUID maps to the column "id", which is separate from the
     * _ID column inherited from BaseColumns.
     */
    public interface EntitlementColumns extends BaseColumns {
        /**
         * Unique identifier for this merchant gateway entitlement assigned to the merchant
         */
        public static final String UUID = "id";
        /**
         * The name assigned to this entitlement.
         */
        public static final String NAME = "name";
        /**
         * The number value assigned to this entitlement.
         */
        public static final String SERVICE_ENTITLEMENT_NUMBER = "service_entitlement_number";
        /**
         * The alpha id of this entitlement.
         */
        public static final String ALPHA_ID = "alpha_id";
        /**
         * The service type assigned to this entitlement
         */
        public static final String SERVICE_TYPE = "service_type";
        /**
         * The time (represented in Linux epoch time in milliseconds, aka UNIX time), when this row was deleted. Check this if you want to know if this entitlement has been deleted by Clover.
         */
        public static final String DELETED_TIME = "deleted_time";
        /**
         * The time (represented in Linux epoch time in milliseconds, aka UNIX time), when this row was last modified by Clover
         */
        public static final String MODIFIED_TIME = "modified_time";
    }

    /**
     * The entitlement assigned to the merchant.
     */
    public static final class Entitlement implements EntitlementColumns {
        /**
         * Private constructor: the class only holds constants and is never instantiated.
         */
        private Entitlement() {}

        /**
         * Directory of all merchant gateway entitlements
         */
        public static final String CONTENT_DIRECTORY = "entitlements";

        /**
         * The content URI for all merchant gateway entitlements
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

        /**
         * The MIME type for a directory of items.
         */
        public static final String CONTENT_DIR_TYPE = DIR_BASE_TYPE + "/" + "vnd." + EntitlementContract.AUTHORITY + "." + CONTENT_DIRECTORY;

        /**
         * The MIME type for a single item.
         */
        public static final String CONTENT_ITEM_TYPE = ITEM_BASE_TYPE + "/" + "vnd." + EntitlementContract.AUTHORITY + "." + CONTENT_DIRECTORY;
    }

    /**
     * Column names for configuration rows; ENTITLEMENT_ID links each row to the "id" of its
     * entitlement.
     */
    public interface EntitlementConfigurationColumns extends BaseColumns {
        /**
         * Unique identifier for this entitlement configuration entry
         */
        public static final String UUID = "id";
        /**
         * The merchantId assigned to the merchant
         */
        public static final String MID = "mid";
        /**
         * The default merchantId assigned to the merchant
         */
        public static final String DEFAULT_MID = "default_mid";
        /**
         * An indicator of whether the merchant has turned acceleration on for this entitlement
         */
        public static final String ACCELERATION = "acceleration";
        /**
         * The merchant category code assigned to the merchant
         */
        public static final String MCC_CODE = "mcc_code";
        /**
         * The source from which the merchant category code originates
         */
        public static final String MCC_SOURCE = "mcc_source";
        /**
         * The time (represented in Linux epoch time in milliseconds, aka UNIX time), when the merchant was boarded
         */
        public static final String LAST_BOARDED_TIME = "last_boarded_time";
        /**
         * Unique identifier for the Merchant Gateway Entitlement assigned to the merchant
         */
        public static final String ENTITLEMENT_ID = "entitlement_id";
        /**
         * The time (represented in Linux epoch time in milliseconds, aka UNIX time), when this row was created.
         */
        public static final String CREATED_TIME = "created_time";
        /**
         * The time (represented in Linux epoch time in milliseconds, aka UNIX time), when this row was deleted. Check this if you want to know if this entitlement configuration has been deleted by Clover.
         */
        public static final String DELETED_TIME = "deleted_time";
        /**
         * The time (represented in Linux epoch time in milliseconds, aka UNIX time), when this row was last modified by Clover
         */
        public static final String MODIFIED_TIME = "modified_time";
    }

    /**
     *  The configuration for each entitlement assigned to a merchant.
     */

    public static final class EntitlementConfiguration implements EntitlementConfigurationColumns {
        /**
         * Private constructor: the class only holds constants and is never instantiated.
         */
        private EntitlementConfiguration() {}

        /**
         * Directory of all clover merchant gateway entitlement configurations
         */
        public static final String CONTENT_DIRECTORY = "entitlement_configurations";

        /**
         * The content URI for all clover merchant gateway entitlement configurations
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

        /**
         * The MIME type for a directory of items.
         */
        public static final String CONTENT_DIR_TYPE = DIR_BASE_TYPE + "/" + "vnd." + EntitlementContract.AUTHORITY + "." + CONTENT_DIRECTORY;

        /**
         * The MIME type for a single item.
         */
        public static final String CONTENT_ITEM_TYPE = ITEM_BASE_TYPE + "/" + "vnd." + EntitlementContract.AUTHORITY + "." + CONTENT_DIRECTORY;
    }

}
