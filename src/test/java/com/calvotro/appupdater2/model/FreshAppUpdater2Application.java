package com.calvotro.appupdater2.model;

import com.calvotro.appupdater.AppInfoSyncService;
import com.calvotro.appupdater2.data.AppUpdater2;
import com.calvotro.config.CloverConfig;
import com.calvotro.core.CoreNetwork;
import com.calvotro.taskqueue.TaskQueue;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app as a new process starts it: Robolectric keeps static fields from test to test, so the
 * process-wide singletons (data graph, config, sync adapter, network, task queues) are dropped before the app starts.
 */
public class FreshAppUpdater2Application extends AppUpdater2Application {

  @Override
  public void onCreate() {
    clear(AppUpdater2.class, "sInstance");
    clear(CloverConfig.class, "INSTANCE");
    clear(AppInfoSyncService.class, "sSyncAdapter");
    clear(CoreNetwork.class, "sCoreNetwork");
    try {
      Field queues = TaskQueue.class.getDeclaredField("instances");
      queues.setAccessible(true);
      ((Map<?, ?>) queues.get(null)).clear();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    super.onCreate();
  }

  private static void clear(Class<?> owner, String field) {
    try {
      Field f = owner.getDeclaredField(field);
      f.setAccessible(true);
      f.set(null, null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
