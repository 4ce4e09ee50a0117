/*
 * Sets the package-private notifyApp field on a given PackageChangeReceiver when dependency
 * injection runs.
 */
package com.calvotro.appupdater2.receiver;

import com.calvotro.appupdater2.domain.usecase.NotifyApp;

public final class PackageChangeReceiver_MembersInjector {
  public PackageChangeReceiver_MembersInjector() {}

  public static void injectNotifyApp(PackageChangeReceiver instance, NotifyApp notifyApp) {
    instance.notifyApp = notifyApp;
  }
}
