/*
 * Keeps an in-memory cache of app metadata from the cloud store and mirrors each entry into the
 * local database. Download URL, patch URL and hash lookups are answered from that cache. fetchApps
 * fills the cache, and getAppInfo triggers a fetch when needed and merges cloud entries with
 * database-only apps. Lookups treat any id missing from the cache as invalid, so they fail until a
 * fetch has completed. reportApps sends installed app versions plus device build details back to
 * the cloud store.
 */
package com.calvotro.appupdater2.data.repository;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.calvotro.appupdater2.data.repository.cloud.AppCloudStore;
import com.calvotro.appupdater2.data.repository.cloud.model.AppInfoRequest;
import com.calvotro.appupdater2.data.repository.cloud.model.AppInfoResponse;
import com.calvotro.appupdater2.data.repository.cloud.model.AppsRequest;
import com.calvotro.appupdater2.data.repository.cloud.model.PatchInfoResponse;
import com.calvotro.appupdater2.data.repository.db.AppDbStore;
import com.calvotro.appupdater2.data.repository.db.entities.AppInfo;
import com.calvotro.appupdater2.domain.exceptions.InvalidAppException;
import com.calvotro.appupdater2.domain.exceptions.InvalidURLException;
import com.calvotro.appupdater2.domain.model.App;
import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.common.analytics.ALog;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

public class AppRepositoryImpl implements AppRepository {

  @Inject AppCloudStore appCloudStore;
  @Inject AppDbStore appDbStore;
  @Inject String deviceSerial;

  /**
   * Cloud responses keyed by package name. The whole map is replaced only when a fetch completes.
   */
  private Map<String, AppInfoResponse> cloudApps = new ConcurrentHashMap<>();
  /**
   * Set when a fetch completes and never reset, so later getAppInfo calls reuse the cache.
   */
  private boolean appsFetched = false;

  public AppRepositoryImpl() {}

  @Override
  public Completable fetchApps() {
    // Entries collect in a separate map, so a fetch that fails midway leaves the previous cache
    // untouched.
    Map<String, AppInfoResponse> cloudMap = new HashMap<>();
    return appCloudStore.getAppInfo()
      .filter(this::validateResponse)
      .doOnNext(appInfoResponse -> {
        ALog.i(AppRepositoryImpl.class, "Cloud App: %s. Version name: %s and version code: %d",
          appInfoResponse.getPackageName(), appInfoResponse.getVersionName(), appInfoResponse.getVersionCode());
        AppInfo appInfo = new AppInfo();
        appInfo.setApplicationId(appInfoResponse.getPackageName());
        appInfo.setName(appInfoResponse.getName());
        appInfo.setPriority(appInfoResponse.getPriority());
        // 100 when the response's flag is set, otherwise 200. getAppInfo uses the same mapping.
        appInfo.setType(appInfoResponse.isCloverApp() ? 100 : 200);
        cloudMap.put(appInfoResponse.getPackageName(), appInfoResponse);
        appDbStore.addApp(appInfo);
      }).ignoreElements()
      .doOnComplete(() -> {
        // The cache is cleared and refilled, so apps absent from this response drop out of it
        // while their database rows stay.
        appsFetched = true;
        cloudApps.clear();
        cloudApps.putAll(cloudMap);
      });
  }

  /**
   * Emits each cached cloud app with its version details, merged with database apps the cloud did
   * not return. Database errors are swallowed as an empty list. Example: a cloud cache of A,B and
   * a database of A,B,C emit A and B from the cloud and C from the database. With an empty cache,
   * no database app is emitted.
   */
  @Override public Observable<App> getAppInfo() {
    // appsFetched is read when getAppInfo is called, not at subscription, and decides whether a
    // fetch runs first.
    return Single.just(appsFetched).flatMapCompletable(isFetched -> {
      if (isFetched) return Completable.complete();
      else return fetchApps();
    }).andThen(Observable.fromIterable(cloudApps.values())
        .map(info -> new App(info.getPackageName(), info.getName(), info.isCloverApp() ?
          100 : 200, info.getVersionCode(), info.getVersionName(), info.getPriority()))
        .mergeWith(appDbStore.getAppsInfo()
            .onErrorReturnItem(Collections.emptyList())
            .flattenAsObservable((Function<List<AppInfo>, Iterable<AppInfo>>) appInfos -> appInfos)
            .filter(appInfo -> appsFetched && !cloudApps.isEmpty() && !cloudApps.containsKey(appInfo.getApplicationId()))
            .map(appInfo -> new App(appInfo.getApplicationId(), appInfo.getName(), appInfo.getType(),
              appInfo.getPriority()))
        ));
  }

