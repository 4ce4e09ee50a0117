package com.calvotro.appupdater2.model;

import com.calvotro.appupdater.AppInfoSyncService;
import com.calvotro.appupdater2.data.AppUpdater2;
import com.calvotro.appupdater2.data.UpdaterSchedulers;
import com.calvotro.config.CloverConfig;
import com.calvotro.core.CoreNetwork;
import com.calvotro.taskqueue.TaskQueue;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app as a new process starts it: Robolectric keeps static fields from test to test, so the
 * process-wide singletons (data graph, config, sync adapter, network, task queues) are dropped before the app starts.
 */
public class FreshAppUpdater2Application extends AppUpdater2Application {

  @Override
  public void onCreate() {
    // Earlier work runs out first, then the singletons are dropped, and only then does the app
    // start and build them anew.
    finishEarlierWork();
    clear(AppUpdater2.class, "sInstance");
    clear(CloverConfig.class, "INSTANCE");
    clear(AppInfoSyncService.class, "sSyncAdapter");
    clear(CoreNetwork.class, "sCoreNetwork");
    try {
      // The queues' map is emptied in place rather than set to null.
      Field queues = TaskQueue.class.getDeclaredField("instances");
      queues.setAccessible(true);
      ((Map<?, ?>) queues.get(null)).clear();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }

  /**
   * A field that isn't there fails the start with IllegalStateException, rather than leaving state
   * from the test before.
   */
  private static void clear(Class<?> owner, String field) {
    try {
      Field f = owner.getDeclaredField(field);
      f.setAccessible(true);
      f.set(null, null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The updater's background thread lives as long as the JVM: work that an earlier test's services
   * left on it runs out (for up to a minute) before this app starts, so it can't act on this test's state.
   */
  private static void finishEarlierWork() {
    ExecutorService executor = ReflectionHelpers.getStaticField(UpdaterSchedulers.class, "singleExecutor");
    try {
      // Each round waits up to 20 s for an empty task queued behind what is there, so three rounds
      // make the minute (3 × 20 s). The 50 ms pause lets tasks queued by finishing work join
      // before the next round.
      for (int i = 0; i < 3; i++) {
        executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        Thread.sleep(50);
      }
    } catch (Exception stillRunning) {
      // a task blocked that long is left to run beside this test, as before
    }
  }
}
