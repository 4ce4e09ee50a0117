/*
 * Wraps CloverModule.provideToken in a Factory<String>. Holding only the module and Context
 * provider, it reads the auth token from merchant settings afresh on each get().
 */
package com.calvotro.core.di.module;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloverModule_ProvideTokenFactory implements
        Factory<String> {
    private final CloverModule module;

    private final Provider<Context> contextProvider;

    public CloverModule_ProvideTokenFactory(final CloverModule module,
                                            final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return provideToken(module, contextProvider.get());
    }

    public static CloverModule_ProvideTokenFactory create(final CloverModule module,
                                                          final Provider<Context> contextProvider) {
        return new CloverModule_ProvideTokenFactory(module, contextProvider);
    }

    /**
     * Returns the token as stored, so an absent token reaches the caller as null or empty after
     * being logged.
     */
    public static String provideToken(final CloverModule instance,
                                      final Context context) {
        return instance.provideToken(context);
    }
}
