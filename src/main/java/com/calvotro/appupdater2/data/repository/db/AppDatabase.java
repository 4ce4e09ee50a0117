/*
 * Room database contract that exposes two DAOs, one for stored app entries and one for download
 * records; Room supplies the concrete subclass that builds them.
 */
package com.calvotro.appupdater2.data.repository.db;

import androidx.room.RoomDatabase;

import com.calvotro.appupdater2.data.repository.db.dao.AppInfoDao;
import com.calvotro.appupdater2.data.repository.db.dao.DownloadInfoDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract AppInfoDao appInfoDao();
    public abstract DownloadInfoDao downloadInfoDao();
}
