/*
 * Lists remote app info with a per-app status: the installed apps map is fetched once, each App
 * from appRepository.getAppInfo is compared with its installed entry by version code, and the
 * results are sorted by priority. The remote App objects themselves are mutated with status and
 * last-updated time, then emitted. As side effects an up-to-date app has its download deleted, and
 * an uninstalled app whose remote version code is 0 has its app info deleted.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.model.App;
import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;
import com.calvotro.common.analytics.ALog;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * This use case takes care of the retrieval of information about an App.
 */
public class GetAppInfo
{
    @Inject protected AppRepository appRepository;
    @Inject protected PackageRepository packageRepository;
    @Inject protected DownloadRepository downloadRepository;

    /**
     * Protected, yet reachable by GetAppInfo_Factory, which sits in the same package.
     */
    @Inject
    protected GetAppInfo() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Execution
    ///////////////////////////////////////////////////////////////////////////
    public Observable<App> getObservable() {
        return packageRepository.getInstalledApps()
                .flatMapObservable(installedApps -> appRepository.getAppInfo()
                        .doOnNext(remoteAppInfo -> {

                            int status;

                            // Keyed by application id; null means the app is not installed.
                            App installedAppInfo = installedApps.get(remoteAppInfo.getApplicationId());

                            if (installedAppInfo != null) {

                                ALog.i(GetAppInfo.class,
                                        "App: %s. Current version name: %s and version code: %d",
                                        remoteAppInfo.getApplicationId(),
                                        remoteAppInfo.getVersionName(),
                                        remoteAppInfo.getVersionCode());

                                remoteAppInfo.setLastUpdated(installedAppInfo.getLastUpdated());

                                // Example: installed 5 and remote 7 gives status 3; remote 0 with
                                // installed 5 gives 4; installed 7 and remote 7, or installed 9
                                // and remote 7, fall through to status 2.
                                if (installedAppInfo.getVersionCode() < remoteAppInfo.getVersionCode()) {
                                    status = 3;
                                } else if ((remoteAppInfo.getVersionCode() == 0) &&
                                        (installedAppInfo.getVersionCode() > remoteAppInfo.getVersionCode())){
                                    status = 4;
                                } else {
                                    status = 2;

                                    // We are in the latest version of the app, so make sure no download is hanging around
                                    downloadRepository.deleteDownload(remoteAppInfo.getApplicationId());
                                }
                            } else {

                                // Not installed: remote version code 0 gives status 0 and removes
                                // the stored app info, any other code gives 1.
                                if (remoteAppInfo.getVersionCode() == 0) {
                                    status = 0;
                                    // we must delete the old record that was previously installed
                                    appRepository.deleteAppInfo(remoteAppInfo.getApplicationId());
                                } else {
                                    status = 1;
                                }
                            }

                            remoteAppInfo.setStatus(status);
                        }))
                .sorted((appItem1, appItem2) -> {
                    // Ascending priority; sorted buffers every item, so nothing is emitted until
                    // getAppInfo completes.
                    if (appItem1.getPriority() > appItem2.getPriority())
                        return 1;
                    else if (appItem1.getPriority() < appItem2.getPriority())
                        return -1;
                    return 0;
                });
    }
}
