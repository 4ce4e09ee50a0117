/*
 * Runs the app-update workflow as an Android service. An action arrives through onStartCommand or
 * the binder, execute posts it to a scheduler, and the state held in appStateSub chooses whether
 * to fetch app info, notify, install or queue the action for later. Fetched apps are tracked in
 * appStatuses and appInstallSet, and installApps pulls them one at a time through a generated
 * Flowable, downloads them and then installs the downloads. Each status change goes out on
 * appStatusSub to the observers wired in init and to bound clients. The terminal paths set a state
 * and call cleanupAndStop, which either starts the next queued action or stops the service.
 */
package com.calvotro.appupdater2.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.calvotro.appupdater.R;
import com.calvotro.appupdater2.activity.MainActivity;
import com.calvotro.appupdater2.data.UpdaterSchedulers;
import com.calvotro.appupdater2.domain.exceptions.DownloadFailedException;
import com.calvotro.appupdater2.domain.model.App;
import com.calvotro.appupdater2.domain.model.Download;
import com.calvotro.appupdater2.domain.model.Result;
import com.calvotro.appupdater2.domain.usecase.DownloadApp;
import com.calvotro.appupdater2.domain.usecase.GetAppInfo;
import com.calvotro.appupdater2.domain.usecase.InstallApp;
import com.calvotro.appupdater2.domain.usecase.SyncApps;
import com.calvotro.appupdater2.model.AppStatus;
import com.calvotro.appupdater2.observer.AppObserver;
import com.calvotro.appupdater2.observer.AppStatusBroadcaster;
import com.calvotro.appupdater2.syncadapter.AppSyncAdapter;
import com.calvotro.common.analytics.ALog;

import dagger.android.AndroidInjection;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Inject;

import org.reactivestreams.Subscription;

public class AppInstallerService extends Service {

  @Inject GetAppInfo getAppInfo;
  @Inject DownloadApp downloadApp;
  @Inject InstallApp installApp;
  @Inject SyncApps syncApps;
  @Inject PowerManager powerManager;
  @Inject AppObserver appObserver;
  @Inject AppStatusBroadcaster appStatusBroadcaster;

  /**
   * Handed to each binding client; it exposes the status streams and the install-now and
   * install-later actions.
   */
  private IBinder binder = new LocalBinder();

  private PowerManager.WakeLock wakeLock;

  /**
   * Current workflow state: 2 is set while work runs, 1 after updates are announced, and 3, 4 and
   * 5 on the completion, nothing-to-do or later, and error paths, which init treats as finished.
   */
  private BehaviorSubject<Integer> appStateSub;

  private CompositeDisposable compositeDisposable;

  /**
   * Counts successful installs in one run; reset by init and only logged at the end.
   */
  private int appsInstalled;

  /**
   * Running install count for observers and binder clients, raised from its current value on each
   * install result with status 1.
   */
  private BehaviorSubject<Integer> appProgressSub;

  /**
   * Serialized so status events can be pushed from several callbacks without overlapping onNext
   * calls.
   */
  private Subject<AppStatus> appStatusSub;

  /**
   * Pull source for installs, created once in onCreate and subscribed again by each installApps
   * call.
   */
  private Flowable<AppStatus> installAppFlowable;

  /**
   * Ids still to download, in insertion order; the first id is what the next pull of
   * installAppFlowable yields, so removing an id advances the install.
   */
  private Set<String> appInstallSet;

  /**
   * Download results with status 6 since the last status 5; reset only when a download reaches
   * status 5.
   */
  private int appRetryCount;

  /**
   * Tracked status per app id; values are changed in place as downloads and installs progress, and
   * iteration must lock on the map, as getAppStatues does.
   */
  private Map<String, AppStatus> appStatuses;

  /**
   * Actions that arrived while the state was 2; one is taken on each cleanupAndStop.
   */
  private final Queue<String> nextActions = new ConcurrentLinkedQueue<>();

  /**
   * Subscription to installAppFlowable stored by installApps; each request(1) pulls the next app.
   */
  private Subscription subscription;

