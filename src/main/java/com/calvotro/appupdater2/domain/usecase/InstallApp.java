/*
 * Installs a finished download: the download id is resolved to a local URI,
 * PackageRepository.install runs on it, and each Result it emits with status 1 or 2 deletes the
 * app's download. getObservable adds argument checks and maps errors to Result items.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.exceptions.InvalidAppException;
import com.calvotro.appupdater2.domain.exceptions.InvalidDownloadException;
import com.calvotro.appupdater2.domain.model.Result;
import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;
import com.calvotro.common.analytics.ALog;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * This use case takes care of the installation of an App.
 * Delegates installation implementation to PackageRepository.
 */
public class InstallApp
{
    @Inject PackageRepository packageRepository;
    @Inject DownloadRepository downloadRepository;
    @Inject AppRepository appRepository;

    ///////////////////////////////////////////////////////////////////////////
    // Execution
    ///////////////////////////////////////////////////////////////////////////
    public Observable<Result> getObservable(
            final String applicationId,
            final String downloadId) {

        // Invalid ids return error Observables before the onErrorReturn below is attached, so they
        // reach the subscriber as errors.
        if (applicationId == null || applicationId.isEmpty()) {
            return Observable.error(new InvalidAppException(applicationId, "Application Id is not valid"));
        }

        if (downloadId == null || downloadId.isEmpty()) {
            return Observable.error(new InvalidDownloadException(downloadId, "Download Id is not valid"));
        }

        return installApp(applicationId, downloadId)
                .onErrorReturn(err -> {

                    ALog.e(InstallApp.class, err, "Error occurred while installing app: %s", applicationId);
                    // InvalidDownloadException gives status 6 and leaves the download in place;
                    // any other failure deletes the download and returns status 2.
                    if (err instanceof InvalidDownloadException) {
                        return new Result(applicationId, 6);
                    }

                    // Delete faulty download!
                    downloadRepository.deleteDownload(applicationId);

                    return new Result(applicationId, 2);
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Install App
    ///////////////////////////////////////////////////////////////////////////
    private Observable<Result> installApp(final String applicationId,
                                          final String downloadId) {
        // If resolving the URI fails, install is never called and the error goes to the handler in
        // getObservable.
        return downloadRepository.getLocalURI(downloadId)
                .flatMapObservable(uri -> {
                    return packageRepository.install(applicationId, uri);
                })
                .doOnNext(packageInfo -> {

                    // Statuses 1 and 2 both delete the download; any other status leaves it.
                    if (packageInfo.getStatus() == 1) {

                        downloadRepository.deleteDownload(applicationId);

                    } else if (packageInfo.getStatus() == 2) {

                        downloadRepository.deleteDownload(applicationId);
                    }
                });
    }
}
