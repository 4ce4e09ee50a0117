/*
 * Downloads an app and checks its hash: a patch against the installed version is tried first, the
 * full apk is the fallback, and every download that reaches status 2 is hashed with SHA-256 and
 * compared to the repository's hash. getObservable validates the arguments, downloadApp chains
 * downloadPatch and downloadApk, and verifyDownload runs only for status 2 items. Most failures
 * become Download items carrying a status code; invalid arguments and InvalidURLException from the
 * apk path still reach the subscriber as errors. The three repository fields must be set before
 * getObservable is called.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.exceptions.InvalidAppException;
import com.calvotro.appupdater2.domain.exceptions.InvalidDownloadException;
import com.calvotro.appupdater2.domain.exceptions.InvalidPatchException;
import com.calvotro.appupdater2.domain.exceptions.InvalidURLException;
import com.calvotro.appupdater2.domain.model.Download;
import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;
import com.calvotro.common.analytics.ALog;

import io.reactivex.Observable;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

import javax.inject.Inject;

/**
 * This use case takes care of the download of an App.
 * It can either try to download a patch or a complete version of the apk.
 */
public class DownloadApp
{
    /**
     * Filled through DownloadApp_MembersInjector after construction; they stay null until then.
     */
    @Inject DownloadRepository downloadRepository;
    @Inject AppRepository appRepository;
    @Inject PackageRepository packageRepository;

    ///////////////////////////////////////////////////////////////////////////
    // Execution
    ///////////////////////////////////////////////////////////////////////////
    public Observable<Download> getObservable(final String applicationId,
                                              final String name) {
        // Bad arguments come back as an error Observable rather than a thrown exception, and no
        // repository is touched.
        if (applicationId == null || applicationId.isEmpty()) {
            return Observable.error(new InvalidAppException(applicationId, "Application Id is not valid"));
        }

        if (name == null || name.isEmpty()) {
            return Observable.error(new InvalidAppException(applicationId, "Application name is not valid"));
        }

        // Only status 2 items are verified; the verification stream is prefixed with a new status
        // 2 Download built from the application id alone, so a good run emits statuses 2, 4 and 5,
        // and other statuses pass through unchanged.
        return downloadApp(applicationId, name)
                .flatMap(download -> {
                    if (download.getStatus() == 2) {
                        return verifyDownload(download.getApplicationId(), download.getDownloadId())
                                .startWith(new Download(download.getApplicationId(), 2));
                    }
                    return Observable.just(download);
                });
    }

    ///////////////////////////////////////////////////////////////////////////
    // Download App
    ///////////////////////////////////////////////////////////////////////////

    /**
     * First tries to download a patch, if that fails then the whole apk will be download
     */
    private Observable<Download> downloadApp(
            final String applicationId,
            final String name) {
        // Any patch error switches to the full apk, and so does an empty patch stream, as when the
        // app is not installed; each downloadApk observable is subscribed only if its fallback
        // fires.
        return downloadPatch(applicationId, name)
                .onErrorResumeNext(downloadApk(applicationId, name))
                .switchIfEmpty(downloadApk(applicationId, name));
    }

    private Observable<Download> downloadPatch(final String applicationId, final String name) {
        // No installed entry for applicationId empties the chain; otherwise the patch URL for the
        // installed version code is looked up and enqueued.
        return packageRepository.getInstalledApps()
                .filter(installedApps -> installedApps.containsKey(applicationId))
                .flatMap(installedApps -> {

                    // Get the available patch for the app
                    return appRepository.getPatchDownloadURL(
                            applicationId,
                            installedApps.get(applicationId).getVersionCode());
                })
                .flatMapObservable(downloadURL -> downloadRepository.enqueueDownload(downloadURL,
                        applicationId,
                        name))
                .flatMap(download -> {

                    // On status 2 the downloaded patch is applied, the patch download is deleted,
                    // updateDownload gets the same download id with the patched apk URL, and the
                    // original Download is emitted so getObservable verifies that download id.
                    if (download.getStatus() == 2) {

                        return downloadRepository.getLocalURI(download.getDownloadId())
                                .flatMap(patchedAppURL -> packageRepository.applyPatch(applicationId, patchedAppURL))
                                .flatMapObservable(updatedAppURL -> {

                                    // Remove the patch download
                                    downloadRepository.deleteDownload(applicationId);

                                    // Index the updated app
                                    downloadRepository.updateDownload(applicationId,
                                            download.getDownloadId(),
                                            updatedAppURL);
                                    return Observable.just(download);
                                });
                    } else if (download.getStatus() == 3) {
                        // Status 3 becomes an error, which the handler below logs and rethrows,
                        // sending the flow on to the full apk download.
                        throw new InvalidDownloadException("Cannot Download Patch");
                    }
                    return Observable.just(download);
                })
                .onErrorResumeNext(err -> {

                    ALog.w(this, err, "Download patch failed for %s", applicationId);

                    // InvalidAppException ends with a status 0 item, which is neither error nor
                    // empty, so no apk fallback follows; InvalidPatchException deletes the
                    // download before rethrowing.
                    if (err instanceof InvalidAppException) {

                        // The update cannot be done for this app
                        return Observable.just(new Download(applicationId, 0));
                    } else if (err instanceof InvalidPatchException) {

                        // Remove the faulty patched download so the complete apk is downloaded instead
                        downloadRepository.deleteDownload(applicationId);
                    }
                    return Observable.error(err);
                });
    }


