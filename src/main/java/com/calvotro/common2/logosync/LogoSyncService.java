package com.calvotro.common2.logosync;

import android.app.IntentService;
import android.content.Intent;

import com.calvotro.common.analytics.ALog;

/**
 * Runs a logo sync on each start and, when the stored logo changed, broadcasts the subclass's
 * changed action so that the logo's readers reload it.
 */
public abstract class LogoSyncService extends IntentService {

  public LogoSyncService(String name) {
    super(name);
  }

  protected abstract String getLogoChangedAction();

  protected abstract LogoSync newLogoSync();

  @Override
  protected void onHandleIntent(Intent intent) {
    try {
      if (newLogoSync().sync()) {
        sendBroadcast(new Intent(getLogoChangedAction()));
      }
    } catch (Exception e) {
      // Every failure, such as a timed-out bind or a failed fetch, is only logged. The stored logo
      // stays and no broadcast is sent.
      ALog.w(this, e, "logo sync failed");
    }
  }
}
