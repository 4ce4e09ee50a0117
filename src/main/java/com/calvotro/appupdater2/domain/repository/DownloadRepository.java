/*
 * Contract for download handling keyed by application ID. enqueueDownload streams Download status
 * values, getDownloadedBytes streams ByteBuffers, and getLocalURI yields one string.
 * updateDownload may throw any checked exception.
 */
package com.calvotro.appupdater2.domain.repository;

import com.calvotro.appupdater2.domain.model.Download;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.nio.ByteBuffer;

/**
 * Defines the interface with the data layer to handle and store downloads.
 */

public interface DownloadRepository {

    Observable<Download> enqueueDownload(String applicationId, String url, String filePath);

    void updateDownload(String applicationId, String downloadId, String filepath) throws Exception;

    void deleteDownload(String id);

    Observable<ByteBuffer> getDownloadedBytes(String applicationId);

    Single<String> getLocalURI(String applicationId);
}