  @Override
  public Single<String> getApkDownloadURL(String applicationID) {
    return Single.fromCallable(() -> {
      // Empty ids and ids not in the cache fail here, which also keeps the map lookups below from
      // returning null.
      if (!isValidAppId(applicationID)) {
        throw new InvalidAppException(applicationID, "Application ID is not valid");
      }
      AppInfoResponse response = cloudApps.get(applicationID);
      // validateResponse only checked that the URL is non-empty, so its format is checked here.
      if (URLUtil.isValidUrl(response.getUrl())) {
        return response.getUrl();
      } else {
        throw new InvalidURLException(applicationID, "URL to download the app is invalid.");
      }
    });
  }

  @Override public Maybe<String> getPatchDownloadURL(String applicationID, int currentVersionCode) {
    // Returning null from the callable completes the Maybe empty, meaning no patch exists for
    // currentVersionCode.
    return Maybe.fromCallable(() -> {
      if (!isValidAppId(applicationID)) {
        throw new InvalidAppException(applicationID, "Application ID is not valid");
      }
      AppInfoResponse response = cloudApps.get(applicationID);
      if (response.getPatchInfo() != null) {
        for (PatchInfoResponse patchInfo : response.getPatchInfo()) {
          // The first patch whose version code equals currentVersionCode wins. If that patch has a
          // malformed URL, the Maybe fails instead of trying later entries.
          if (patchInfo.getVersionCode() == currentVersionCode) {
            if (URLUtil.isValidUrl(patchInfo.getPatchUrl())) {
              return patchInfo.getPatchUrl();
            } else {
              throw new InvalidURLException(applicationID,
                "URL to download the patch is invalid.");
            }
          }
        }
      }
      return null;
    });
  }

  @Override public Single<String> getHash(String applicationID) {
    return Single.fromCallable(() -> {
      if (!isValidAppId(applicationID)) {
        throw new InvalidAppException(applicationID, "Application ID is not valid");
      }
      return cloudApps.get(applicationID).getHash();
    });
  }

  /**
   * After this, lookups for the id fail with InvalidAppException until a later fetch returns it.
   */
  @Override public void deleteAppInfo(String applicationId) {
    cloudApps.remove(applicationId);
    appDbStore.removeApp(applicationId);
  }

  @Override
  public Completable reportApps(List<App> apps) {
    // Null or empty input fails at once without contacting the cloud store.
    if (apps == null || apps.isEmpty()) {
      return Completable.error(new Exception("Apps are empty"));
    }
    // Apps failing validateRequest are skipped. If every app is skipped, an empty list is still
    // posted.
    return Observable.fromIterable(apps)
      .filter(this::validateRequest)
      .map(app -> {
        AppInfoRequest appInfoRequest = new AppInfoRequest();
        appInfoRequest.setId(app.getApplicationId());
        appInfoRequest.setName(app.getName());
        appInfoRequest.setVersionCode(app.getVersionCode());
        appInfoRequest.setVersionName(app.getVersionName());
        appInfoRequest.setLastUpdated(app.getLastUpdated());
        return appInfoRequest;
      }).toList()
        .flatMapCompletable(appsRequest -> {
          AppsRequest appsRequestFinal = new AppsRequest();
          appsRequestFinal.setBuildDisplay(Build.DISPLAY);
          appsRequestFinal.setBuildTime(Build.TIME);
          appsRequestFinal.setBuildModel(Build.MODEL);
          appsRequestFinal.setBuildSerial(deviceSerial);
          // A non-numeric Build.ID is only logged, leaving the build number unset in the request.
          try {
            appsRequestFinal.setBuildNumber(Integer.parseInt(Build.ID));
          } catch (NumberFormatException nfe) {
            ALog.w(AppRepositoryImpl.class, "Build ID was not an integer: %s", Build.ID);
          }
          appsRequestFinal.setAppList(appsRequest);
          return appCloudStore.postAppInfo(appsRequestFinal);
        });
  }

  /**
   * A response is kept only when uid, name, package name, hash and URL are all non-empty.
   */
  private boolean validateResponse(AppInfoResponse appInfo) {
    boolean isValid = !(TextUtils.isEmpty(appInfo.getUid()) || TextUtils.isEmpty(appInfo.getName())
        || TextUtils.isEmpty(appInfo.getPackageName()) || TextUtils.isEmpty(appInfo.getHash())
        || TextUtils.isEmpty(appInfo.getUrl()));
    if (!isValid) {
      ALog.w(AppRepositoryImpl.class, "App %s is invalid due to missing attributes", appInfo.getName());
    }
    return isValid;
  }

  /**
   * The version code is not checked. Only id, name and version name must be non-empty.
   */
  private boolean validateRequest(App app) {
    boolean isValid = !(TextUtils.isEmpty(app.getApplicationId())
        || TextUtils.isEmpty(app.getName()) || TextUtils.isEmpty(app.getVersionName()));
    if (!isValid) {
      ALog.w(AppRepositoryImpl.class, "App %s is invalid due to missing attributes", app.getName());
    }
    return isValid;
  }

  private boolean isValidAppId(String applicationID) {
    return !TextUtils.isEmpty(applicationID) && cloudApps.containsKey(applicationID);
  }
}
