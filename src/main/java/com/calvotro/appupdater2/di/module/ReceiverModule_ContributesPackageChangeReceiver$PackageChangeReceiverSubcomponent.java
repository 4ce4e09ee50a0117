/*
 * Declares a Dagger subcomponent that injects PackageChangeReceiver instances, with a nested
 * factory that builds an injector for each receiver instance.
 */
package com.calvotro.appupdater2.di.module;

import com.calvotro.appupdater2.receiver.PackageChangeReceiver;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ReceiverModule_ContributesPackageChangeReceiver$PackageChangeReceiverSubcomponent extends AndroidInjector<PackageChangeReceiver> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<PackageChangeReceiver> {}
}
