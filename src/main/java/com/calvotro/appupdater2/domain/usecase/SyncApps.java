/*
 * Runs one of two sync operations chosen by syncType: 0 fetches apps from the app repository, 1
 * reports installed apps back to it, and any other value completes at once.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.model.App;
import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;
import com.calvotro.common.analytics.ALog;

import io.reactivex.Completable;

import javax.inject.Inject;

/**
 * This use case either fetches the app information or reports the installed apps
 * known to the app repository.
 */
public class SyncApps
{
    @Inject AppRepository appRepository;
    @Inject PackageRepository packageRepository;

    ///////////////////////////////////////////////////////////////////////////
    // Execution
    ///////////////////////////////////////////////////////////////////////////
    public Completable getObservable(int syncType) {
        if (syncType == 0) {

            // Returned as is, so errors from fetchApps reach the caller, unlike the reporting
            // branch, which logs and swallows them.
            return appRepository.fetchApps();

        } else if (syncType == 1) {

            // Report the set of apps we have installed
            return packageRepository.getInstalledApps()
                    .flatMapObservable(appList -> {
                        // Keeps only remote apps that are also installed and collects them; toList
                        // waits for getAppInfo to complete, and with no overlap reportApps gets an
                        // empty list.
                        return appRepository.getAppInfo()
                                .filter(remoteApp -> appList.containsKey(remoteApp.getApplicationId()))
                                .map(remoteApp -> {
                                    // The installed App object is renamed in place to the remote
                                    // name, so the installed apps map sees the change too.
                                    App localApp = appList.get(remoteApp.getApplicationId());
                                    localApp.setName(remoteApp.getName());
                                    return localApp;
                                });
                    })
                    .toList()
                    .flatMapCompletable(localAppList -> appRepository.reportApps(localAppList))
                    .doOnError(err -> ALog.e(SyncApps.class, err, err.getMessage()))
                    .onErrorComplete();

        } else {

            // do nothing
            return Completable.complete();
        }
    }
}
