package com.calvotro.appupdater2.observer;

import javax.annotation.Generated;

import dagger.internal.Factory;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://google.github.io/dagger"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppObserver_Factory implements Factory<AppObserver> {
  @Override
  public AppObserver get() {
    return newInstance();
  }

  public static AppObserver newInstance() {
    return new AppObserver();
  }
}