  @Override public void onCreate() {
    ALog.i(this, "");
    super.onCreate();

    // Fields must be injected before powerManager is used below.
    AndroidInjection.inject(this);

    compositeDisposable = new CompositeDisposable();
    appStateSub = BehaviorSubject.create();
    appProgressSub = BehaviorSubject.create();
    appStatusSub = PublishSubject.<AppStatus>create().toSerialized();
    appStatuses = Collections.synchronizedMap(new LinkedHashMap<>());
    appInstallSet = Collections.synchronizedSet(new LinkedHashSet<>());
    // generate emits at most one item per request: the status of the first id in appInstallSet, or
    // completion once the set is empty. It never removes the id itself, so a repeated request
    // without a removal re-emits the same app, which is how a retry works.
    installAppFlowable = Flowable.generate(emitter -> {
      Iterator<String> iterator = appInstallSet.iterator();
      if (iterator.hasNext()) {
        emitter.onNext(appStatuses.get(iterator.next()));
      } else {
        emitter.onComplete();
      }
    });
    // Partial lock keeps the CPU running during a run; it is acquired in init and released only in
    // onDestroy.
    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "updater:" + getClass().getSimpleName());
  }

  @Override public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    ALog.i(this, "intent: %s", intent);
    if (intent == null) { // Intent can be null if process is killed and service is restarted
      execute("ACTION_CHECK_UPDATES");
    } else {
      execute(intent.getAction());
    }
    // With this flag a killed process is restarted with the last delivered intent; the null branch
    // above covers restarts without one.
    return START_REDELIVER_INTENT;
  }

  @Override public boolean onUnbind(Intent intent) {
    return true; // Call onRebind next time a component binds to this service.
  }

  @Override public void onDestroy() {
    ALog.i(this, "");
    super.onDestroy();

    if (wakeLock.isHeld()) {
      wakeLock.release();
    }

    // Completing the subjects ends each observer and binder subscription to them.
    appStatusSub.onComplete();
    appProgressSub.onComplete();
    appStateSub.onComplete();
  }

  private void init() {
    // Re-initializes only when no run has started or the last one ended in state 3, 4 or 5; a call
    // while the state is 0, 1 or 2 leaves the current run and its subscriptions untouched.
    if (!appStateSub.hasValue() || appStateSub.getValue() == 5
        || appStateSub.getValue() == 3
        || appStateSub.getValue() == 4) {
      ALog.i(AppInstallerService.class, "App Installer initialized from old state %d",
          appStateSub.hasValue() ? appStateSub.getValue() : -1);

      appsInstalled = 0;
      appRetryCount = 0;
      appStateSub.onNext(0);
      appProgressSub.onNext(0);
      if (!wakeLock.isHeld()) {
        wakeLock.acquire();
      }

      // These subscriptions are dropped by compositeDisposable.clear in cleanupAndStop, so adding
      // them again on the next run does not double them.
      compositeDisposable.add(appStateSub.subscribe(appObserver.observeState()));
      compositeDisposable.add(appProgressSub.subscribe(appObserver.observeInstallCount()));
      compositeDisposable.add(appStatusSub.subscribe(appObserver.observeAppStatus()));
      compositeDisposable.add(appStatusSub.subscribe(appStatusBroadcaster.observeAppStatus()));
    }
  }

  private void execute(String action) {
    // The whole dispatch is scheduled on UpdaterSchedulers.single(), so init, the state read and
    // the chosen step happen there rather than on the caller's thread.
    Completable.fromRunnable(() -> {

      init();

      // Read after init, so a finished state 3, 4 or 5 has already been reset to 0 here.
      int state = appStateSub.getValue();
      ALog.i(this, "action: %s, state: %s", action, AppInstaller.toStringState(state));

      // Handle actions based on the current state of this service
      if (state == 0) {
        // In state 0 only the two check actions do anything; install now and install later are
        // ignored.
        if (action.equals("ACTION_CHECK_N_INSTALL")) {
          fetchAppsAndInstall();
        } else if (action.equals("ACTION_CHECK_UPDATES")) {
          fetchAppsAndNotify();
        }
      } else if (state == 1) {
        if ("ACTION_INSTALL_LATER".equals(action)) {
          installLater();
        } else if ("ACTION_INSTALL_NOW".equals(action)) {
          installApps();
        } else if (action.equals("ACTION_CHECK_N_INSTALL")) {
          fetchAppsAndInstall();
        } else if (action.equals("ACTION_CHECK_UPDATES")) {
          fetchAppsAndNotify();
        }
      } else if (state == 2) {
        ALog.i(this, "Execution in progress, action: %s will be executed later (next actions: %s)",
            action, nextActions);
        // Queued actions run later through executeNextAction when the current run cleans up.
        nextActions.offer(action); // Do next actions later
      } else {
        if (action.equals("ACTION_CHECK_N_INSTALL") || action.equals("ACTION_CHECK_UPDATES")) {
          // Only refreshes the tracked statuses; a fetch error is turned into 0 and the state is
          // left as is.
          fetchApps().onErrorReturnItem(0L).subscribe();
        }
      }
    })
    .subscribeOn(UpdaterSchedulers.single())
    .subscribe();
  }

  private void report() {
    // Without any state no run has begun, so there is nothing to report.
    if (!appStateSub.hasValue()) return;
    int currentState = appStateSub.getValue();
    if (currentState == 3 || currentState == 5) {
      // Blocks until the sync with argument 1 finishes, so cleanup continues only after a
      // completed or failed run has been reported.
      syncApps.getObservable(1).blockingGet();
    }
  }

  private void cleanupAndStop() {
    cleanupAndStop(null);
  }

  protected void cleanupAndStop(Throwable throwable) {
    ALog.i(this, "state: %s, throwable: %s", AppInstaller.toStringState(appStateSub.getValue()),
        throwable);
    report();
    // Disposes the observer subscriptions and any fetch or install still in flight, and empties
    // the tracking so the next run starts from a fresh fetch.
    compositeDisposable.clear();
    appStatuses.clear();
    appInstallSet.clear();

    if (!executeNextAction()) {
      // If no next actions, remove notification
      Intent i = new Intent(getApplicationContext(), MainActivity.class);
      // Rebuilt with request code 102 and FLAG_UPDATE_CURRENT so it matches the content intent
      // notifyAppUpdates posted, then cancelled.
      PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
          102,
          i, PendingIntent.FLAG_UPDATE_CURRENT);
      pendingIntent.cancel();
      // true removes the foreground notification with id 10.
      stopForeground(true);
      stopSelf();
    }
  }

  private boolean executeNextAction() {
    String next = nextActions.poll();
    if (next != null) {
      ALog.i(this, "Executing next action: %s (next actions: %s)", next, nextActions);
      // The queued action is handed to the sync adapter, and the service keeps running.
      AppSyncAdapter.requestSync(this, next, true);
      return true;
    }
    ALog.i(this, "All actions complete");
    return false;
  }

  /**
   * Keeps apps with status 1, 3, 4 or 0; any other status is dropped before mapping.
   */
  private boolean filterInstalledApp(App app) {
    return app.getStatus() == 1
        || app.getStatus() == 3
        || app.getStatus() == 4
        || app.getStatus() == 0;
  }

  /**
   * Status 0 after mapApp means the app has been removed from tracking in onGetApps, so it is
   * excluded from the count.
   */
  private boolean filterDeletedApp(AppStatus appStatus) {
    return appStatus.getStatus() != 0;
  }

  /**
   * Only downloads that reached status 5 go on to installation; onAppDownload has already handled
   * the others.
   */
  private boolean filterFailedApp(Download download) {
    return download.getStatus() == 5;
  }

  /**
   * Emits how many tracked apps still need work. Example: apps with status 1, 3 and 4 map to 1, 2
   * and 0; the third leaves tracking and the result is 2. Subscribing adds the disposable to
   * compositeDisposable so cleanup can cancel the fetch.
   */
  private Single<Long> fetchApps() {
    return getAppInfo.getObservable()
        .filter(this::filterInstalledApp)
        .map(this::mapApp)
        .doOnNext(this::onGetApps)
        .filter(this::filterDeletedApp)
        .count()
        .subscribeOn(UpdaterSchedulers.single())
        .doOnSubscribe(compositeDisposable::add);
  }

  private void fetchAppsAndNotify() {
    // State 2 is set before fetching so actions arriving meanwhile are queued.
    appStateSub.onNext(2);
    fetchApps().subscribe(this::notifyAppUpdates, this::onFetchAppsError);
  }

  private void fetchAppsAndInstall() {
    appStateSub.onNext(2);
    fetchApps().subscribe(this::notifyAppUpdatesAndInstall, this::onFetchAppsError);
  }

  /**
   * With updates, posts a foreground notification whose install-now (request code 100) and
   * install-later (101) buttons come back to this service as start actions, then moves to state 1
   * so execute accepts them.
   */
  private void notifyAppUpdates(long count) {
    if (count > 0) {
      ALog.i(AppInstallerService.class, "%d Apps to update", count);

      Intent installNowIntent = new Intent(this, AppInstallerService.class);
      installNowIntent.setAction("ACTION_INSTALL_NOW");
      PendingIntent installNow =
          PendingIntent.getService(this, 100, installNowIntent,
              PendingIntent.FLAG_UPDATE_CURRENT);
      Intent installLaterIntent = new Intent(this, AppInstallerService.class);
      installLaterIntent.setAction("ACTION_INSTALL_LATER");
      PendingIntent installLater =
          PendingIntent.getService(this, 101, installLaterIntent,
              PendingIntent.FLAG_UPDATE_CURRENT);
      Intent appListIntent = new Intent(this, MainActivity.class);
      PendingIntent appList =
          PendingIntent.getActivity(this, 102, appListIntent,
              PendingIntent.FLAG_UPDATE_CURRENT);
      NotificationCompat.Builder mBuilder =
          new NotificationCompat.Builder(this, "App Installer").setSmallIcon(
              R.drawable.sys_stat_update);
      Notification not = mBuilder.setContentTitle(
          getResources().getQuantityString(R.plurals.app_update_available_notification_title,
              (int) count))
          .setContentText(
              getResources().getQuantityString(R.plurals.apps_update_notification_title, (int) count,
                  (int) count))
          .setTicker(getResources().getQuantityString(R.plurals.apps_update_notification_title,
              (int) count, (int) count))
          .addAction(new NotificationCompat.Action(R.drawable.ic_download_app,
              getResources().getString(R.string.install_now_bttn_notification_title), installNow))
          .addAction(new NotificationCompat.Action(R.drawable.ic_check_apps,
              getResources().getString(R.string.install_later_bttn_notification_title),
              installLater))
          .setContentIntent(appList)
          .build();
      startForeground(10, not);

      appStateSub.onNext(1);
    } else {
      ALog.i(AppInstallerService.class, "No Apps to install");
      appStateSub.onNext(4);
      cleanupAndStop(); // Stop if there are no apps to update
    }
  }

  /**
   * Like notifyAppUpdates but with a notification without buttons, and it starts installing right
   * away.
   */
  private void notifyAppUpdatesAndInstall(long count) {
    if (count > 0) {
      ALog.i(AppInstallerService.class, "%d Apps to update", count);

      NotificationCompat.Builder mBuilder =
          new NotificationCompat.Builder(this, "App Installer").setSmallIcon(
              R.drawable.sys_stat_update);
      Notification not = mBuilder.setContentTitle(
          getResources().getQuantityString(R.plurals.apps_update_notification_title, (int) count,
              (int) count))
          .setTicker(getResources().getQuantityString(R.plurals.apps_update_notification_title,
              (int) count, (int) count))
          .build();

      startForeground(10, not);

      // State 1 is set before installApps, which moves it straight to 2.
      appStateSub.onNext(1);
      installApps();
    } else {
      ALog.i(AppInstallerService.class, "No apps to install");
      appStateSub.onNext(4);
      cleanupAndStop(); // Stop if there are no apps to update
    }
  }

  private void onFetchAppsError(Throwable throwable) {
    ALog.e(this, throwable, "throwable: %s", throwable);
    appStateSub.onNext(5);
    cleanupAndStop(throwable);
  }

  /**
   * Runs as the install chain's onSubscribe; installApps has already stored the installAppFlowable
   * subscription, which requests nothing by itself, so this request(1) pulls the first app.
   */
  private void onInstallApps(Disposable disposable) {
    ALog.i(this, "Install started");
    appStateSub.onNext(2);
    compositeDisposable.add(disposable);
    subscription.request(1L);
  }

  private void onInstallAppError(Throwable throwable) {
    ALog.w(this, "Error installing apps: %s", throwable);
    appStateSub.onNext(5);
    cleanupAndStop(throwable);
  }

  private void onInstallAppsComplete() {
    ALog.i(this, "");
    // Ids still in the set when the chain completes start another pass; only an empty set ends the
    // run in state 3.
    if (!appInstallSet.isEmpty()) {
      installApps(); // Apps are still left in the install set, run again
    } else {
      ALog.i(AppInstallerService.class, "Install end time %s", new Date(System.currentTimeMillis()));
      ALog.i(AppInstallerService.class, "%d Apps installed", appsInstalled);
      appStateSub.onNext(3);
      cleanupAndStop();
    }
  }

  @SuppressLint("CheckResult")
  private void installApps() {
    appStateSub.onNext(2);

    // Fed by the pull source only when subscription.request is called; toList in the chain below
    // waits for every download to finish before any install starts.
    Subject<AppStatus> installSub = BehaviorSubject.<AppStatus>create().toSerialized();

    // The onSubscribe consumer given here replaces the default unbounded request, so the stored
    // subscription controls every pull.
    compositeDisposable.add(installAppFlowable
        .subscribe(installSub::onNext, installSub::onError, installSub::onComplete,
            subscription -> AppInstallerService.this.subscription = subscription));

    // Each download is paired with an app status 10 event before it is installed;
    // the first one pairs with the seeded 9.
    installSub.flatMap(app -> downloadApp.getObservable(app.getId(), app.getName()))
        .doOnNext(this::onAppDownload)
        .filter(this::filterFailedApp)
        .toList()
        .flattenAsObservable(l -> l)
        .zipWith(appStatusSub.filter(status -> status.getStatus() == 10)
                .map(AppStatus::getStatus)
                .startWith(9),
            (download, status) -> download)
        .flatMap(download -> installApp.getObservable(download.getApplicationId(),
            download.getDownloadId()))
        .subscribeOn(UpdaterSchedulers.single())
        .observeOn(UpdaterSchedulers.single())
        .subscribe(this::onInstallApp, this::onInstallAppError, this::onInstallAppsComplete,
            this::onInstallApps);
  }

  /**
   * Ends the run in state 4 without installing; cleanupAndStop forgets the fetched apps.
   */
  private void installLater() {
    ALog.i(AppInstallerService.class, "Install Later requested");
    appStateSub.onNext(4);
    cleanupAndStop();
  }

  /**
   * Maps app status 1 to 1 and 3 to 2; any other status, including 4 and 0, becomes 0, which
   * onGetApps treats as no longer tracked.
   */
  private AppStatus mapApp(App app) {
    int status;
    switch (app.getStatus()) {
      case 1:
        status = 1;
        break;
      case 3:
        status = 2;
        break;
      default:
        status = 0;
    }

    return new AppStatus(app.getApplicationId(), app.getName(), status);
  }

  private void onGetApps(AppStatus app) {
    ALog.i(this, "status: %s", app);

    // An app now in status 0 leaves both the install set and the map, and the event tells
    // observers it is gone.
    if (app.getStatus() == 0) {
      appInstallSet.remove(app.getId());
      appStatuses.remove(app.getId());
      appStatusSub.onNext(app);
    } else if (!appStatuses.containsKey(app.getId())) {
      // Newly tracked apps
      appInstallSet.add(app.getId());
      appStatuses.put(app.getId(), app);
      appStatusSub.onNext(app);
    } else {
      AppStatus trackedApp = appStatuses.get(app.getId());
      // A tracked app is replaced only when its name changed; a new status under the same name is
      // not stored.
      if (!trackedApp.getName().equals(app.getName())) {
        // App name has changed
        appStatuses.put(app.getId(), app);
        appStatusSub.onNext(app);
      }
    }
  }

  protected void onAppDownload(Download download) {
    ALog.i(this, "download: %s", download);
    // An untracked id still advances the pull so the chain does not stall.
    AppStatus app = appStatuses.get(download.getApplicationId());
    if (app != null) {
      app.setStatus(AppStatus.convertDownloadStatus(download.getStatus()));
      switch (download.getStatus()) {
        // Status 3 fails the whole run.
        case 3:
          appStatusSub.onNext(app);
          appStateSub.onNext(5);
          onInstallAppError(new DownloadFailedException(download));
          break;
        case 5:
          // Status 5 resets the retry count and removes the id, so the next request yields the
          // next app.
          appRetryCount = 0;
          appStatusSub.onNext(app);
          appInstallSet.remove(app.getId());
          subscription.request(1L);
          break;
        // Status 0 drops the app from tracking before pulling the next.
        case 0:
          appStatusSub.onNext(app);
          appInstallSet.remove(app.getId());
          appStatuses.remove(app.getId());
          subscription.request(1L);
          break;
        // Status 6 keeps the id in the set, so request(1) re-emits the same app; counting up from
        // 0, the third status 6 in a row finds the count at 2 and ends the run in state 5.
        case 6:
          if (appRetryCount == 2) {
            appStatusSub.onNext(app);
            appStateSub.onNext(5);
            cleanupAndStop();
          } else {
            appRetryCount++;
            subscription.request(1L);
          }
          break;
        // Other statuses only update observers; no new pull is requested.
        default:
          appStatusSub.onNext(app);
      }
    } else {
      subscription.request(1L);
    }
  }

  protected void onInstallApp(Result result) {
    ALog.i(this, "result: %s", result);
    AppStatus app = appStatuses.get(result.getId());
    if (app != null) {
      // The status is converted before the switch, so each branch emits the new value.
      app.setStatus(AppStatus.convertResultStatus(result.getStatus()));
      switch (result.getStatus()) {
        case 1:
          appStatusSub.onNext(app);
          // Status 1 counts as a successful install.
          appProgressSub.onNext(appProgressSub.getValue() + 1);
          appsInstalled++;
          break;
        case 2:
        // Statuses 2 and 6 end the run in state 5.
        case 6:
          appStatusSub.onNext(app);
          appStateSub.onNext(5);
          cleanupAndStop();
          break;
        default:
          appStatusSub.onNext(app);
      }
    }
  }

  /**
   * Binder for bound clients; its actions go through execute just like start intents.
   */
  private class LocalBinder extends Binder implements AppInstaller {

    @Override public Observable<AppStatus> getAppStatues() {
      // defer takes the snapshot at subscription time, copying the values while holding the map's
      // lock as iteration requires, and live events follow from appStatusSub.
      return Observable.defer(() -> {
        synchronized (appStatuses) {
          return Observable.fromIterable(new ArrayList<>(appStatuses.values()));
        }
      }).mergeWith(appStatusSub);
    }

    @Override public Observable<Integer> getAppInstallCount() {
      // A BehaviorSubject, so a new subscriber first gets the current count.
      return appProgressSub;
    }

    @Override public Observable<Integer> getState() {
      return appStateSub;
    }

    @Override public void installAppsLater() {
      execute("ACTION_INSTALL_LATER");
    }

    @Override public void installAppsNow() {
      execute("ACTION_INSTALL_NOW");
    }
  }
}
