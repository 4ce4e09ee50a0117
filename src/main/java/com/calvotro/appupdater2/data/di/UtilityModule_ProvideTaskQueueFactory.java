/*
 * Produces a TaskQueue through UtilityModule.provideTaskQueue: get resolves a Context, then a
 * TaskQueueListener, from their providers and calls the module, which attaches the listener and
 * starts the queue before returning it. A null return is rejected with a NullPointerException.
 */
package com.calvotro.appupdater2.data.di;

import android.content.Context;

import com.calvotro.taskqueue.TaskQueue;
import com.calvotro.taskqueue.TaskQueueListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityModule_ProvideTaskQueueFactory implements Factory<TaskQueue> {
  private final UtilityModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TaskQueueListener> listenerProvider;

  public UtilityModule_ProvideTaskQueueFactory(
      UtilityModule module,
      Provider<Context> contextProvider,
      Provider<TaskQueueListener> listenerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public TaskQueue get() {
    // Both providers are called on every get, so a new listener is passed in each time if that
    // provider builds one per call.
    return provideTaskQueue(module, contextProvider.get(), listenerProvider.get());
  }

  public static UtilityModule_ProvideTaskQueueFactory create(
      UtilityModule module,
      Provider<Context> contextProvider,
      Provider<TaskQueueListener> listenerProvider) {
    return new UtilityModule_ProvideTaskQueueFactory(module, contextProvider, listenerProvider);
  }

  /**
   * This static form takes an already resolved context and listener and applies the same module
   * call and null check.
   */
  public static TaskQueue provideTaskQueue(
      UtilityModule instance, Context context, TaskQueueListener listener) {
    return Preconditions.checkNotNull(
        instance.provideTaskQueue(context, listener),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
