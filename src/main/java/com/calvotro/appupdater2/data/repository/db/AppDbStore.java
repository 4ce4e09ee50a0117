/*
 * Thin wrapper over AppInfoDao that reads the stored apps and skips null arguments before adding
 * or removing; its DAO is set by field injection after construction.
 */
package com.calvotro.appupdater2.data.repository.db;

import com.calvotro.appupdater2.data.repository.db.dao.AppInfoDao;
import com.calvotro.appupdater2.data.repository.db.entities.AppInfo;

import io.reactivex.Single;

import java.util.List;

public class AppDbStore {

    /**
     * Package-private so the members injector in this package can assign it, and null until then,
     * so it must be set before any method is called.
     */
    AppInfoDao appInfoDao;

    public AppDbStore() {
    }

    public Single<List<AppInfo>> getAppsInfo() {
        return appInfoDao.getApps();
    }

    public void addApp(AppInfo appInfo) {
        if (appInfo != null) {
            appInfoDao.addApp(appInfo);
        }
    }

    public void removeApp(String appId) {
        if (appId != null) {
            appInfoDao.removeApp(appId);
        }
    }

}
