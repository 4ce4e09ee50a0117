/*
 * Dagger subcomponent that injects one AppInstallerService; its Factory builds one for each
 * service instance passed in.
 */
package com.calvotro.appupdater2.di.module;

import com.calvotro.appupdater2.services.AppInstallerService;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface ServiceModule_ContributesAppInstallerService$AppInstallerServiceSubcomponent extends AndroidInjector<AppInstallerService> {

  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<AppInstallerService> {}
}
