package com.calvotro.appupdater2.observer;

import android.content.Context;

import javax.annotation.Generated;

@Generated(
    value = "dagger.internal.codegen.ComponentProcessor",
    comments = "https://google.github.io/dagger"
)
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppStatusBroadcaster_MembersInjector {
  public static void injectContext(AppStatusBroadcaster instance, Context context) {
    instance.context = context;
  }
}
