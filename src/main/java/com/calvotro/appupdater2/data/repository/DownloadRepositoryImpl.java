/*
 * Tracks APK downloads through Android's DownloadManager and keeps one database record per
 * download that links the record's own string id, the application id and the DownloadManager's
 * numeric id. enqueueDownload checks its input and then either reuses a finished download or
 * requests a new one. It merges that single result with status updates taken from DownloadEvent
 * messages on RxEventBus, and a downloaded or failed status ends the stream. Later calls find the
 * record by its string id to read the local file name or to stream the file's bytes, while
 * deleteDownload and updateDownload drop or register records directly. Status codes here are 1 for
 * a download not yet finished, 2 for downloaded and 3 for failed.
 */
package com.calvotro.appupdater2.data.repository;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.calvotro.appupdater2.data.UpdaterSchedulers;
import com.calvotro.appupdater2.data.model.DownloadEvent;
import com.calvotro.appupdater2.data.repository.db.DownloadDbStore;
import com.calvotro.appupdater2.data.repository.db.entities.DownloadInfo;
import com.calvotro.appupdater2.domain.exceptions.InvalidDownloadException;
import com.calvotro.appupdater2.domain.model.Download;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.rx.RxEventBus;
import com.calvotro.common.analytics.ALog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.UUID;

import javax.inject.Inject;

public class DownloadRepositoryImpl implements DownloadRepository {
    /**
     * Store of DownloadInfo records, looked up by application id, by the record's own string id,
     * and by the DownloadManager id carried in bus events.
     */
    @Inject
    DownloadDbStore downloadDbStore;
    @Inject
    DownloadManager downloadManager;
    /**
     * Used only to place downloaded files in this app's external files directory.
     */
    @Inject
    Context context;

    /**
     * Empty because field injection sets the three fields after construction, and every method
     * relies on them being set.
     */
    @Inject
    public DownloadRepositoryImpl() {
    }

