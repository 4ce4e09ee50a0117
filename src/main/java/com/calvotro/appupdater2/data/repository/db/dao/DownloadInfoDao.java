/*
 * Room DAO contract for download records: three single-row lookups on different columns that
 * return null when nothing matches, plus insert, update and delete.
 */
package com.calvotro.appupdater2.data.repository.db.dao;

import com.calvotro.appupdater2.data.repository.db.entities.DownloadInfo;

public interface DownloadInfoDao {

    DownloadInfo getDownloadById(String appId);

    DownloadInfo getDownloadByApplicationId(String applicationId);

    DownloadInfo getDownloadByDownloadId(long downloadId);

    void addDownload(DownloadInfo DownloadInfo);

    void updateDownload(DownloadInfo DownloadInfo);

    void removeDownload(DownloadInfo DownloadInfo);
}
