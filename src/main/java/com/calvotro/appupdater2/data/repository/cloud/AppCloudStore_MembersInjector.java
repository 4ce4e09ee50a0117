/*
 * Static setters that write AppCloudStore's package-visible injected fields directly. Each one
 * overwrites whatever value the field already held.
 */
package com.calvotro.appupdater2.data.repository.cloud;

import android.content.Context;

import com.calvotro.appupdater2.data.repository.cloud.service.AppService;
import com.calvotro.taskqueue.TaskQueue;

public final class AppCloudStore_MembersInjector {
  public static void injectAppService(AppCloudStore instance, AppService appService) {
    instance.appService = appService;
  }

  public static void injectContext(AppCloudStore instance, Context context) {
    instance.context = context;
  }

  public static void injectTaskQueue(AppCloudStore instance, TaskQueue taskQueue) {
    instance.taskQueue = taskQueue;
  }
}
