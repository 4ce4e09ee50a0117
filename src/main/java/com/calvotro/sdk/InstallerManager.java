package com.calvotro.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.util.Log;

import com.calvotro.common.analytics.ALog;

import java.util.List;

/**
 * 
 * A helper to tap into the Clover application installation service.
 * <br/>
 * The service will call a callback after it terminates the operation.
 * This callback will return a message to the caller within a bundle.
 *
 */
public final class InstallerManager {

    /**
     * Logging tag used for warnings from the content provider call.
     */
    private static final String TAG = InstallerManager.class.getSimpleName();
    private InstallerManager() {}

    public static final Uri CONTENT_URI = Uri.parse("content://com.calvotro.service.installer");
    
    /**
     * Fallback host packages for the installer service, tried in order when the
     * installer content provider cannot be called.
     */
    @Deprecated
    private static final String[] SERVICE_HOST_PACKAGES = { "com.calvotro.android.csf", "com.calvotro.updater" };
    
    /**
     * @param context
     * @return <code>true</code> if the service is available, <code>false</code> otherwise
     */
    public static boolean isServiceAvailable(Context context) {
        // True when any service answers the old install action, whichever package hosts it.
        return context.getPackageManager().resolveService(new Intent("com.calvotro.intent.action.INSTALL_PACKAGE"), 0) != null;
    }

    public static boolean isCallAvailable(Context context) {
        // True when the installer content provider authority resolves on this device.
        return context.getPackageManager().resolveContentProvider("com.calvotro.service.installer", 0) != null;
    }


    /**
     * @param context
     * @return <code>true</code> if the service is available, <code>false</code> otherwise
     */
    public static boolean isAvailable(Context context) {
        // The provider is checked first, matching the order install() and delete() try them in.
        return isCallAvailable(context) || isServiceAvailable(context);
    }


    /**
     * Installs an app with the given {@code packageName}, located in the specific {@code path}
     * <br/>
     * The installer content provider is called first; if that fails, the fallback service
     * is started with {@link Context#startService(Intent)}.
     * <br/>
     * At the end of the operation, the service will call the given {@code callback}.
     * <br/>
     * @param context the context within which to read internal resources.
     * @param packageName the name of the package
     * @param path the path of the {@code .apk} file
     * @param callback the result receiver, be notified when service has completed processing of the request
     * @return <code>false</code> if the service is not available, <code>true</code> otherwise.
     */
    public static boolean install(final Context context, final String packageName,
            final String path, final ResultReceiver callback)
    {
        // The keys below are what the installer reads; "name" carries the apk path here but the
        // package name in delete().
        final Bundle extras = new Bundle();
        extras.putString("name", path);
        extras.putString("package_name", packageName);
        extras.putParcelable("callback", receiverForSending(callback));
        // Passes this app's package so the installer knows who asked for the install.
        extras.putString("installerPackageName", context.getPackageName());

        return invoke(context, "installPackage", "com.calvotro.intent.action.INSTALL_PACKAGE", SERVICE_HOST_PACKAGES, extras);
    }

    /**
     * Deletes an app with the given {@code packageName}
     * in a similar way that is used in the {@link InstallerManager#install(Context, String, String, ResultReceiver)}
     * <br/>
     * @param context the context within which to read internal resources.
     * @param packageName the name of the package
     * @param callback the result receiver, be notified when service has completed processing of the request
     * @return <code>false</code> if the service is not available, <code>true</code> otherwise.
     */
    public static boolean delete(final Context context, final String packageName,
            final ResultReceiver callback)
    {
        final Bundle extras = new Bundle();
        extras.putString("name", packageName);
        extras.putParcelable("callback", receiverForSending(callback));

        return invoke(context, "deletePackage", "com.calvotro.intent.action.DELETE_PACKAGE", SERVICE_HOST_PACKAGES, extras);
    }

    /**
     * The older list form of {@link #install(Context, String, String, ResultReceiver)}: each
     * {@code .apk} path is installed in turn under the package its archive names.
     * @return <code>false</code> if the list is empty or the service took none of them.
     */
    public static boolean install(final Context context, final List<String> paths,
            final ResultReceiver callback)
    {
        boolean invoked = false;
        for (String path : paths) {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            invoked |= install(context, info != null ? info.packageName : null, path, callback);
        }
        return invoked;
    }

    /**
     * The older list form of {@link #delete(Context, String, ResultReceiver)}: each package is
     * deleted in turn.
     */
    public static boolean delete(final Context context, final List<String> packageNames,
            final ResultReceiver callback)
    {
        boolean invoked = false;
        for (String packageName : packageNames) {
            invoked |= delete(context, packageName, callback);
        }
        return invoked;
    }

    /**
     * Copies the given receiver through a {@link Parcel} so that a plain {@link ResultReceiver}
     * is sent instead of a subclass, which could not be unmarshalled by the receiving side.
     *
     * @param resultReceiver a result receiver called back when the installer finishes the call
     * @return a plain {@link ResultReceiver} forwarding to the given one
     */
    private static ResultReceiver receiverForSending(ResultReceiver resultReceiver)
    {
        // A parcel round trip yields a ResultReceiver that forwards to the given one over binder;
        // a null receiver throws here.
        Parcel parcel = Parcel.obtain();
        resultReceiver.writeToParcel(parcel, 0);
        // Rewind to the start so createFromParcel reads back what was just written.
        parcel.setDataPosition(0);
        ResultReceiver temp = ResultReceiver.CREATOR.createFromParcel(parcel);
        // The copy no longer needs the parcel, so it can be returned to the pool at once.
        parcel.recycle();

        return temp;
    }

    private static boolean invoke (
            Context context,
            String contentProviderMethodName, // for com.calvotro.service.installer content provider
            String fallbackServiceActionName, // for old service
            String[] fallbackPackageNames,
            Bundle args) {
        
        // First try the content provider; only a non-null result counts as success.
        try {
            Bundle result = context.getContentResolver().call(CONTENT_URI, contentProviderMethodName, null, args);
            if (result != null) {
                return true;
            }
        } catch (IllegalArgumentException anfe) {
            // unable to resolve installer content provider
        } catch (Exception e) {
            // Any other failure is logged and also falls through to the fallback services.
            Log.w(TAG, e);
        }
        
        // Hosts are tried in array order and the first that starts the service wins.
        for (String servicePackageName : fallbackPackageNames) {
            Intent fallbackIntent = new Intent(fallbackServiceActionName)
                .putExtras(args)
                .setPackage(servicePackageName);
            
            // Checking resolution first avoids startService on a package that has no matching
            // service.
            if (canResolveServiceIntent(context, fallbackIntent)) {
                // startService returns null when no service was started, so the next host is
                // tried.
                if (context.startService(fallbackIntent) != null) {
                    ALog.i(InstallerManager.class, "Able to resolve fallback intent aimed at package: %s", servicePackageName);
                    return true;
                }
            } 
            // Reached both when the intent does not resolve and when startService returns null.
            ALog.i(InstallerManager.class, "Unable to resolve fallback intent aimed at package: %s", servicePackageName);
        }
        
        ALog.w(InstallerManager.class, "Unable to invoke installer service. Exhausted all known ways to start service");
        // Neither the provider nor any fallback host accepted the request.
        return false;
    }
    
    private static boolean canResolveServiceIntent(Context context, Intent intent) {
        // A null or empty list both mean no service matches the package-bound intent.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        return services != null && !services.isEmpty();
    }
    
}
