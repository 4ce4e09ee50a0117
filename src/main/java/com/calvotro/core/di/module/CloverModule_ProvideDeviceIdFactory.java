/*
 * Turns CloverModule.provideDeviceId into a Factory<String>: create() captures the module and
 * Context provider, and each get() looks the device id up again in the merchant settings.
 */
package com.calvotro.core.di.module;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloverModule_ProvideDeviceIdFactory implements
        Factory<String> {
    private final CloverModule module;

    private final Provider<Context> contextProvider;

    public CloverModule_ProvideDeviceIdFactory(final CloverModule module,
                                               final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return provideDeviceId(module, contextProvider.get());
    }

    public static CloverModule_ProvideDeviceIdFactory create(final CloverModule module,
                                                             final Provider<Context> contextProvider) {
        return new CloverModule_ProvideDeviceIdFactory(module, contextProvider);
    }

    /**
     * The value may be null or empty, since the module only logs a missing id before returning it.
     */
    public static String provideDeviceId(final CloverModule instance,
                                         final Context context) {
        return instance.provideDeviceId(context);
    }
}
