/*
 * Contract for package operations. getInstalledApps emits one map from string keys to App, install
 * and remove stream Result values, and applyPatch turns two file paths into a single string.
 */
package com.calvotro.appupdater2.domain.repository;

import com.calvotro.appupdater2.domain.model.App;
import com.calvotro.appupdater2.domain.model.Result;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Map;

/**
 * Defines the interface with the data layer to install apps
 */

public interface PackageRepository {

    Single<Map<String, App>> getInstalledApps();

    Observable<Result> install(String applicationId, String filePath);

    Single<String> applyPatch(String oldFilePath, String patchFilePath);

    Observable<Result> remove(String applicationId);
}
