/*
 * Reports, as RxJava streams of booleans, whether certain companion apps and another home launcher
 * are present, and checks again each time a package is added, removed or replaced. The constructor
 * builds the target intents and one shared package-broadcast stream. Each public getter emits the
 * current answer on subscription, then a fresh answer for each matching broadcast. Every answer
 * comes from a PackageManager query through isLauncherInstalled or canResolveIntent. Because of
 * share, the receiver is registered on the constructor's Context only while at least one getter
 * stream is subscribed.
 */
package com.calvotro.appupdater2.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import io.reactivex.Observable;

import java.util.List;

public class AppUtility {
    private Context mContext;
    private Intent mAppMarketIntent;
    private Intent mHelpIntent;
    private Intent mSystemUpdateIntent;
    private Observable<Intent> mPackageChangedObservable;
    private IntentFilter mPackageChangedFilter;

    public AppUtility(Context context) {
        mContext = context;

        mPackageChangedFilter = new IntentFilter();
        mPackageChangedFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        mPackageChangedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        mPackageChangedFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry the package name in a package: URI, so without this data scheme
        // the filter would match none of them; the getters read that name through
        // getSchemeSpecificPart.
        mPackageChangedFilter.addDataScheme("package");

        mSystemUpdateIntent = new Intent();
        mSystemUpdateIntent.setComponent(new ComponentName("com.calvotro.android.csf", "com.calvotro.android.csf.update.SystemUpdateActivity"));

        // This is null when the package has no launch activity or is not installed, and
        // canResolveIntent then reports false; getAppMarketInstalled fetches it again after each
        // relevant broadcast.
        mAppMarketIntent = context.getPackageManager().getLaunchIntentForPackage("com.calvotro.apps");

        mHelpIntent = new Intent();
        mHelpIntent.setPackage("com.calvotro.help").setAction("com.calvotro.intent.action.START_HELP_DIAGNOSTICS");

        // shared so all subscribers use a single broadcast receiver
        mPackageChangedObservable = Observable.<Intent>create(emitter -> {
            // create broadcast listener
            BroadcastReceiver mPackageChangedListener = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast can still arrive after the last subscriber has disposed but
                    // before the cancellable has unregistered the receiver, so nothing is emitted
                    // once the emitter is disposed.
                    if (!emitter.isDisposed()) {
                        emitter.onNext(intent);
                    }
                }
            };

            // register it
            context.registerReceiver(mPackageChangedListener, mPackageChangedFilter);
            // de-register when emitter is disposed
            emitter.setCancellable(() -> context.unregisterReceiver(mPackageChangedListener));
        }).share();
    }

    /**
     * The current result is emitted synchronously on subscribe. Later broadcasts are not filtered
     * by package name, because any package that is installed or removed could be a home launcher.
     */
    public Observable<Boolean> getLauncherAppInstalled() {
        return Observable.fromCallable(() -> isLauncherInstalled())
                .concatWith(
                        mPackageChangedObservable
                            .map(intent -> isLauncherInstalled())
                );
    }

    public Observable<Boolean> getHelpAppInstalled() {
        return Observable.fromCallable(() -> canResolveIntent(mHelpIntent))
                .concatWith(
                        mPackageChangedObservable
                                .filter(intent -> mHelpIntent.getPackage().equals(intent.getData().getSchemeSpecificPart()))
                                .map(intent -> canResolveIntent(mHelpIntent))
                );

    }

    /**
     * Unlike the other getters, this one fetches the launch intent again inside map, because an
     * intent fetched while the package was missing stays null and would never resolve after a
     * later install.
     */
    public Observable<Boolean> getAppMarketInstalled() {
        return Observable.fromCallable(() -> canResolveIntent(mAppMarketIntent))
                .concatWith(
                        mPackageChangedObservable
                                .filter(intent -> "com.calvotro.apps".equals(intent.getData().getSchemeSpecificPart()))
                                .map(intent -> {
                                    mAppMarketIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.calvotro.apps");
                                    return canResolveIntent(mAppMarketIntent);
                                })
                );
    }

    public Observable<Boolean> getSystemAppInstalled() {
        return Observable.fromCallable(() -> canResolveIntent(mSystemUpdateIntent))
                .concatWith(
                        mPackageChangedObservable
                                .filter(intent -> mSystemUpdateIntent.getComponent().getPackageName().equals(intent.getData().getSchemeSpecificPart()))
                                .map(intent -> canResolveIntent(mSystemUpdateIntent))
                );
    }

    /**
     * Returns true when another package has a home activity whose priority is at least that of
     * this app's own home activity, or when another package has any home activity and this app has
     * none. Example: with this app at priority 0, another launcher at 0 gives true, but one at -1
     * alone gives false.
     */
    private boolean isLauncherInstalled(){
        final Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);

        final List<ResolveInfo> resolveList =
                mContext.getPackageManager().queryIntentActivities(launcherIntent, 0);

        if (resolveList != null && !resolveList.isEmpty()) {
            ResolveInfo selfResolveInfo = null;
            for (ResolveInfo resolveInfo : resolveList) {
                if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.packageName.equals(mContext.getPackageName())) {
                    selfResolveInfo = resolveInfo;
                    break;
                }
            }

            for (ResolveInfo resolveInfo : resolveList) {
                if (resolveInfo.activityInfo != null && !resolveInfo.activityInfo.packageName.equals(mContext.getPackageName()) && (selfResolveInfo == null || resolveInfo.priority >= selfResolveInfo.priority)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A null intent gives false; otherwise the result is true when at least one activity matches.
     */
    private boolean canResolveIntent(Intent intent) {
        boolean canResolveIntent = false;

        if (intent != null) {
            List<ResolveInfo> queryIntentActivities = mContext.getPackageManager().queryIntentActivities(intent, 0);
            canResolveIntent = queryIntentActivities != null && !queryIntentActivities.isEmpty();
        }

        return canResolveIntent;
    }
}
