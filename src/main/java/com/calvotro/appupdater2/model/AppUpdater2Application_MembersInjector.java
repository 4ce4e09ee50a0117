package com.calvotro.appupdater2.model;

import javax.annotation.Generated;

import dagger.android.DispatchingAndroidInjector;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://google.github.io/dagger"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppUpdater2Application_MembersInjector {
  public static void injectDispatchingAndroidInjector(
      AppUpdater2Application instance,
      DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
