/*
 * Builds the task queue listener by resolving a Context from its provider and passing it to
 * UtilityModule.provideTaskQueueListener. The listener keeps that context for its metric counters,
 * and a null result throws a NullPointerException.
 */
package com.calvotro.appupdater2.data.di;

import android.content.Context;

import com.calvotro.taskqueue.TaskQueueListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityModule_ProvideTaskQueueListenerFactory
    implements Factory<TaskQueueListener> {
  private final UtilityModule module;

  private final Provider<Context> contextProvider;

  public UtilityModule_ProvideTaskQueueListenerFactory(
      UtilityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TaskQueueListener get() {
    // A new anonymous listener is created on every get, because the module method constructs one
    // on each call.
    return provideTaskQueueListener(module, contextProvider.get());
  }

  public static UtilityModule_ProvideTaskQueueListenerFactory create(
      UtilityModule module, Provider<Context> contextProvider) {
    return new UtilityModule_ProvideTaskQueueListenerFactory(module, contextProvider);
  }

  /**
   * This static entry point is usable without a factory instance and enforces the same non-null
   * rule.
   */
  public static TaskQueueListener provideTaskQueueListener(UtilityModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideTaskQueueListener(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
