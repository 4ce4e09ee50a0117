package com.calvotro.appupdater2.model;

import com.calvotro.appupdater.AppInfoSyncService;
import com.calvotro.appupdater2.data.AppUpdater2;
import com.calvotro.config.CloverConfig;

import java.lang.reflect.Field;

/**
 * The app as a new process starts it: Robolectric keeps static fields from test to test, so the
 * process-wide singletons (data graph, config, sync adapter) are dropped before the app starts.
 */
public class FreshAppUpdater2Application extends AppUpdater2Application {

  @Override
  public void onCreate() {
    clear(AppUpdater2.class, "sInstance");
    clear(CloverConfig.class, "INSTANCE");
    clear(AppInfoSyncService.class, "sSyncAdapter");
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
