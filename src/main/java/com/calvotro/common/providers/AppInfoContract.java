package com.calvotro.common.providers;

import android.net.Uri;

/**
 * This class defines constants and column names for the App Info Store Provider
 * contract used by devices and cloud services to retrieve meta data about a given app. In the
 * context where the app Info Store can only be queried and no modifications are allowed.
 *
 * @hide
 */
public final class AppInfoContract {
  /**
   * Base content URI of the app info provider. The column interfaces in this class name the
   * columns queried through it. Projections and selections use the string values, not the field
   * names, so changing a value breaks existing queries.
   */
  public static final Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.apps");

  /**
   * Columns of an app record. LAUNCHABLE, SYSTEM_APP, DOWNLOAD_COMPLETE, DELETED and
   * ISV_BLACKLISTED hold booleans as integers, so read them as ints and compare them against zero.
   */
  public interface AppInfoColumns {

    /**
     * Date attributed to the application.
     * <P>Type: String</P>
     */
    String DATE = "date";

    /**
     * An integer that can be used to track updates to an installed application.
     * <P>Type: Integer</P>
     */
    String VERSION_CODE = "version_code";

    /**
     * Human readable string associated with {@link com.calvotro.common.providers.AppInfoContract
     * .AppInfoColumns#VERSION_CODE}.
     * <P>Type: String</P>
     */
    String VERSION_NAME = "version_name";

    /**
     * A string uniquely identifying the application package that this record refers to.
     * <P>Type: String</P>
     */
    String PACKAGE = "package";

    /**
     * String that can be displayed to the user referring to the application being referred to.
     * <P>Type: String</P>
     */
    String NAME = "name";

    /**
     * String which contains the serialized list of developer ids allowed to sign and access this
     * resource.
     * <P>Type: String</P>
     */
    String DEVELOPER_ID = "developer_id";

    /**
     * String which contains the url to download this app from
     * <P>Type: String</P>
     */
    String APK_URL = "apk_url";

    /**
     * Integer that indicates this app is launch-able by the user
     * <P>Type: int</P>
     */
    String LAUNCHABLE = "launchable";

    /**
     * Integer that indicates this app is a system app
     * <P>Type: int</P>
     */
    String SYSTEM_APP = "system_app";

    /**
     * Download manager id
     * <P>Type: long</P>
     */
    String DOWNLOAD_MANAGER_ID = "download_manager_id";

    /**
     * File path cache for faster lookup.
     * <P>Type: String</P>
     */
    String LOCAL_FILE_PATH = "local_file_path";

    /**
     * SHA 256 hash of the APK
     * <P>Type: String</P>
     */
    String HASH = "hash";

    /**
     * Sort order.
     * <P>Type: Integer</P>
     */
    String SORT_ORDER = "sort_order";

    /**
     * Boolean indicating whether an app's download has been completed yet, used for
     * Android APKs.
     *
     * <P>Type: Integer as db boolean</P>
     */
    String DOWNLOAD_COMPLETE = "download_complete";

    /**
     * UUID produced by backend calls.  Used to trigger pruning.
     *
     * <P>Type: String</P>
     */
    String UUID = "uuid";

    /**
     * Boolean indicating whether an app has been marked deleted.
     *
     * <P>Type: Integer as db boolean</P>
     */
    String DELETED = "deleted";

    /**
     * Cached URL to app details
     *
     * <P>Type: String</P>
     */
    String DETAILS_URL = "details_url";

    /**
     * Cached URL to support site
     *
     * <P>Type: String</P>
     */
    String SUPPORT_URL = "support_url";

    /**
     * Cached Support phone-number
     *
     * <P>Type: String</P>
     */
    String SUPPORT_PHONE = "support_phone";

    /**
     * Cached support email-address
     *
     * <P>Type: String</P>
     */
    String SUPPORT_EMAIL = "support_email";

    /**
     * App particular current developerId version code
     *
     * <P>Type: long</P>
     */
    String CURRENT_VERSION_CODE = "current_version_code";

    /**
     * App particular whether is isv blacklisted
     *
     * <P>Type: Boolean as db Integer</P>
     */
    String ISV_BLACKLISTED = "isv_blacklisted";
  }

  /**
   * The app records of the app info provider, one row per app, with the AppInfoColumns.
   */
  public static final class AppInfo implements AppInfoColumns {
    private AppInfo() {
    }

    public static final String CONTENT_DIRECTORY = "apps";

    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);
  }

  /**
   * Columns of a support code seed record. DEVELOPER_ID has the same string as
   * AppInfoColumns.DEVELOPER_ID.
   */
  public interface SupportCodeSeedColumns {
    String ID = "id";
    String MERCHANT_ID = "merchant_id";
    String DEVELOPER_ID = "developer_id";
    String SEED = "seed";
  }

  /**
   * Columns that link an app, by APP_UUID and APP_PACKAGE, to a USB VENDOR_ID and PRODUCT_ID pair.
   */
  public interface AppUsbDeviceColumns {
    String APP_UUID = "app_uuid";
    String APP_PACKAGE = "app_package";
    String VENDOR_ID = "vendor_id";
    String PRODUCT_ID = "product_id";
    String OPEN_APP_MARKET_IF_NOT_INSTALLED = "open_app_market_if_not_installed";
  }
}
