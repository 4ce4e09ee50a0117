/*
 * Serves as the process-wide entry point that builds the data layer's object graph once from an
 * Application and hands out its DataComponent. init must run before getInstance, which throws a
 * NullPointerException until then. The constructor sets up logging, builds a Retrofit component
 * from the application and passes it, together with the application, into the data component
 * builder.
 */
package com.calvotro.appupdater2.data;

import android.app.Application;

import com.calvotro.appupdater2.data.di.DaggerDataComponent;
import com.calvotro.appupdater2.data.di.DataComponent;
import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.LogConfig;
import com.calvotro.core.di.DaggerRetrofitComponent;
import com.calvotro.core.di.RetrofitComponent;

public final class AppUpdater2 {

  private DataComponent mDataComponent;
  private static AppUpdater2 sInstance;

  /**
   * Only the first call creates the instance. Later calls return that instance and ignore their
   * argument, even if it is a different Application.
   */
  public static AppUpdater2 init(final Application application) {
    if (sInstance == null) {
      synchronized (AppUpdater2.class) {
        if (sInstance == null) {
          sInstance = new AppUpdater2(application);
        }
      }
    }

    return sInstance;
  }

  public static AppUpdater2 getInstance() {
    return requireNonNull(sInstance, "AppUpdater2 is not initialized.");
  }

  private static <T> T requireNonNull(T object, String message) {
    if (object == null) {
      throw new NullPointerException(message);
    } else {
      return object;
    }
  }

  private AppUpdater2(final Application application) {
    requireNonNull(application, "Application cannot be null");
    // Logging is configured before any component is built, so code that runs while the graph is
    // created can already log.
    LogConfig.init(application);
    ALog.init(application);
    // The data component builder requires both the context and this Retrofit component before
    // build succeeds.
    RetrofitComponent retrofitComponent =
        DaggerRetrofitComponent.builder().context(application).build();
    mDataComponent =
        DaggerDataComponent.builder().context(application).retrofitComponent(retrofitComponent)
            .build();
  }

  public DataComponent getData() {
    return mDataComponent;
  }
}
