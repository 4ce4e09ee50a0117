/*
 * Dagger subcomponent that injects one AppUninstallerService; its Factory builds one for each
 * service instance passed in.
 */
package com.calvotro.appupdater2.di.module;

import com.calvotro.appupdater2.services.AppUninstallerService;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ServiceModule_ContributesAppUninstallerService$AppUninstallerServiceSubcomponent extends AndroidInjector<AppUninstallerService> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<AppUninstallerService> {}
}
