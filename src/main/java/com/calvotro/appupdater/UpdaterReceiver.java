/*
 * Turns system and app broadcasts into wakeful starts of UpdaterService, keeping the original
 * action and data and copying only the extras each action needs. GET_APPS_DONE is handled
 * separately and instead asks UpdaterApplication for a sync.
 */
package com.calvotro.appupdater;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class UpdaterReceiver extends WakefulBroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Uri data = intent.getData();
    // Defaults to 0 when the broadcast has no download id.
    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
    boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
    Log.i("AppUpdater",
        "onReceive called " + "action=" + action + ", data=" +
            (data != null ? data.toString() : null) +
            ", downloadId=" + downloadId + ", replacing=" + replacing);
    // The service receives the broadcast's own action and data, so it can branch on the same
    // action.
    Intent serviceIntent = new Intent(action, data, context, UpdaterService.class);
    boolean triggerSync = false;
    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
      serviceIntent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
      startWakefulService(context, serviceIntent);
    } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
      DownloadInfo.clearVerifyFailedAppsInfo(context);
      startWakefulService(context, serviceIntent);
    } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action) ||
        Intent.ACTION_PACKAGE_ADDED.equals(action)) {
      serviceIntent.putExtra(Intent.EXTRA_REPLACING, replacing);
      startWakefulService(context, serviceIntent);
    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
      if (!replacing) {
        //If replacing is true then there will also be an ACTION_PACKAGE_ADDED.
        //If replacing is false then this callback was for a real removal.
        serviceIntent.putExtra(Intent.EXTRA_REPLACING, replacing);
        startWakefulService(context, serviceIntent);
      }
    } else if ("clover.intent.action.RESET_SERVICE_UPDATE".equals(action)) {
    	Bundle extras = intent.getExtras();
    	// Reboot-reset broadcasts are forwarded only when they carry extras and isOneHourToReboot
    	// accepts them; all others are dropped.
    	if(extras != null && UpdaterService.isOneHourToReboot(intent))
    	{
        	serviceIntent.putExtras(intent.getExtras());    	
        	startWakefulService(context, serviceIntent);
    	}
    } else if ("com.calvotro.sdk.employee.intent.action.ACTIVE_EMPLOYEE_CHANGED".equals(action)) {
      serviceIntent.putExtras(intent.getExtras());
      startWakefulService(context, serviceIntent);
    }
    // This is a separate if, not part of the chain above. A missing doNotTriggerSync extra reads
    // as false, so a sync is requested.
    if ("com.calvotro.intent.action.GET_APPS_DONE".equals(action)) {
      triggerSync = !intent.getBooleanExtra("doNotTriggerSync",
          false);
      if (triggerSync) {
        UpdaterApplication.requestSync(context, true, null);
      }
    }
  }
}
