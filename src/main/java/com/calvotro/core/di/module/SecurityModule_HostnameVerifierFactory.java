/*
 * Supplies a HostnameVerifier to the dependency graph: get() hands the stored SecurityModule to
 * the static hostnameVerifier, which calls the module and throws a NullPointerException if it
 * returns null. The module builds a new verifier on each call.
 */
package com.calvotro.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.net.ssl.HostnameVerifier;

public final class SecurityModule_HostnameVerifierFactory implements Factory<HostnameVerifier> {
  private final SecurityModule module;

  public SecurityModule_HostnameVerifierFactory(SecurityModule module) {
    this.module = module;
  }

  @Override
  public HostnameVerifier get() {
    return hostnameVerifier(module);
  }

  public static SecurityModule_HostnameVerifierFactory create(SecurityModule module) {
    return new SecurityModule_HostnameVerifierFactory(module);
  }

  public static HostnameVerifier hostnameVerifier(SecurityModule instance) {
    return Preconditions.checkNotNull(instance.hostnameVerifier(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
