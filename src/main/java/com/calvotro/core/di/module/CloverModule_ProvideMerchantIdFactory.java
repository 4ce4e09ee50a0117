/*
 * Exposes CloverModule.provideMerchantId as a Factory<String>; the module and Context provider are
 * fixed at construction, and get() repeats the settings lookup on every call.
 */
package com.calvotro.core.di.module;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloverModule_ProvideMerchantIdFactory implements
        Factory<String> {
    private final CloverModule module;

    private final Provider<Context> contextProvider;

    public CloverModule_ProvideMerchantIdFactory(final CloverModule module,
                                                 final Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public String get() {
        return provideMerchantId(module, contextProvider.get());
    }

    public static CloverModule_ProvideMerchantIdFactory create(final CloverModule module,
                                                               final Provider<Context> contextProvider) {
        return new CloverModule_ProvideMerchantIdFactory(module, contextProvider);
    }

    /**
     * Static path used by get(); passes through whatever the module returns, including null or an
     * empty string when the merchant id is missing.
     */
    public static String provideMerchantId(final CloverModule instance,
                                           final Context context) {
        return instance.provideMerchantId(context);
    }
}
