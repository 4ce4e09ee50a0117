/*
 * Adapts CloverModule.provideSerial, which calls DeviceSerial.get, to a Factory<String>; each
 * get() obtains the Context from its provider and asks the module again.
 */
package com.calvotro.core.di.module;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloverModule_ProvideSerialFactory implements
        Factory<String> {
    private final CloverModule module;

    private final Provider<Context> contextProvider;

    public CloverModule_ProvideSerialFactory(final CloverModule module,
                                             final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return provideSerial(module, contextProvider.get());
    }

    public static CloverModule_ProvideSerialFactory create(final CloverModule module,
                                                           final Provider<Context> contextProvider) {
        return new CloverModule_ProvideSerialFactory(module, contextProvider);
    }

    /**
     * Static helper that get() calls with the freshly fetched Context; usable directly when a
     * Context is already at hand.
     */
    public static String provideSerial(final CloverModule instance,
                                       final Context context) {
        return instance.provideSerial(context);
    }
}
