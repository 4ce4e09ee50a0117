/*
 * Supplies the Clover-related strings that the component turns into providers. Device id, merchant
 * id and auth token come from the merchant settings store, the serial from DeviceSerial, the user
 * agent from the package manager, the base URL from CloverConfig, and the active employee id from
 * a content-provider query. The employee lookup first resolves an account from the merchants
 * accounts URI, then builds an account-qualified employees URI and queries it; any failure along
 * that path yields null instead of an exception.
 */
package com.calvotro.core.di.module;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.calvotro.common.metrics.UnstableContentResolverClient;
import com.calvotro.common.util.DeviceSerial;
import com.calvotro.config.C;
import com.calvotro.config.CloverConfig;
import com.calvotro.settings.CloverSettings;

import java.util.Locale;

public class CloverModule {

    private static final String TAG = "CloverModule";

    /**
     * An empty or missing setting is only logged at info level; the value, possibly null or empty,
     * is still returned to the caller.
     */
    public String provideDeviceId(final Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        final String deviceId = CloverSettings.Merchant.getString(contentResolver, "device_id");
        if (TextUtils.isEmpty(deviceId)) {
            Log.i(TAG, "Unable to provide device id");
        }
        return deviceId;
    }

    public String provideMerchantId(final Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        final String merchantId = CloverSettings.Merchant.getString(contentResolver, "merchant_id");
        if (TextUtils.isEmpty(merchantId)) {
            Log.i(TAG, "Unable to provide merchant id");
        }
        return merchantId;
    }

    /**
     * As with the ids, a missing token is logged but returned unchanged, so callers must handle
     * null or empty.
     */
    public String provideToken(final Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        final String authToken = CloverSettings.Merchant.getString(contentResolver, "auth_token");
        if (TextUtils.isEmpty(authToken)) {
            Log.i(TAG, "Unable to provide auth token");
        }
        return authToken;
    }

    public String provideSerial(final Context context) {
        return DeviceSerial.get(context);
    }

    /**
     * Appends the installed versionCode to the package name, e.g. package p.q at versionCode 42
     * gives p.q-42; if the package lookup fails, the warning is logged and the bare package name
     * is returned.
     */
    public String provideUserAgent(final Context context) {
        final PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            final PackageInfo pi = pm.getPackageInfo(packageName, 0);
            packageName += "-" + pi.versionCode;
        } catch (final PackageManager.NameNotFoundException nnfe) {
            Log.w(TAG, nnfe);
        }
        return packageName;
    }

    public String provideBaseURL(final Context context) {
        final CloverConfig config = CloverConfig.instance(context);
        // Returns the string form of the config entry under C.uri.internal.
        return config.get(C.uri.internal).toString();
    }

    public String provideActiveEmployeeId(final Context context) {
        return getActiveEmployeeId(context);
    }

    /**
     * Returns the id of the first employee row whose active column equals 1, or null when no
     * account resolves, the query returns no rows, or the query throws.
     */
    private static String getActiveEmployeeId(final Context context) {
        String activeEmployeeId = null;

        // Builds the selection active=? and binds 1, so only active rows are matched.
        final String selection = String.format(Locale.US, "%s=?", EmployeeColumns.ACTIVE);
        final String[] selectionArgs = {"1"};
        final String projection[] = {EmployeeColumns.ID};
        // A null account from CloverAccount yields a null URI, which skips the query entirely.
        final Uri uri = EmployeesContract.contentUriWithAccount(CloverModule.CloverAccount.getAccount(context));
        if (uri != null) {
            final UnstableContentResolverClient client = new UnstableContentResolverClient(context.getContentResolver(), uri);
            try {
                final Cursor cursor = client.query(projection, selection, selectionArgs, null);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        activeEmployeeId = cursor.getString(cursor.getColumnIndex(EmployeeColumns.ID));
                    }
                } finally {
                    // Closing in finally releases the cursor even when reading the row throws; the
                    // outer catch then logs and keeps null.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "Unexpectedly failed to get active employee", e);
            }
        }

        return activeEmployeeId;
    }

    private interface EmployeeColumns {

        String ID = "id";

        String ACTIVE = "active";
    }

    private static final class EmployeesContract {

        /**
         * Same authority as CloverAccount.MERCHANTS_URI; employee rows sit under its employees
         * path.
         */
        private static final Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.merchants");

        private static final Uri CONTENT_URI =
                Uri.withAppendedPath(AUTHORITY_URI, "employees");

        /**
         * Adds the account name and type as query parameters, e.g. an account named m1 adds
         * account_name=m1 and the fixed account type set in getAccount to the employees URI.
         */
        private static Uri contentUriWithAccount(final Account account) {
            if (account == null) {
                return null;
            }
            final Uri.Builder builder = CONTENT_URI.buildUpon();
            builder.appendQueryParameter("account_name", account.name);
            builder.appendQueryParameter("account_type", account.type);

            return builder.build();
        }
    }

    private static final class CloverAccount {
        private static final Uri MERCHANTS_URI = Uri.parse("content://com.calvotro.merchants");

        private static final Uri MERCHANTS_ACCOUNTS_CONTENT_URI = Uri.withAppendedPath(MERCHANTS_URI, "accounts");

        /**
         * Takes the account_name column of the first row and pairs it with a fixed account type; a
         * null or empty cursor raises RemoteException, which the catch turns into null along with
         * any other failure, so callers see only an Account or null.
         */
        public static Account getAccount(final Context context) {
            try {
                final UnstableContentResolverClient client = new UnstableContentResolverClient(context.getContentResolver(), MERCHANTS_ACCOUNTS_CONTENT_URI);
                Account account = null;
                final Cursor c = client.query(null, null, null, null);
                try {
                    if (c == null || c.getCount() == 0) {
                        throw new RemoteException("No Clover accounts found");
                    }
                    final int index = c.getColumnIndex("account_name");
                    // The loop returns on its first pass, so any further account rows are ignored.
                    while (c.moveToNext()) {
                        account = new Account(c.getString(index), "com.calvotro.account");
                        return account;
                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            } catch (Exception e) {
                return null;
            }
            return null;
        }
    }
}
