package com.calvotro.core.di.module;

import com.calvotro.core.model.CloverInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.Generated;
import javax.inject.Provider;

/**
 * A {@link Factory} for {@link NetworkModule#provideURL(String, CloverInfo)}.
 */
@Generated(
  value = "dagger.internal.codegen.ComponentProcessor",
  comments = "https://google.github.io/dagger"
)
public final class NetworkModule_ProvideURLFactory implements Factory<String> {
  private final NetworkModule module;

  private final Provider<String> urlProvider;

  private final Provider<CloverInfo> cloverInfoProvider;

  public NetworkModule_ProvideURLFactory(
      NetworkModule module,
      Provider<String> urlProvider,
      Provider<CloverInfo> cloverInfoProvider) {
    this.module = module;
    this.urlProvider = urlProvider;
    this.cloverInfoProvider = cloverInfoProvider;
  }

  @Override
  public String get() {
    return provideInstance(module, urlProvider, cloverInfoProvider);
  }

  public static String provideInstance(
      NetworkModule module,
      Provider<String> urlProvider,
      Provider<CloverInfo> cloverInfoProvider) {
    return proxyProvideURL(module, urlProvider.get(), cloverInfoProvider.get());
  }

  public static NetworkModule_ProvideURLFactory create(
      NetworkModule module,
      Provider<String> urlProvider,
      Provider<CloverInfo> cloverInfoProvider) {
    return new NetworkModule_ProvideURLFactory(module, urlProvider, cloverInfoProvider);
  }

  public static String proxyProvideURL(
      NetworkModule instance, String baseURL, CloverInfo cloverInfo) {
    return Preconditions.checkNotNull(
        instance.provideURL(baseURL, cloverInfo),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