    /**
     * Enqueues the download of an application and emits its status updates. If a finished download already
     * exists it is reported as downloaded. Otherwise a new download is requested, and the stream completes once
     * the download has succeeded or failed.
     */
    @Override
    public Observable<Download> enqueueDownload(String sourcePath, String applicationId, String applicationName) {
        // The request side emits one Download and completes, while the bus side keeps running, so
        // the wrapper below sees both. Because the wrapper ends the stream on status 2 or 3, an
        // existing finished download reported by the request closes the stream at once.
        return requestDownload(sourcePath, applicationId, applicationName)
                .mergeWith(observeDownload(applicationId, applicationName))
                .lift(observer -> new Observer<Download>() {

                    // Upstream subscription, kept so that a terminal status can cancel the
                    // still-running bus observer.
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The same Disposable goes downstream, so a subscriber that disposes
                        // cancels the merged source directly.
                        observer.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onNext(Download value) {
                        // Every value is forwarded, and the status decides only whether the stream
                        // ends after it.
                        switch (value.getStatus()) {
                            // 2 = downloaded, 3 = failed: both end the stream
                            case 2:
                            case 3: {
                                observer.onNext(value);
                                observer.onComplete();
                                // Disposing after onComplete stops the bus subscription, which
                                // does not finish on its own.
                                disposable.dispose();
                            }
                            break;
                            default: {
                                observer.onNext(value);
                            }
                            break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ALog.e(DownloadRepositoryImpl.class, e, "Download error for app %s", applicationName);
                        observer.onError(e);
                    }

                    // Left empty, so the stream ends only through a status 2 or 3 value or an
                    // error.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Removes both the database record and the DownloadManager entry for the application, and does
     * nothing for an application with no record. DownloadManager.remove also deletes the
     * downloaded file if one exists.
     */
    @Override
    public void deleteDownload(String applicationId) {
        DownloadInfo downloadInfo = downloadDbStore.getDownloadByApplicationId(applicationId);
        if (downloadInfo != null) {
            downloadDbStore.removeDownload(downloadInfo);
            downloadManager.remove(downloadInfo.getDownloadId());
        }
    }

    /**
     * Enqueues a request with its notification hidden and kept out of the Downloads UI. It saves
     * to the root of this app's external files directory as the application name plus .apk, for
     * example Notes.apk for Notes, and returns the DownloadManager id. The name comes first here,
     * unlike in the public overload.
     */
    private long requestDownload(String applicationName, String sourcePath) {
        Uri sourceUri = Uri.parse(sourcePath);
        DownloadManager.Request request = new DownloadManager.Request(sourceUri)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setVisibleInDownloadsUi(false);
        request.setDestinationInExternalFilesDir(context, null,
                String.format(Locale.US, "%s.apk", applicationName));
        return downloadManager.enqueue(request);
    }

    /**
     * Finds the record by its own string id and then asks DownloadManager for the local file name
     * of the linked download. A missing record and a download the manager no longer lists both
     * fail the Single with InvalidDownloadException. The lookup runs only on subscription.
     */
    @Override
    public Single<String> getLocalURI(String downloadId) {
        return Single.fromCallable(() -> {
            DownloadInfo downloadInfo = downloadDbStore.getDownloadById(downloadId);
            if (downloadInfo == null) {
                throw new InvalidDownloadException(downloadId, "Could not find downloadInfo for download id: %s", downloadId);
            }
            Cursor c = downloadManager.query(new DownloadManager.Query()
                    .setFilterById(downloadInfo.getDownloadId()));
            if (!c.moveToFirst()) {
                throw new InvalidDownloadException(downloadId, "Cannot find downloaded file. please download again. Download id: %s App id: %s",
                        downloadInfo.getDownloadId(), downloadInfo.getApplicationId());
            }
            return c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
        });
    }

    /**
     * Streams the downloaded file in reads of up to 32 KiB on the subscribing thread. An unknown
     * id fails with FileNotFoundException, and a read error fails with that IOException. After
     * disposal nothing more is emitted, though reading continues to the end of the file.
     */
    @Override
    public Observable<ByteBuffer> getDownloadedBytes(String downloadId) {
        return Observable.create(emitter -> {
            DownloadInfo info = downloadDbStore.getDownloadById(downloadId);
            if (info != null) {
                try (ParcelFileDescriptor.AutoCloseInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(
                        downloadManager.openDownloadedFile(info.getDownloadId()))) {
                    byte[] buffer = new byte[32 * 1024];
                    int len;
                    while ((len = inputStream.read(buffer)) > 0) {
                        if (!emitter.isDisposed()) {
                            // Every ByteBuffer wraps the same array, limited to the bytes just
                            // read, so the next read overwrites its contents. A subscriber must
                            // use or copy it before returning.
                            emitter.onNext(ByteBuffer.wrap(buffer, 0, len));
                        }
                    }
                    inputStream.close();
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                } catch (IOException e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
            } else {
                if (!emitter.isDisposed()) {
                    emitter.onError(new FileNotFoundException("Cannot find downloaded bytes for download ID " + downloadId));
                }
            }
        });
    }

    /**
     * Registers an APK that already sits at the path given in url as a completed DownloadManager
     * download, with no notification and no media scan. It then stores a record linking downloadId
     * and applicationId to the new manager id. Any empty argument throws before anything is
     * written.
     */
    @Override
    public void updateDownload(String applicationId, String downloadId, String url) throws Exception {
        if (TextUtils.isEmpty(applicationId) || TextUtils.isEmpty(downloadId) || TextUtils.isEmpty(url)) {
            throw new Exception("Invalid Download Info");
        }

        File updateFile = new File(url);

        // File.length returns 0 for a missing file, so in that case the size passed here is 0.
        long newDownloadId = downloadManager.addCompletedDownload(updateFile.getName(), "Generated File",
                false, "application/vnd.android.package-archive",
                updateFile.getPath(), updateFile.length(), false);

        DownloadInfo info = new DownloadInfo(downloadId, applicationId, newDownloadId);
        downloadDbStore.addDownload(info);
    }

    /**
     * Requests a download unless a successfully finished download already exists.
     */
    private Observable<Download> requestDownload(String sourcePath, String applicationId, String applicationName) {
        // Runs on subscription and emits exactly one Download or an error. Invalid input fails
        // before any database or DownloadManager work is done.
        return Observable.fromCallable(() -> {
            if (TextUtils.isEmpty(applicationId)
                    || TextUtils.isEmpty(applicationName)
                    || !URLUtil.isValidUrl(sourcePath)) {
                throw new Exception("Invalid Download info.");
            }
            //If a download was already requested make sure you identify it.
            DownloadInfo downloadInfo = downloadDbStore.getDownloadByApplicationId(applicationId);
            if (downloadInfo != null) {
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadInfo.getDownloadId()));
                boolean downloadExists = false;
                // A record whose download the manager no longer lists leaves downloadExists false
                // and is handled like one that did not succeed.
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Only STATUS_SUCCESSFUL sets the flag, and the empty default changes nothing.
                    // Pending, running, paused and failed downloads all lead to removal and a
                    // fresh request below.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            downloadExists = true;
                        default: {
                        }
                        break;
                    }
                }
                if (downloadExists) {
                    ALog.i(DownloadRepositoryImpl.class, "Found an existing download for application %s", applicationName, downloadInfo);
                    // Status 2 here makes enqueueDownload complete at once, without waiting for
                    // bus events.
                    return new Download(downloadInfo.getApplicationId(), downloadInfo.getId(), 2);
                } else {
                    ALog.i(DownloadRepositoryImpl.class, "Enqueuing download for application id %s as previous download was either corrupted or deleted", applicationName);
                    // The previous manager entry and record are removed before a new record with a
                    // fresh UUID is stored for the same application.
                    downloadManager.remove(downloadInfo.getDownloadId());
                    downloadDbStore.removeDownload(downloadInfo);
                    DownloadInfo newDownloadInfo = new DownloadInfo(UUID.randomUUID().toString(),
                            applicationId,
                            requestDownload(applicationName, sourcePath));
                    downloadDbStore.addDownload(newDownloadInfo);
                    return new Download(downloadInfo.getApplicationId(), 1);
                }

            } else {
                ALog.i(DownloadRepositoryImpl.class, "Enqueuing download for application %s", applicationName);
                // The new record holds a random UUID as its own id, the application id, and the id
                // DownloadManager returned for the enqueued request.
                DownloadInfo newDownloadInfo = new DownloadInfo(UUID.randomUUID().toString(),
                        applicationId,
                        requestDownload(applicationName, sourcePath));
                downloadDbStore.addDownload(newDownloadInfo);
                return new Download(applicationId, 1);
            }
        });
    }

    /**
     * Turns DownloadManager events from the bus into Download values for one application, handled
     * on the UpdaterSchedulers single scheduler. Events are matched to a record by manager id, and
     * events with no record are dropped. The application filter runs after this mapping, so the
     * record update or removal happens for matching events of any application, once for each
     * active observer.
     */
    private Observable<Download> observeDownload(String applicationId, String applicationName) {
        return RxEventBus.getObservable()
                .ofType(DownloadEvent.class)
                .observeOn(UpdaterSchedulers.single())
                .flatMap(item -> {
                    DownloadInfo downloadInfo = downloadDbStore.getDownloadByDownloadId(item.getId());
                    if (downloadInfo == null) {
                        return Observable.<Download>empty();
                    }
                    int status = 1;
                    switch (item.getStatus()){
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            ALog.i(DownloadRepositoryImpl.class, "Successfully Downloaded app %s", applicationName);
                            downloadInfo.setDownloadId(item.getId());
                            downloadDbStore.updateDownload(downloadInfo);
                            status = 2;
                        }
                        break;
                        case DownloadManager.STATUS_FAILED: {
                            ALog.w(DownloadRepositoryImpl.class, "Download failed for app %s", applicationName);
                            // A failed download is removed from DownloadManager and its record
                            // deleted, so a later enqueueDownload finds no record and requests a
                            // new download.
                            downloadManager.remove(item.getId());
                            downloadDbStore.removeDownload(downloadInfo);
                            status = 3;
                        }
                        break;
                        // Any other status, such as running or paused, is reported as 1.
                        default: {
                            status = 1;
                        }
                    }
                    return Observable.just(new Download(downloadInfo.getApplicationId(), downloadInfo.getId(), status));
                })
                .filter(item -> item.getApplicationId().equals(applicationId));

    }
}
