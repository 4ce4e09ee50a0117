/*
 * Reads and writes merchant settings held by a content provider, caching values in memory by
 * setting name. Merchant's static methods forward to one NameValueCache built at class load with
 * the merchant URI, a version system property and the GET/PUT call names. A read first obtains a
 * provider client, acquired once and then reused; cached values are served only when
 * Platform2Internal.IS_CLOVER is set and the version property is unchanged, otherwise the
 * provider's call command is tried and a query is the fallback. Writes and keystore unlock go
 * straight to the provider.
 */
package com.calvotro.settings;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.calvotro.common.metrics.UnstableContentResolverClient;
import com.calvotro.common.util.SystemProperties;
import com.calvotro.config.Platform2Internal;

import java.util.HashMap;

public final class CloverSettings {
    private static final String TAG = "CloverSettings";

    /**
     * Used by NameValueCache.getString only when no client for the cache's own URI could be
     * acquired.
     */
    public static final Uri ENGINE_CONTENT_URI =
            Uri.parse("content://com.calvotro.lockscreen/merchant");

    /**
     * Reads name/value settings from a content provider, caching values in memory and
     * invalidating the cache when a version system property changes.
     */
    private static class NameValueCache {
        /**
         * Projection for the fallback query: only the value column, read back as column 0.
         */
        private static final String[] SELECT_VALUE = new String[] {
                "value"
        };
        /**
         * Values may be null, and a null still counts as a hit because lookups use containsKey.
         */
        private final HashMap<String, String> mValues = new HashMap<String, String>();
        /**
         * Starts at 0, the same default used when the system property is unset, so an unset
         * property never clears the cache.
         */
        private long mValuesVersion = 0;
        /**
         * Acquired lazily and then kept for the life of the cache; access is guarded by this.
         */
        private ContentProviderClient mContentProvider = null;
        private final Uri mUri;
        private final String mCallGetCommand;
        private final String mCallSetCommand;
        private final String mVersionSystemProperty;

        public NameValueCache(String versionSystemProperty, Uri uri, String getCommand,
                String setCommand) {
            mVersionSystemProperty = versionSystemProperty;
            mUri = uri;
            mCallGetCommand = getCommand; 
            mCallSetCommand = setCommand;
        }

        /**
         * Acquires the client on first use only; if acquisition returns null, the next call tries
         * again, and once set, the first client is reused whichever resolver later calls pass.
         */
        private ContentProviderClient lazyGetCloverSettingsProvider(ContentResolver cr) {
            synchronized (this) {
                if (null == mContentProvider) {
                    mContentProvider = cr.acquireContentProviderClient(mUri.getAuthority());
                }
                return mContentProvider;
            }
        }

