/*
 * Declares an installer that can install apps now or later and exposes the install count, state
 * and app statuses as RxJava Observables.
 */
package com.calvotro.appupdater2.services;

import com.calvotro.appupdater2.model.AppStatus;

import io.reactivex.Observable;

public interface AppInstaller {

  void installAppsLater();

  void installAppsNow();

  Observable<Integer> getAppInstallCount();

  Observable<Integer> getState();

  Observable<AppStatus> getAppStatues();

  /**
   * Maps an integer state to a label, for example 2 to UPDATING; null gives "null" and any
   * unlisted code gives UNKNOWN.
   */
  static String toStringState(Integer state) {
    if (state == null) {
      return "null";
    }
    switch (state) {
      case 2:
        return "UPDATING";
      case 0:
        return "READY";
      case 3:
        return "UPDATED";
      case 4:
        return "NOT_UPDATED";
      case 1:
        return "UPDATE_AVAILABLE";
      case 5:
        return "UPDATE_ERROR";
      default:
        return "UNKNOWN";
    }
  }
}
