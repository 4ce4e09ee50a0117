/*
 * Wrapper over DownloadInfoDao for download records: lookups by record id, application id or
 * download id pass straight through and return whatever the DAO returns, including null, while
 * writes skip null entities. The DAO is set by field injection after construction.
 */
package com.calvotro.appupdater2.data.repository.db;

import com.calvotro.appupdater2.data.repository.db.dao.DownloadInfoDao;
import com.calvotro.appupdater2.data.repository.db.entities.DownloadInfo;

public class DownloadDbStore {

    /**
     * Null until DownloadDbStore_MembersInjector assigns it; a call before that throws a
     * NullPointerException.
     */
    DownloadInfoDao downloadInfoDao;

    public DownloadDbStore() {
    }

    public DownloadInfo getDownloadById(String appId) {
        return downloadInfoDao.getDownloadById(appId);
    }

    public DownloadInfo getDownloadByApplicationId(String applicationId) {
        return downloadInfoDao.getDownloadByApplicationId(applicationId);
    }

    public DownloadInfo getDownloadByDownloadId(long downloadId) {
        return downloadInfoDao.getDownloadByDownloadId(downloadId);
    }

    /**
     * A null entity is dropped silently rather than passed to the DAO; update and remove follow
     * the same rule.
     */
    public void addDownload(DownloadInfo DownloadInfo) {
        if (DownloadInfo != null) {
            downloadInfoDao.addDownload(DownloadInfo);
        }
    }

    public void updateDownload(DownloadInfo DownloadInfo) {
        if (DownloadInfo != null) {
            downloadInfoDao.updateDownload(DownloadInfo);
        }
    }

    public void removeDownload(DownloadInfo DownloadInfo) {
        if (DownloadInfo != null) {
            downloadInfoDao.removeDownload(DownloadInfo);
        }
    }

}
