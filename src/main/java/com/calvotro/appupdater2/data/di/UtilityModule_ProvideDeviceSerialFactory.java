/*
 * Supplies the device serial String: each get resolves a Context, calls
 * UtilityModule.provideDeviceSerial with it and returns the result. It throws a
 * NullPointerException with the given message when the serial lookup yields null.
 */
package com.calvotro.appupdater2.data.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityModule_ProvideDeviceSerialFactory implements Factory<String> {
  private final UtilityModule module;

  private final Provider<Context> contextProvider;

  public UtilityModule_ProvideDeviceSerialFactory(
      UtilityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    // Nothing is cached here, so the serial lookup runs again on each call.
    return provideDeviceSerial(module, contextProvider.get());
  }

  public static UtilityModule_ProvideDeviceSerialFactory create(UtilityModule module, Provider<Context> contextProvider) {
    return new UtilityModule_ProvideDeviceSerialFactory(module, contextProvider);
  }

  public static String provideDeviceSerial(UtilityModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideDeviceSerial(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
