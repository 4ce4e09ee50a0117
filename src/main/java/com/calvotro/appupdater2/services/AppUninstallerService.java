/*
 * Background service that uninstalls, one at a time, the apps reported by GetAppInfo that pass a
 * status filter, broadcasting each app's progress and syncing at the end. onStartCommand hands the
 * intent action to execute, which on a single scheduler runs init, collects candidates into the
 * apps map, then pipes getAppSub through UninstallApp. getAppFlowable feeds getAppSub one map
 * entry per request, and each finished result removes its entry and requests the next, so the map
 * drains in step with the uninstalls. appStateSub carries the run state: init sets 20, a result
 * other than 4 or 5 sets 21, completion sets 22 and an error sets 23, and 22 and 23 lead to a sync
 * and stopSelf.
 */
package com.calvotro.appupdater2.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.calvotro.appupdater2.data.UpdaterSchedulers;
import com.calvotro.appupdater2.domain.model.App;
import com.calvotro.appupdater2.domain.model.Result;
import com.calvotro.appupdater2.domain.usecase.GetAppInfo;
import com.calvotro.appupdater2.domain.usecase.SyncApps;
import com.calvotro.appupdater2.domain.usecase.UninstallApp;
import com.calvotro.appupdater2.model.AppStatus;
import com.calvotro.appupdater2.observer.AppStatusBroadcaster;
import com.calvotro.common.analytics.ALog;

import dagger.android.AndroidInjection;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.reactivestreams.Subscription;

public class AppUninstallerService extends Service {
  @Inject GetAppInfo getAppInfo;
  @Inject UninstallApp uninstallApp;
  @Inject SyncApps syncApps;
  @Inject PowerManager powerManager;
  @Inject AppStatusBroadcaster appStatusBroadcaster;
  /**
   * Candidates keyed by application id, filled by getApps and read by getAppFlowable and
   * broadcastUninstallStatus from different Rx callbacks, hence a ConcurrentHashMap; emptied in
   * cleanupAndStop.
   */
  private Map<String, AppStatus> apps;
  private int appsUninstalled;
  private CompositeDisposable compositeDisposable;
  private BehaviorSubject<AppStatus> getAppSub;
  private BehaviorSubject<Integer> appStateSub;
  /**
   * A PublishSubject, so the broadcaster only gets statuses pushed after init has subscribed it.
   */
  private Subject<AppStatus> appStatusSub;
  private PowerManager.WakeLock wakeLock;
  private Flowable<AppStatus> getAppFlowable;
  private Subscription getAppsSubscription;

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public void onCreate() {
    ALog.i(this, "");
    super.onCreate();
    AndroidInjection.inject(this);
    compositeDisposable = new CompositeDisposable();
    apps = new ConcurrentHashMap<>();
    appStateSub = BehaviorSubject.create();
    appStatusSub = PublishSubject.create();
    wakeLock = powerManager.newWakeLock(
        PowerManager.PARTIAL_WAKE_LOCK, "updater:" + getClass().getSimpleName());

    // A Flowable that respects backpressure from downstream
    // and will emit a single AppStatus at a time. It relies
    // on the BehaviorSubject that it's consumed by, to update
    // with a new AppStatus when they are available.
    getAppFlowable = Flowable.generate(emitter -> {
      // A fresh iterator is taken on every request, so the flowable emits whichever entry the map
      // yields first; progress depends on the finished app being removed before the next request,
      // or the same app would be emitted again.
      Iterator<AppStatus> itr = apps.values().iterator();
      if (itr.hasNext()) {
        emitter.onNext(itr.next());
      } else {
        // With an empty map, e.g. when no app passed the filter, this completes getAppSub at once
        // and the pass ends as 22.
        emitter.onComplete();
      }
    });
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    ALog.i(this, "");
    execute(intent.getAction());
    return START_REDELIVER_INTENT | START_NOT_STICKY;
  }

  @Override public void onDestroy() {
    ALog.i(this, "");
    super.onDestroy();
    if(wakeLock.isHeld()) {
      wakeLock.release();
    }
    appStatusSub.onComplete();
    appStateSub.onComplete();
  }

  private void init() {
    // Only initialize when not started yet or after a previous run has finished.
    if(!appStateSub.hasValue()
        || appStateSub.getValue() == 23
        || appStateSub.getValue() == 22) {
      ALog.i(AppUninstallerService.class, "App Uninstaller initialized from old state %d",
          appStateSub.hasValue() ? appStateSub.getValue() : -1);
      appsUninstalled = 0;
      // A previous pass has completed or errored this subject, so a new pass needs a fresh one.
      getAppSub = BehaviorSubject.create();
      appStateSub.onNext(20);
      if(!wakeLock.isHeld()) {
        wakeLock.acquire();
      }
      // Subscribed on every pass because cleanupAndStop clears compositeDisposable, which drops
      // this forwarding.
      compositeDisposable.add(
          appStatusSub.subscribe(appStatusBroadcaster.observeAppStatus()));
    }
  }