        public String getString(ContentResolver cr, String name) {
            ContentProviderClient cp = lazyGetCloverSettingsProvider(cr);
            // With no provider client, makes a one-off call against ENGINE_CONTENT_URI. The value
            // is not cached. IllegalArgumentException from the call yields null.
            if (null == cp) {
                try {
                    UnstableContentResolverClient client =
                            new UnstableContentResolverClient(cr, ENGINE_CONTENT_URI);
                    Bundle b = client.call(mCallGetCommand, name, null, null);
                    if (null != b) {
                        return b.getString("value", null);
                    }
                } catch (IllegalArgumentException any) {
                }
                return null;
            }

            // The cache is read only on this platform; elsewhere every read goes to the provider,
            // though results are still stored in mValues below.
            if (Platform2Internal.IS_CLOVER) {
                // Check whether the values stored in the in-memory cache are the latest
                // and return them if so.
                long newValuesVersion =
                        SystemProperties.getLong(mVersionSystemProperty, 0);

                synchronized (this) {
                    // Example: cache filled at version 3, property now reads 4, so the map is
                    // emptied and the version set to 4 before the lookup, forcing a provider round
                    // trip.
                    if (mValuesVersion != newValuesVersion) {
                        mValues.clear();
                        mValuesVersion = newValuesVersion;
                    }
    
                    // Check if the value we need is in our cache
                    if (mValues.containsKey(name)) {
                        // A cached null is returned here as well, so a missing setting is not
                        // fetched again until the version changes.
                        return mValues.get(name);
                    }
                }
            }

            // pull through to Content provider Call command or query
            String value = null;
            Exception debugEx = null;
            Cursor c = null;
            // The call command is tried first; a null bundle or a RemoteException falls through to
            // the query.
            if (mCallGetCommand != null) {
                try {
                    Bundle b = cp.call(mCallGetCommand, name, null);
                    if (b != null) {
                        value = b.getString("value", null);
                        synchronized (this) {
                            mValues.put(name, value);
                        }
                        return value;
                    }
                } catch (RemoteException any) {
                    // fall back to the query below
                }
            }

            try {
                c = cp.query(mUri, SELECT_VALUE, "name=?", new String[] {
                        name
                }, null, null);
                // Null cursor: warn and return null without caching, so the next read asks the
                // provider again.
                if (c == null) {
                    Log.w(TAG, "Can't get key " + name + " from " + mUri);
                    return null;
                }
                // Only the first row is read; with no rows value stays null and that null is
                // stored.
                if (c.moveToNext()) {
                    value = c.getString(0);
                }
                synchronized (this) {
                    mValues.put(name, value); // N.B. potential use of NULL value
                }
            } catch (RemoteException any) {
                // Held so the warning is logged after the cursor is closed; since only the query
                // can throw here, value stays null and nothing is cached.
                debugEx = any;
            } finally {
                if (c != null)
                    c.close();
            }

            if (debugEx != null)
                Log.w(TAG, "Can't get key " + name + " from " + mUri, debugEx);

            return value;
        }

        /**
         * Hands the value to the provider's set command; false when the provider can't be reached.
         */
        public boolean putString(ContentResolver cr, String name, String value) {
            ContentProviderClient cp = lazyGetCloverSettingsProvider(cr);
            if (null == cp) {
                return false;
            }
            try {
                Bundle arg = new Bundle();
                arg.putString("value", value);
                // The provider's reply is ignored; true only means the call did not throw a
                // RemoteException.
                cp.call(mCallSetCommand, name, arg);
                return true;
            } catch (RemoteException any) {
                Log.w(TAG, "Can't set key " + name + " in " + mUri, any);
                return false;
            }
        }

        public boolean keyStoreUnlock(ContentResolver cr) {
            ContentProviderClient cp = lazyGetCloverSettingsProvider(cr);
            if (null == cp) {
                return false;
            }
            try {
                Bundle b = new Bundle();
                // Sends keystore_unlock with no arg and an empty extras bundle; as with putString,
                // true means only that the call returned.
                cp.call("keystore_unlock", null, b);
                return true;
            } catch (RemoteException any) {
                Log.w(TAG, "Can't unlock keyStore in " + mUri, any);
                return false;
            }
        }
    }

    /**
     * Merchant settings.
     */
    public static final class Merchant extends Settings.NameValueTable {
        public static final Uri CONTENT_URI = Uri.parse("content://com.calvotro.csf.settings/merchant");

        /**
         * One cache, and so one provider client, shared by every Merchant call.
         */
        private static NameValueCache sNameValueCache = createNameValueCache();

        private static NameValueCache createNameValueCache() {
            return new NameValueCache("sys.settings_merchant_version", Merchant.CONTENT_URI,
                    "GET_merchant", "PUT_merchant");
        }

        public static String getString(ContentResolver resolver, String name) {
            return sNameValueCache.getString(resolver, name);
        }

        public static boolean putString(ContentResolver resolver, String name, String value) {
            return sNameValueCache.putString(resolver, name, value);
        }

        public static boolean keyStoreUnlock(ContentResolver resolver) {
            return sNameValueCache.keyStoreUnlock(resolver);
        }
    }
}
