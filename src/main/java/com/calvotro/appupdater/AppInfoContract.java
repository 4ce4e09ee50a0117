/*
 * Names the updater's content provider authority, the apps table URI and the column names that the
 * AppInfo queries use.
 */
package com.calvotro.appupdater;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AppInfoContract {
    public static final String AUTHORITY = "com.calvotro.appupdater.apps";

    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * BaseColumns supplies the _ID column read as AppInfo.id.
     */
    public static final class AppInfo implements BaseColumns {
        public static final String UUID = "uuid";
        public static final String NAME = "name";
        public static final String PACKAGE_NAME = "package";
        public static final String VERSION_CODE = "version_code";
        public static final String VERSION_NAME = "version_name";
        public static final String URL = "apk_url";
        public static final String HASH = "hash";
        public static final String SYSTEM_APP = "system_app";
        public static final String SORT_ORDER = "sort_order";
        public static final String DELETED = "deleted";
        /**
         * Read as true only when the stored value is exactly 1.
         */
        public static final String ISV_BLACKLISTED = "isv_blacklisted";

        public static final Uri CONTENT_URI
                = Uri.withAppendedPath(AppInfoContract.AUTHORITY_URI, "apps");
    }

}