  private void execute(String action) {
    Completable.fromRunnable(() -> {
          init();
          ALog.i(AppUninstallerService.class, "action: %s", action);
          // getAppsAndUninstall only runs after getApps completes, so the map is full before the
          // first request; in state 21 apps are only re-collected, and in state 20 any other
          // action does nothing.
          if (appStateSub.getValue() == 20 && "ACTION_CHECK_N_UNINSTALL".equals(action)) {
            getApps().subscribe(this::getAppsAndUninstall, this::onGetAppAndUninstallError);
          } else if (appStateSub.getValue() == 21) {
            getApps().subscribe();
          }
        })
        .subscribeOn(UpdaterSchedulers.single())
        .subscribe();
  }

  private void report() {
    ALog.i(this, "");
    if (!appStateSub.hasValue()) {
      return;
    }
    switch (appStateSub.getValue()) {
      case 22:
      case 23:
        // Blocks the scheduler thread until the sync completable ends.
        syncApps.getObservable(1).blockingGet();
        break;
    }
  }

  private void cleanupAndStop() {
    ALog.i(this, "state: %s", AppInstaller.toStringState(appStateSub.getValue()));

    // report must run while appStateSub still holds the final state, before disposables and the
    // map are cleared.
    report();
    compositeDisposable.clear();
    apps.clear();
    stopSelf();
  }

  private void onGetApp(App app) {
    ALog.i(this, "app: %s", app);
    // Duplicates are skipped, so re-collecting keeps the status of apps already in progress; new
    // entries start at status 0.
    if (!apps.containsKey(app.getApplicationId())) {
      AppStatus s = new AppStatus(app.getApplicationId(), app.getName(), 0);
      apps.put(app.getApplicationId(), s);
      appStatusSub.onNext(s);
    }
  }

  /**
   * Keeps only apps with status 4 whose id is none of the three listed packages, so those are
   * never uninstalled.
   */
  private boolean excludeNotInstalledAndSystemApps(App app) {
    // skip adding pos-system apps to the map
    return app.getStatus() == 4
        && !app.getApplicationId().equals("com.calvotro.engine")
        && !app.getApplicationId().equals("com.calvotro.launcher")
        && !app.getApplicationId().equals("com.calvotro.appupdater");
  }

  private Completable getApps() {
    return getAppInfo.getObservable()
        .filter(this::excludeNotInstalledAndSystemApps)
        .doOnNext(this::onGetApp)
        .ignoreElements()
        .subscribeOn(UpdaterSchedulers.single());
  }

  private void getAppsAndUninstall() {
    getAppSub
        .flatMap(appStatus -> uninstallApp.getObservable(appStatus.getId()))
        .subscribeOn(UpdaterSchedulers.single())
        .observeOn(UpdaterSchedulers.single())
        .subscribe(this::broadCastUninstallStatus,
            this::onGetAppAndUninstallError,
            this::onGetAppsAndUninstallComplete,
            this::onGetAppAndUninstall);
  }

  private void onGetAppAndUninstall(Disposable disposable) {
    ALog.i(this, "");

    // Started from the onSubscribe callback so the uninstall chain is already subscribed to
    // getAppSub when the first app is emitted.
    getAppFlowable
        .subscribe(getAppSub::onNext, getAppSub::onError, getAppSub::onComplete,
            this::onGetAppsSubscribe);

    compositeDisposable.add(disposable);
  }

  private void onGetAppsSubscribe(Subscription subscription) {
    ALog.i(this, "");
    getAppsSubscription = subscription;
    getAppsSubscription.request(1);
  }

  private void onGetAppAndUninstallError(Throwable throwable) {
    ALog.w(this, "throwable: %s", throwable);
    // Failures in collecting apps or in the uninstall chain end the pass as 23, which still syncs
    // in report.
    appStateSub.onNext(23);
    cleanupAndStop();
  }

  private void onGetAppsAndUninstallComplete() {
    ALog.i(this, "uninstalled apps: %s", appsUninstalled);
    appStateSub.onNext(22);
    cleanupAndStop();
  }

  private void broadCastUninstallStatus(Result r) {
    AppStatus appStatus = apps.get(r.getId());
    // Results for ids not in the map are ignored.
    if (appStatus != null) {
      appStatus.setStatus(AppStatus.convertResultStatus(r.getStatus()));
      appStatusSub.onNext(appStatus);

      // Statuses 4 and 5 finish an app: with apps A and B, a 4 for A removes A, then the request
      // emits B; any other status sets 21 and requests nothing more.
      if (r.getStatus() == 4 || r.getStatus() == 5) {
        apps.remove(r.getId());

        // Request more apps to uninstall
        getAppsSubscription.request(1);
        appsUninstalled++;
      } else {
        appStateSub.onNext(21);
      }
    }
  }
}
