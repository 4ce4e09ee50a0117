/*
 * Dagger factory that builds an AppCloudStore with its no-argument constructor, then fills the
 * three injected fields from providers. Every call to get pulls a fresh value from each provider.
 */
package com.calvotro.appupdater2.data.repository.cloud;

import android.content.Context;

import com.calvotro.appupdater2.data.repository.cloud.service.AppService;
import com.calvotro.taskqueue.TaskQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppCloudStore_Factory implements Factory<AppCloudStore> {
  private final Provider<AppService> appServiceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<TaskQueue> taskQueueProvider;

  public AppCloudStore_Factory(
      Provider<AppService> appServiceProvider,
      Provider<Context> contextProvider,
      Provider<TaskQueue> taskQueueProvider) {
    this.appServiceProvider = appServiceProvider;
    this.contextProvider = contextProvider;
    this.taskQueueProvider = taskQueueProvider;
  }

  @Override
  public AppCloudStore get() {
    // newInstance leaves all three fields null, so the inject calls below must run before the
    // store is handed out.
    AppCloudStore instance = newInstance();
    AppCloudStore_MembersInjector.injectAppService(instance, appServiceProvider.get());
    AppCloudStore_MembersInjector.injectContext(instance, contextProvider.get());
    AppCloudStore_MembersInjector.injectTaskQueue(instance, taskQueueProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; nothing is fetched from them until get is called.
   */
  public static AppCloudStore_Factory create(
      Provider<AppService> appServiceProvider,
      Provider<Context> contextProvider,
      Provider<TaskQueue> taskQueueProvider) {
    return new AppCloudStore_Factory(appServiceProvider, contextProvider, taskQueueProvider);
  }

  public static AppCloudStore newInstance() {
    return new AppCloudStore();
  }
}
