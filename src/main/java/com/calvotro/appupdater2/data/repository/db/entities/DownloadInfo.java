/*
 * Room entity behind the DownloadInfo table, linking an app's applicationId to the long id
 * DownloadManager assigned to its download.
 */
package com.calvotro.appupdater2.data.repository.db.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A DownloadManager download (downloadId) of an app, stored in Room under its own id.
 */
@Entity
public class DownloadInfo {
    @PrimaryKey
    @NonNull
    private String id;
    private String applicationId;
    private long downloadId;

    /**
     * Room builds loaded rows through this constructor by matching parameter names to columns,
     * since the class has no no-argument constructor.
     */
    public DownloadInfo(@NonNull String id, String applicationId, long downloadId) {
        this.id = id;
        this.applicationId = applicationId;
        this.downloadId = downloadId;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public long getDownloadId() {
        return downloadId;
    }

    /**
     * downloadId is the only field with a setter, so a row keeps its id and applicationId while
     * its download id can be replaced.
     */
    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "id='" + id + '\'' +
                ", applicationId='" + applicationId + '\'' +
                ", downloadId=" + downloadId +
                '}';
    }
}
