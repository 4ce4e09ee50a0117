/*
 * Wraps CloverModule.provideActiveEmployeeId as a Dagger Factory<String>. It holds the module and
 * a Context provider; each get() fetches the Context and runs the employee query again, since
 * nothing here caches the result.
 */
package com.calvotro.core.di.module;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloverModule_ProvideActiveEmployeeIdFactory implements
        Factory<String> {
    private final CloverModule module;

    private final Provider<Context> contextProvider;

    public CloverModule_ProvideActiveEmployeeIdFactory(final CloverModule module,
                                                       final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return provideActiveEmployeeId(module, contextProvider.get());
    }

    public static CloverModule_ProvideActiveEmployeeIdFactory create(final CloverModule module,
                                                                     final Provider<Context> contextProvider) {
        return new CloverModule_ProvideActiveEmployeeIdFactory(module, contextProvider);
    }

    /**
     * Static form taking the Context directly; get() delegates here, and it returns null when no
     * active employee is found.
     */
    public static String provideActiveEmployeeId(final CloverModule instance,
                                                 final Context context) {
        return instance.provideActiveEmployeeId(context);
    }
}
