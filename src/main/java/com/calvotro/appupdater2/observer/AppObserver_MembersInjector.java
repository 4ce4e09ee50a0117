package com.calvotro.appupdater2.observer;

import android.app.NotificationManager;
import android.content.Context;

import javax.annotation.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://google.github.io/dagger"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppObserver_MembersInjector {
  public static void injectNotificationManager(
      AppObserver instance, NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  public static void injectContext(AppObserver instance, Context context) {
    instance.context = context;
  }
}
