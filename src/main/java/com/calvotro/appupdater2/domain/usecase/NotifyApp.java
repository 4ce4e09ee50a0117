/*
 * Sends the custom APP_INSTALL_DONE action to a given package. activateApp first sends it to one
 * matching broadcast receiver, then starts one matching service; each path asks the PackageManager
 * for components handling the action and targets the first whose package equals the given name. A
 * package with neither kind of component, or a null name, gets nothing.
 */
package com.calvotro.appupdater2.domain.usecase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.calvotro.common.analytics.ALog;

import java.util.List;

import javax.inject.Inject;

/**
 * This use case takes care of notifying an App when it has
 * been installed and activated by sending the correct Action within the Intent
 * (custom implementation)
 */
public class NotifyApp
{
    /**
     * Used both for the PackageManager queries and for the outgoing Intent; the target package
     * must declare it for either path to find a component.
     */
    private static final String ACTION_APP_INSTALL_DONE =
            "com.calvotro.intent.action.APP_INSTALL_DONE";

    /**
     * Supplies the PackageManager and is used to send the broadcast and start the service.
     */
    private final Context context;

    @Inject
    public NotifyApp(
            Context context) {
        this.context = context;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Execution
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Broadcasts an Intent to activate an app.
     */
    public void activateApp(String packageName) {

        // Send broadcast to BroadcastReceiver
        activateAppBroadcast(packageName);

        // Send broadcast to Service
        activateAppService(packageName);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implementation
    ///////////////////////////////////////////////////////////////////////////

    private void activateAppService(String packageName) {
        if (packageName != null) {

            final Intent intent = new Intent(ACTION_APP_INSTALL_DONE);

            PackageManager pm = context.getPackageManager();
            // Flags 0 returns services from any package that resolve the action; the loop then
            // narrows to packageName.
            List<ResolveInfo> services = pm.queryIntentServices(intent, 0);

            if (services != null) {
                for (ResolveInfo service : services) {
                    if ((service.serviceInfo != null) && packageName.equals(service.serviceInfo.packageName)) {
                        ALog.i(this, "Activating app service %s, package name: %s, name: %s",
                                packageName,
                                service.serviceInfo.packageName,
                                service.serviceInfo.name);

                        // setClassName makes the Intent explicit so only this service gets it, and
                        // the break means at most one service is started.
                        intent.setClassName(service.serviceInfo.packageName, service.serviceInfo.name);
                        context.startService(intent);
                        break;
                    }
                }
            }
        }
    }

    private void activateAppBroadcast(String packageName) {
        if (packageName != null) {

            final Intent intent = new Intent(ACTION_APP_INSTALL_DONE);

            PackageManager pm = context.getPackageManager();
            // Same lookup as for services, but over receivers, whose component data sits in
            // activityInfo rather than serviceInfo.
            List<ResolveInfo> broadcastReceivers = pm.queryBroadcastReceivers(intent, 0);

            if (broadcastReceivers != null) {
                for (ResolveInfo broadcastReceiver : broadcastReceivers) {
                    if ((broadcastReceiver.activityInfo != null) && packageName.equals(broadcastReceiver.activityInfo.packageName)) {
                        ALog.i(this, "Activating app broadcast %s, package name: %s, name: %s",
                                packageName,
                                broadcastReceiver.activityInfo.packageName,
                                broadcastReceiver.activityInfo.name);

                        // Explicit target so sendBroadcast reaches only this receiver; only the
                        // first matching receiver is used.
                        intent.setClassName(broadcastReceiver.activityInfo.packageName, broadcastReceiver.activityInfo.name);
                        context.sendBroadcast(intent);
                        break;
                    }
                }
            }
        }
    }
}