    ///////////////////////////////////////////////////////////////////////////
    // Download Apk and Calculate Hash
    ///////////////////////////////////////////////////////////////////////////

    private Observable<Download> downloadApk(final String applicationId, final String name) {
        // Failures are mapped here: InvalidAppException or InvalidDownloadException gives status
        // 0, InvalidURLException stays an error, and any other error gives status 3.
        return appRepository.getApkDownloadURL(applicationId)
                .flatMapObservable(downloadURL -> downloadRepository.enqueueDownload(downloadURL,
                        applicationId,
                        name))
                .onErrorResumeNext(err -> {

                    if ((err instanceof InvalidAppException)
                            || (err instanceof InvalidDownloadException)) {

                        // There is no download available
                        ALog.w(this, err, "Download APK failed for %s", applicationId);
                        return Observable.just(new Download(applicationId, 0));
                    } else if (err instanceof InvalidURLException) {
                        return Observable.error(err);
                    }
                    return Observable.just(new Download(applicationId, 3));
                });
    }

    private Observable<Download> verifyDownload(final String applicationId, final String downloadId) {
        return appRepository.getHash(applicationId)
                .flatMapObservable(hashInfo -> {
                    // Status 4 is emitted before hashing; a new SHA-256 digest is created each
                    // time the expected hash arrives, so each verification has its own digest
                    // state.
                    return Observable.just(new Download(applicationId, 4))
                            .concatWith(downloadRepository.getDownloadedBytes(downloadId)
                                    .collectInto(MessageDigest.getInstance("SHA-256"), MessageDigest::update)
                                    .flatMapObservable(computedHash -> {

                                        // Convert byte array into signum representation
                                        byte[] computedHashBytesRepresentation = computedHash.digest();
                                        // Signum 1 keeps the value non-negative, and since
                                        // BigInteger drops leading zero bytes the width is twice
                                        // the byte count: 32 bytes give %064x, so a digest
                                        // starting 0x00 0x0f prints as 000f... not f....
                                        BigInteger bigInt = new BigInteger(1, computedHashBytesRepresentation);
                                        // Pad with zeros to two hex digits per byte
                                        String computedHashSignumRepresentation = String.format(Locale.US, "%0" + (computedHashBytesRepresentation.length << 1) + "x", bigInt);

                                        // Exact, case-sensitive match against this lowercase hex
                                        // string gives status 5 with the download id; anything
                                        // else gives status 6.
                                        if (computedHashSignumRepresentation.equals(hashInfo)) {
                                            return Observable.just(new Download(applicationId, downloadId, 5));
                                        }
                                        return Observable.just(new Download(applicationId, 6));
                                    }));
                })
                .onErrorReturn(err -> {

                    // Errors from getHash, reading bytes or hashing become items:
                    // InvalidAppException gives status 0, anything else status 6.
                    ALog.w(this, err, "Verify download failed for %s", applicationId);
                    if (err instanceof InvalidAppException) {
                        return new Download(applicationId, 0);
                    }
                    return new Download(applicationId, 6);
                })
                .doOnNext(download -> {
                    // Statuses 6 and 0 delete the app's download, including those produced by the
                    // error mapping above.
                    if ((download.getStatus() == 6)
                            || (download.getStatus() == 0)) {
                        downloadRepository.deleteDownload(applicationId);
                    }
                });
    }
}
