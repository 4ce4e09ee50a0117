/*
 * Adapts CloverModule.provideUserAgent to a Factory<String>; each get() fetches the Context and
 * rebuilds the package-name-plus-versionCode string through the package manager.
 */
package com.calvotro.core.di.module;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloverModule_ProvideUserAgentFactory implements
        Factory<String> {
    private final CloverModule module;

    private final Provider<Context> contextProvider;

    public CloverModule_ProvideUserAgentFactory(final CloverModule module,
                                                final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return provideUserAgent(module, contextProvider.get());
    }

    public static CloverModule_ProvideUserAgentFactory create(final CloverModule module,
                                                              final Provider<Context> contextProvider) {
        return new CloverModule_ProvideUserAgentFactory(module, contextProvider);
    }

    /**
     * Falls back to the bare package name when the module's package lookup fails, e.g. p.q instead
     * of p.q-42.
     */
    public static String provideUserAgent(final CloverModule instance,
                                          final Context context) {
        return instance.provideUserAgent(context);
    }
}
