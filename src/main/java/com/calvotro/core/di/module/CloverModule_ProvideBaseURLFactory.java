/*
 * Adapts CloverModule.provideBaseURL to a Factory<String> over a captured module and Context
 * provider. Every get() reads CloverConfig again through the module rather than reusing an earlier
 * URL.
 */
package com.calvotro.core.di.module;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloverModule_ProvideBaseURLFactory implements Factory<String> {
    private final CloverModule module;

    private final Provider<Context> contextProvider;

    public CloverModule_ProvideBaseURLFactory(final CloverModule module,
                                              final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return provideBaseURL(module, contextProvider.get());
    }

    public static CloverModule_ProvideBaseURLFactory create(final CloverModule module,
                                                            final Provider<Context> contextProvider) {
        return new CloverModule_ProvideBaseURLFactory(module, contextProvider);
    }

    /**
     * Shared by get() and by callers already holding a Context; it adds no checks of its own.
     */
    public static String provideBaseURL(final CloverModule instance,
                                        final Context context) {
        return instance.provideBaseURL(context);
    }
}
