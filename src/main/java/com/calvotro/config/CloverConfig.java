/*
 * Resolves per-environment configuration values (strings, integers, booleans, URIs, certificates
 * and PGP keys) from Android resources named by a target string. Construction picks a resource
 * package, expands the target into a cascade from most specific to "default", and builds one id
 * table per value kind by probing that cascade for each enum constant. Lookups then read resources
 * by the cached id. URIs are format strings filled with a host that comes from a cloud URL or
 * local IP override on non-prod targets, and otherwise from base_domain.
 */
package com.calvotro.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.calvotro.settings.CloverSettings;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.EnumMap;
import java.util.Locale;

public final class CloverConfig {
    private static final String TAG = CloverConfig.class.getSimpleName();

    private final Resources mResources;
    private final String mPackage;
    private final String mTarget;
    /**
     * Targets to probe, most specific first and always ending with "default".
     */
    private final String[] mTargetCascade;
    /**
     * Empty, never null, when there is no override; get(C.uri) then falls back to base_domain.
     */
    private final String mUriHost;

    private final CMap<C.string> mStringMap;
    private final CMap<C.integer> mIntegerMap;
    private final CMap<C.bool> mBoolMap;
    private final CMap<C.uri> mUriMap;
    private final CMap<C.cert> mCertMap;
    private final CMap<C.pgp> mPgpMap;

    CloverConfig(Resources resources, String pkg, String target, String uriHost) {
        mResources = resources;
        mPackage = pkg;
        mTarget = target;
        mTargetCascade = getCascadeForTarget(target);
        mUriHost = uriHost == null ? "" : uriHost;

        // CMap is an inner class that reads mResources, mPackage and the cascade, so those must be
        // assigned before any getCMap call.
        mStringMap = getCMap(C.string.class);
        mIntegerMap = getCMap(C.integer.class);
        mBoolMap = getCMap(C.bool.class);
        mUriMap = getCMap(C.uri.class);
        mCertMap = getCMap(C.cert.class);
        mPgpMap = getCMap(C.pgp.class);
    }

    public String[] getTargetCascade() {
        return mTargetCascade;
    }

    public String getTarget() {
        return mTarget;
    }

    public boolean isProd() {
        // Any target starting with "prod" counts; newInstance uses the same test to skip host
        // overrides.
        return mTarget.startsWith("prod");
    }

    public boolean has(C.string key) {
        // An id of 0 is what CMap stores when no target in the cascade had the resource.
        return mStringMap.getId(key) != 0;
    }

    public boolean has(C.cert key) {
        return mCertMap.getId(key) != 0;
    }

    public String get(C.string key) {
        return mResources.getString(mStringMap.getId(key));
    }

    /**
     * Null when no target in the cascade defines the integer, so callers fall back to their own
     * default.
     */
    public Integer get(C.integer key) {
        int id = mIntegerMap.getId(key);
        return id != 0 ? mResources.getInteger(id) : null;
    }

    public Uri get(C.uri key) {
        // The resource holds a format string whose %s placeholder receives the host chosen below.
        final String uriFormat = mResources.getString(mUriMap.getId(key));
        final String uriHost;
        if (!mUriHost.isEmpty()) {
            uriHost = mUriHost;
        } else {
            final C.string baseDomain = C.string.base_domain;
            uriHost = has(baseDomain) ? get(baseDomain) : "";
        }
        // Locale.ROOT keeps the formatting independent of the device locale.
        return Uri.parse(String.format(Locale.ROOT, uriFormat, uriHost));
    }

    public X509Certificate get(C.cert key) {
        InputStream in = mResources.openRawResource(mCertMap.getId(key));
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (CertificateException e) {
            // A parse failure surfaces as the same exception type as a missing resource.
            throw new Resources.NotFoundException("failed to load cert '" + key + "': " + e.toString());
        } finally {
            try {
                // Runs on both success and failure, so the raw stream is always released; close
                // errors are dropped.
                in.close();
            } catch (IOException e) {
                // ignored...
            }
        }
    }

    public InputStream get(C.pgp key) {
        // The stream is returned open, so the caller owns it and must close it.
        return mResources.openRawResource(mPgpMap.getId(key));
    }

    public static String[] getCascadeForTarget(String target) {
        if (target.equals("default")) {
            return new String[] { "default" };
        }
        // Splits before each underscore, and before a digit not preceded by an underscore or
        // digit: "dev1" gives dev and 1, "stg12" gives stg and 12, "prod_eu1" gives prod, _eu and
        // 1.
        String[] t = target.split("(?=_)|(?<![_0-9])(?=[0-9])");
        String[] result = new String[t.length + 1];
        result[t.length] = "default";
        String o = "";
        for (int i = 0; i < t.length; i++) {
            // The prefix grows each step and is stored from the back, so the longest lands first:
            // "prod_eu1" yields prod_eu1, prod_eu, prod, default.
            result[t.length - i - 1] = (o += t[i]);
        }
        return result;
    }

    private <T extends Enum<T>&C> CMap<T> getCMap(Class<T> e) {
        return new CMap<T>(e);
    }

    private static CloverConfig INSTANCE;

