/*
 * Room DAO contract for stored apps: a reactive read of all rows, plus an insert and a delete by
 * id.
 */
package com.calvotro.appupdater2.data.repository.db.dao;

import com.calvotro.appupdater2.data.repository.db.entities.AppInfo;

import io.reactivex.Single;

import java.util.List;

public interface AppInfoDao {

    Single<List<AppInfo>> getApps();

    void addApp(AppInfo app);

    void removeApp(String appId);
}
