package com.calvotro.appupdater2.domain.repository;

import com.calvotro.appupdater2.domain.model.App;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * Defines the interface with the data layer to retrieve information about apps and to report the
 * results of our app processing
 */
public interface AppRepository {

    Completable fetchApps();

    Observable<App> getAppInfo();

    Single<String> getApkDownloadURL(String applicationId);

    /**
     * Maybe, since a patch from forVersionCode may not exist; empty means no patch, not an error.
     */
    Maybe<String> getPatchDownloadURL(String applicationId, int forVersionCode);

    Single<String> getHash(String applicationId);

    /**
     * Sends the app processing results back to the data layer.
     */
    Completable reportApps(List<App> apps);

    void deleteAppInfo(String applicationId);
}