    public static CloverConfig instance(Context context) {
        // Cached after the first call, so later contexts are ignored.
        return INSTANCE != null ? INSTANCE : (INSTANCE = newInstance(context));
    }

    public static CloverConfig newInstance(Context context) {
        // Resources come from the first installed package of two fixed candidates, else from the
        // calling app itself.
        String pkg = "com.calvotro.android.csf";
        Resources res = getPackageResources(context, pkg);
        if (res == null) {
            pkg = "com.calvotro.engine";
            res = getPackageResources(context, pkg);
            if (res == null) {
                pkg = context.getPackageName();
                res = context.getResources();
            }
        }

        // The target comes from the setting lookup chain below and defaults to "default" when
        // nothing resolves.
        String target = getDefaultString(context, res, pkg, "clover_target");
        if (target == null) {
            target = "default";
        } else {
            target = target.toLowerCase();
        }

        // Short aliases map to numbered targets, so "stage" loads the same cascade as "stg1".
        if (target.equals("dev")) {
            target = "dev1";
        } else if (target.equals("stg") || target.equals("stage")) {
            target = "stg1";
        }

        return newInstance(context, target);
    }

    public static CloverConfig newInstance(Context context, String target) {
        String pkg = "com.calvotro.android.csf";
        Resources res = getPackageResources(context, pkg);
        if (res == null) {
            pkg = "com.calvotro.engine";
            res = getPackageResources(context, pkg);
            if (res == null) {
                pkg = context.getPackageName();
                res = context.getResources();
            }
        }

        final String cloudUrl = "clover_cloud_url";
        final String localIp = "clover_local_ip";

        String uriHost = null;
        // Prod targets never take a host override and always use base_domain.
        if (!target.startsWith("prod")) {
            String cloudUri = getDefaultString(context, res, pkg, cloudUrl);
            if (cloudUri != null) {
                uriHost = Uri.parse(cloudUri).getHost();
                // A host "apiXYZ" becomes "XYZ", so URI formats can add their own prefix.
                if (uriHost != null && uriHost.startsWith("api")) {  // strip off 'api' prefix
                    uriHost = uriHost.substring(3);
                }
            }
            if (uriHost == null) {
                // Used only when no cloud URL was set or it had no host.
                uriHost = getDefaultString(context, res, pkg, localIp);
            }
        }

        return new CloverConfig(res, pkg, target, uriHost);
    }

    private static Resources getPackageResources(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        Resources res = null;
        try {
            res = pm.getResourcesForApplication(pkg);
        } catch (Exception e) {
            Log.w(TAG, "package not found: " + pkg);
        }
        return res;
    }

    private static String getDefaultString(Context context, Resources res, String pkg, String key) {
        // Lookup order: merchant setting, then secure system setting, then the app's default
        // resource overridden by shared preferences.
        String defaultValue = getCloverSetting(context, key);
        if (defaultValue == null) {
            defaultValue = Settings.Secure.getString(context.getContentResolver(), key);
        }

        // An empty string counts as unset and falls through to the defaults.
        if (defaultValue != null && !defaultValue.isEmpty()) {
            Log.d(TAG, key + ": using secure setting: " + defaultValue);
        } else {
            // Only the "default" target is checked here, not a cascade.
            String keyName = String.format(Locale.ROOT, "%s:%s/com_calvotro_config_%s_%s", pkg, "string", "default", key);
            defaultValue = null;
            int keyId = res.getIdentifier(keyName, null, null);
            if (keyId != 0) {
                defaultValue = res.getString(keyId);
            } else {
                Log.e(TAG, key + ": failed to resolve default: " + keyName);
            }
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String value = pref.getString(key, defaultValue);
            // Reference comparison is true when the preference is absent and getString hands back
            // the default itself.
            if (value == defaultValue) {
                Log.d(TAG, key + ": using default: " + defaultValue);
            } else {
                Log.d(TAG, key + ": using preference: " + value);
                defaultValue = value;
            }
        }
        return defaultValue;
    }

    private static String getCloverSetting(Context context, String key) {
        String value = null;
        try {
            // Any failure, including a missing provider, is logged and yields null so the next
            // source is tried.
            Bundle result = context.getContentResolver().call(CloverSettings.Merchant.CONTENT_URI, "GET_merchant", key, null);
            if (result != null) {
                value = result.getString("value");
            }
        } catch (Exception e) {
            Log.e(TAG, "unable to fetch clover setting: " + key);
        }
        return value;
    }

    private class CMap<T extends Enum<T>&C> {
        private final EnumMap<T, Integer> mIdMap;

        public CMap(Class<T> clazz) {
            mIdMap = new EnumMap<T, Integer>(clazz);
            // Every enum constant gets an entry, so getId's unboxing never sees a missing key.
            for (T k : clazz.getEnumConstants()) {
                int id = 0;
                for (String target : getTargetCascade()) {
                    String key = k.getResourceName(mPackage, target);
                    id = mResources.getIdentifier(key, null, null);
                    // The first target that defines the resource wins; if none does, the last
                    // lookup's 0 is stored.
                    if (id > 0) break;
                }
                mIdMap.put(k, id);
            }
        }

        public int getId(T key) {
            return mIdMap.get(key);
        }
    }
}
