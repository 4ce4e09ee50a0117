/*
 * Supplies AcceptLanguage objects to Dagger: get builds a new one with the no-argument
 * constructor, then fills its context field through the members injector.
 */
package com.calvotro.core;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AcceptLanguage_Factory implements Factory<AcceptLanguage> {
  private final Provider<Context> contextProvider;

  public AcceptLanguage_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AcceptLanguage get() {
    AcceptLanguage instance = newInstance();
    // The provider is asked anew on each get call.
    AcceptLanguage_MembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  public static AcceptLanguage_Factory create(Provider<Context> contextProvider) {
    return new AcceptLanguage_Factory(contextProvider);
  }

  public static AcceptLanguage newInstance() {
    return new AcceptLanguage();
  }
}
