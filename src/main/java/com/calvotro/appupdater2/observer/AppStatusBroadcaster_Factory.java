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
public final class AppStatusBroadcaster_Factory implements Factory<AppStatusBroadcaster> {
  @Override
  public AppStatusBroadcaster get() {
    return newInstance();
  }

  public static AppStatusBroadcaster newInstance() {
    return new AppStatusBroadcaster();
  }
}
