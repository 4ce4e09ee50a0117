package com.calvotro.core.di;

import android.content.Context;

import com.calvotro.core.di.module.CloverModule;
import com.calvotro.core.di.module.CloverModule_ProvideActiveEmployeeIdFactory;
import com.calvotro.core.di.module.CloverModule_ProvideBaseURLFactory;
import com.calvotro.core.di.module.CloverModule_ProvideDeviceIdFactory;
import com.calvotro.core.di.module.CloverModule_ProvideMerchantIdFactory;
import com.calvotro.core.di.module.CloverModule_ProvideSerialFactory;
import com.calvotro.core.di.module.CloverModule_ProvideTokenFactory;
import com.calvotro.core.di.module.CloverModule_ProvideUserAgentFactory;
import com.calvotro.core.di.module.SecurityModule;
import com.calvotro.core.di.module.SecurityModule_HostnameVerifierFactory;
import com.calvotro.core.di.module.SecurityModule_ProvideKeyStoreFactory;
import com.calvotro.core.di.module.SecurityModule_ProvideTrustStoreFactory;
import com.calvotro.core.model.CloverInfo;
import com.calvotro.core.model.CloverInfo_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

import javax.annotation.Generated;
import javax.inject.Provider;
import javax.net.ssl.HostnameVerifier;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://google.github.io/dagger"
)
public final class DaggerCloverComponent implements CloverComponent {
  private Provider<Context> contextProvider;

  private CloverModule_ProvideDeviceIdFactory provideDeviceIdProvider;

  private CloverModule_ProvideMerchantIdFactory provideMerchantIdProvider;

  private CloverModule_ProvideSerialFactory provideSerialProvider;

  private CloverModule_ProvideTokenFactory provideTokenProvider;

  private CloverModule_ProvideUserAgentFactory provideUserAgentProvider;

  private CloverModule_ProvideBaseURLFactory provideBaseURLProvider;

  private CloverModule_ProvideActiveEmployeeIdFactory provideActiveEmployeeIdProvider;

  private Provider<CloverInfo> cloverInfoProvider;

  private Provider<KeyStore> provideKeyStoreProvider;

  private Provider<KeyStore> provideTrustStoreProvider;

  private Provider<HostnameVerifier> hostnameVerifierProvider;

  private DaggerCloverComponent(Builder builder) {
    initialize(builder);
  }

  public static CloverComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.contextProvider = InstanceFactory.create(builder.context);
    this.provideDeviceIdProvider =
        CloverModule_ProvideDeviceIdFactory.create(builder.cloverModule, contextProvider);
    this.provideMerchantIdProvider =
        CloverModule_ProvideMerchantIdFactory.create(builder.cloverModule, contextProvider);
    this.provideSerialProvider =
        CloverModule_ProvideSerialFactory.create(builder.cloverModule, contextProvider);
    this.provideTokenProvider =
        CloverModule_ProvideTokenFactory.create(builder.cloverModule, contextProvider);
    this.provideUserAgentProvider =
        CloverModule_ProvideUserAgentFactory.create(builder.cloverModule, contextProvider);
    this.provideBaseURLProvider =
        CloverModule_ProvideBaseURLFactory.create(builder.cloverModule, contextProvider);
    this.provideActiveEmployeeIdProvider =
        CloverModule_ProvideActiveEmployeeIdFactory.create(builder.cloverModule, contextProvider);
    this.cloverInfoProvider =
        DoubleCheck.provider(
            CloverInfo_Factory.create(
                provideDeviceIdProvider,
                provideMerchantIdProvider,
                provideSerialProvider,
                provideTokenProvider,
                provideUserAgentProvider,
                provideBaseURLProvider,
                provideActiveEmployeeIdProvider));
    this.provideKeyStoreProvider =
        DoubleCheck.provider(
            SecurityModule_ProvideKeyStoreFactory.create(
                builder.securityModule, cloverInfoProvider, contextProvider));
    this.provideTrustStoreProvider =
        DoubleCheck.provider(
            SecurityModule_ProvideTrustStoreFactory.create(
                builder.securityModule, contextProvider));
    this.hostnameVerifierProvider =
        DoubleCheck.provider(
            SecurityModule_HostnameVerifierFactory.create(builder.securityModule));
  }

  @Override
  public CloverInfo cloverInfo() {
    return cloverInfoProvider.get();
  }

  @Override
  public KeyStore keyStore() {
    return provideKeyStoreProvider.get();
  }

  @Override
  public KeyStore trustStore() {
    return provideTrustStoreProvider.get();
  }

  @Override
  public HostnameVerifier hostnameVerifier() {
    return hostnameVerifierProvider.get();
  }

  private static final class Builder implements CloverComponent.Builder {
    private CloverModule cloverModule;

    private SecurityModule securityModule;

    private Context context;

    private Builder() {}

    @Override
    public Builder context(Context context) {
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public CloverComponent build() {
      if (cloverModule == null) {
        this.cloverModule = new CloverModule();
      }
      if (securityModule == null) {
        this.securityModule = new SecurityModule();
      }
      if (context == null) {
        throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
      }
      return new DaggerCloverComponent(this);
    }
  }
}
