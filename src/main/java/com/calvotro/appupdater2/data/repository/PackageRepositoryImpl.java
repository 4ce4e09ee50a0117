/*
 * Installs, uninstalls and lists application packages, applies patches to installed APKs, and
 * reports progress as Result values on Observables. When InstallerManager reports itself available
 * at construction, installs go through it and its ResultReceiver callbacks. Otherwise installs
 * open the system package installer and wait for an InstallEvent on RxEventBus. Uninstalls always
 * call InstallerManager.delete, after first starting a pre-uninstall service declared by the
 * target app, if it has one, and then waiting six seconds. Result codes here are 0 install
 * started, 1 installed, 2 install failed, 3 uninstall started, 4 uninstalled and 5 uninstall
 * failed.
 */
package com.calvotro.appupdater2.data.repository;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.calvotro.appupdater2.data.UpdaterSchedulers;
import com.calvotro.appupdater2.data.model.InstallEvent;
import com.calvotro.appupdater2.data.patch.ArchivePatcher;
import com.calvotro.appupdater2.domain.model.App;
import com.calvotro.appupdater2.domain.model.Result;
import com.calvotro.appupdater2.domain.repository.PackageRepository;
import com.calvotro.appupdater2.domain.rx.RxEventBus;
import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.InstallerManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PackageRepositoryImpl implements PackageRepository {
    /**
     * Read once in the constructor, and every install call picks its path by this value, so later
     * changes in availability are not seen.
     */
    private final boolean isCloverInstallerAvailable;
    private Context context;
    /**
     * Set by field injection after construction. Only applyPatch uses it, so it must be set before
     * that call.
     */
    @Inject
    ArchivePatcher archivePatcher;

    public PackageRepositoryImpl(Context context) {
        this.context = context;
        this.isCloverInstallerAvailable = InstallerManager.isAvailable(context);
    }

    /**
     * Emits 0 when the install starts, then 1 or 2, and then completes, while empty ids fail the
     * stream. downloadId is passed to InstallerManager as it is, and in the fallback path it is
     * treated as a local file path.
     */
    @Override
    public Observable<Result> install(String applicationId, String downloadId) {
        return Observable.create(emitter -> {
            if (TextUtils.isEmpty(downloadId) || TextUtils.isEmpty(applicationId)) {
                emitter.onError(new Exception("Invalid file path or application id"));
            } else {
                ALog.w(PackageRepositoryImpl.class, "Requesting install for package id %s", applicationId);
                if (isCloverInstallerAvailable) {
                    // With a null handler, onReceiveResult runs on whichever thread delivers the
                    // result, not on the subscriber's thread.
                    InstallerManager.install(context, applicationId, downloadId, new ResultReceiver(null) {
                        @Override
                        protected void onReceiveResult(int resultCode, Bundle resultData) {
                            int innerCode = 0;
                            if (resultData != null) {
                                // A missing bundle or key leaves innerCode at 0, which counts as
                                // failure in case 2.
                                innerCode = resultData.getInt("return_code", 0);
                            }
                            switch (resultCode) {
                                // install started
                                case 1: {
                                    String packageName = null;
                                    if (resultData != null) {
                                        packageName = resultData.getString("package_name", null);
                                    }
                                    // The start event is forwarded only if the reported package
                                    // name equals applicationId; other packages are ignored.
                                    if (applicationId.equals(packageName)) {
                                        ALog.i(PackageRepositoryImpl.class, "Install Started for package id %s", applicationId);
                                        if (!emitter.isDisposed()) {
                                            emitter.onNext(new Result(applicationId, 0));
                                        }
                                    }
                                }
                                break;
                                // install finished; the return code tells success from failure
                                case 2: {
                                    // Used only in the log line; the Result always carries
                                    // applicationId.
                                    String packageName = "N/A";
                                    if (resultData != null) {
                                        packageName = resultData.getString("package_name", "N/A");
                                    }
                                    if (!emitter.isDisposed()) {
                                        // Only a return code of 1 counts as success, so for
                                        // example a 0 from a missing key yields Result 2.
                                        if (innerCode != 1) {
                                            ALog.w(PackageRepositoryImpl.class, "Install failed for app %s", packageName);
                                            emitter.onNext(new Result(applicationId, 2));
                                        } else {
                                            emitter.onNext(new Result(applicationId, 1));
                                        }
                                        emitter.onComplete();
                                    }
                                }
                                break;
                                default: {
                                    //do nothing
                                }
                                break;
                            }
                        }
                    });
                } else {
                    // The fallback hands the file to the system installer activity, and
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                    // activity.
                    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setData(Uri.fromFile(new File(downloadId)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    intent.putExtra(Intent.EXTRA_ALLOW_REPLACE, true);
                    intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, applicationId);
                    try {
                        if (!emitter.isDisposed()) {
                            // Started is reported before startActivity, so a failed launch follows
                            // it with 2.
                            emitter.onNext(new Result(applicationId, 0));
                        }
                        context.startActivity(intent);
                        ALog.i(PackageRepositoryImpl.class, "Install Started for package id %s", applicationId);
                        // The first InstallEvent on the bus for this package marks this install
                        // successful.
                        RxEventBus.getObservable()
                                .ofType(InstallEvent.class)
                                .filter(event -> applicationId.equals(event.getId()))
                                .observeOn(UpdaterSchedulers.single())
                                .map(result -> {
                                    // The first matching event completes the stream. After
                                    // onComplete the emitter reports itself disposed, so later
                                    // events emit nothing.
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(new Result(applicationId, 1));
                                        emitter.onComplete();
                                    }
                                    return result;

                                })
                                .subscribe();

                    } catch (Exception e) {
                        // Any exception from startActivity, for example when no activity handles
                        // the intent, is reported as Result 2 and ends the stream instead of
                        // raising an error.
                        ALog.e(PackageRepositoryImpl.class, e.getMessage(), e);
                        if (!emitter.isDisposed()) {
                            emitter.onNext(new Result(applicationId, 2));
                            emitter.onComplete();
                        }
                    }
                }
            }

        });
    }

    /**
     * Emits 3 when the uninstall starts, then 4 or 5, and then completes. If preUninstallApp
     * started a service, the uninstall request goes out six seconds later on RxJava's computation
     * scheduler; otherwise it goes out at once on the subscribing thread.
     */
    @Override
    public Observable<Result> remove(final String applicationId) {
        return Observable.create(emitter -> {
            if (preUninstallApp(applicationId)) {
                Completable.complete()
                        .delay(6, TimeUnit.SECONDS)
                        .doOnComplete(() -> doRemove(emitter, applicationId))
                        .subscribe();
            } else {
                doRemove(emitter, applicationId);
            }
        });
    }

    /**
     * An empty id fails the stream; otherwise InstallerManager.delete reports back through the
     * receiver below.
     */
    private void doRemove(ObservableEmitter<Result> emitter, final String applicationId) {
        ALog.i(this, "Requesting uninstall for application ID: %s", applicationId);
        if (TextUtils.isEmpty(applicationId)) {
            emitter.onError(new Exception(String.format("Invalid application ID: %s", applicationId)));
        } else {
            InstallerManager.delete(context, applicationId, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    int innerCode = resultData != null ? resultData.getInt("return_code", 0) : 0;
                    switch (resultCode) {
                        // uninstall started
                        case 1: {
                            String packageName = resultData != null ? resultData.getString("package_name", null) : null;
                            ALog.i(this, "Uninstall started for application ID: %s", packageName);
                            // The started event carries the package name InstallerManager reports,
                            // not applicationId, and is skipped when that name is absent.
                            if (packageName != null) {
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(new Result(packageName, 3));
                                }
                            }
                        }
                        break;
                        // uninstall finished; the return code tells success from failure
                        case 2: {
                            String packageName = "N/A";
                            if (resultData != null) {
                                packageName = resultData.getString("package_name", "N/A");
                            }
                            if (!emitter.isDisposed()) {
                                if (innerCode != 1) {
                                    ALog.w(this, "Uninstall failed for application ID: %s", applicationId);
                                    // The Result carries applicationId only when the reported
                                    // package matches it, and the literal N/A otherwise, for
                                    // example when the bundle is missing.
                                    emitter.onNext(new Result(applicationId.equals(packageName) ? applicationId : "N/A", 5));
                                } else {
                                    ALog.i(this, "Uninstall success for application ID: %s", applicationId);
                                    emitter.onNext(new Result(applicationId.equals(packageName) ? applicationId : "N/A", 4));
                                }
                                emitter.onComplete();
                            }
                        }
                        break;
                        default: {
                            //do nothing
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a map from package name to App holding version code, version name and last update
     * time, with a null version name stored as an empty string. A null package list fails the
     * Single.
     */
    @Override
    public Single<Map<String, App>> getInstalledApps() {
        return Single.fromCallable(() -> {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packs = pm.getInstalledPackages(PackageManager.GET_META_DATA);
            if (packs == null) {
                ALog.w(PackageRepositoryImpl.class, "Strange but no installed apps found on device.");
                throw new Exception("No installed apps found");
            }
            Map<String, App> installedApps = new HashMap<>();
            for (PackageInfo p : packs) {
                if (p.versionName == null) {
                    installedApps.put(p.packageName,
                            new App(p.packageName, p.versionCode, "", p.lastUpdateTime));
                } else {
                    installedApps.put(p.packageName,
                            new App(p.packageName, p.versionCode, p.versionName, p.lastUpdateTime));
                }
            }
            return installedApps;
        });
    }

    /**
     * Looks for a service that handles the pre-uninstall action and belongs to applicationId,
     * starts it by explicit class name and returns true. A null id, a missing PackageManager or no
     * matching service all return false, meaning nothing was started.
     */
    private boolean preUninstallApp(String applicationId) {
        if (applicationId == null) {
            return false;
        }
        ALog.i(this, "Pre-uninstalling app: %s", applicationId);

        // Starts the app's own pre-uninstall service, if it declares one.
        Intent intent = new Intent("com.calvotro.intent.action.APP_PRE_UNINSTALL");
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }
        List<ResolveInfo> riList = pm.queryIntentServices(intent, 0);
        if (riList == null || riList.isEmpty()) {
            ALog.i(this, "No pre-uninstall services found for app: %s", applicationId);
            return false;
        }
        for (ResolveInfo ri : riList) {
            // Only the first matching service of the target package is started.
            if (ri.serviceInfo.packageName.equals(applicationId)) {
                ALog.i(this, "Found pre-uninstall service for app: %s, package name: %s, name: %s", applicationId, ri.serviceInfo.packageName, ri.serviceInfo.name);
                intent.setClassName(ri.serviceInfo.packageName, ri.serviceInfo.name);
                context.startService(intent);
                return true;
            }
        }

        return false;
    }

    /**
     * Looks up the installed APK path of applicationId and passes it, together with the file at
     * downloadId, to archivePatcher, and the Single yields whatever the patcher emits. An app that
     * is not installed makes getPackageInfo throw NameNotFoundException, which fails the Single
     * before any patching.
     */
    @Override
    public Single<String> applyPatch(String applicationId, String downloadId) {
        return getInstalledApkPath(applicationId)
                .flatMap(curInstalledApkPath -> archivePatcher.applyPatch(new File(curInstalledApkPath), new File(downloadId)));
    }

    private Single<String> getInstalledApkPath(String packageName) {
        return Single.fromCallable(() -> context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.sourceDir);
    }
}
