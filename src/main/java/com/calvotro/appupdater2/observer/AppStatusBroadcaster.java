/*
 * Mirrors app status changes as broadcast intents, so that other components can follow the
 * download, install and uninstall progress of each package. The Consumer returned by
 * observeAppStatus maps eight status values onto five actions, each carrying the status's id as
 * the package extra. Completion actions add a status extra whose value differs between the two
 * outcomes, and any other status sends nothing.
 */
package com.calvotro.appupdater2.observer;

import android.content.Context;
import android.content.Intent;

import com.calvotro.appupdater2.model.AppStatus;

import javax.inject.Inject;

import io.reactivex.functions.Consumer;

public class AppStatusBroadcaster {
    @Inject
    Context context;

    @Inject
    public AppStatusBroadcaster() {
    }

    public Consumer<AppStatus> observeAppStatus() {
        return appStatus -> {
            switch (appStatus.getStatus()) {
                case 4: {
                    Intent intent = new Intent("clover.intent.action.DOWNLOAD_COMPLETE");
                    intent.putExtra("clover.intent.extra.PACKAGE", appStatus.getId());
                    // A download success sends status 8 with DOWNLOAD_COMPLETE, a failure (case 5)
                    // status 16, as DownloadManager's STATUS_SUCCESSFUL and STATUS_FAILED.
                    intent.putExtra("clover.intent.extra.STATUS", 8);
                    context.sendBroadcast(intent);
                    break;
                }
                case 5: {
                    Intent intent = new Intent("clover.intent.action.DOWNLOAD_COMPLETE");
                    intent.putExtra("clover.intent.extra.PACKAGE", appStatus.getId());
                    intent.putExtra("clover.intent.extra.STATUS", 16);
                    context.sendBroadcast(intent);
                    break;
                }
                // AppObserver reacts to status 9 too, posting its installing notification; the two
                // observers act independently of each other.
                case 9: {
                    Intent intent = new Intent("clover.intent.action.INSTALL_STARTED");
                    intent.putExtra("clover.intent.extra.PACKAGE", appStatus.getId());
                    context.sendBroadcast(intent);
                    break;
                }
                // The install outcome is split across two statuses: 10 sends STATUS 1, while 11,
                // which AppObserver reports as an install error, sends STATUS 0.
                case 10: {
                    Intent intent = new Intent("clover.intent.action.INSTALL_COMPLETE");
                    intent.putExtra("clover.intent.extra.PACKAGE", appStatus.getId());
                    intent.putExtra("clover.intent.extra.STATUS", 1);
                    context.sendBroadcast(intent);
                    break;
                }
                case 11: {
                    Intent intent = new Intent("clover.intent.action.INSTALL_COMPLETE");
                    intent.putExtra("clover.intent.extra.PACKAGE", appStatus.getId());
                    intent.putExtra("clover.intent.extra.STATUS", 0);
                    context.sendBroadcast(intent);
                    break;
                }
                case 12: {
                    Intent intent = new Intent("clover.intent.action.UNINSTALL_STARTED");
                    intent.putExtra("clover.intent.extra.PACKAGE", appStatus.getId());
                    context.sendBroadcast(intent);
                    break;
                }
                // Uninstall follows the same pattern as install: 13 sends STATUS 1 and 14 sends
                // STATUS 0. The started actions carry no status extra.
                case 13: {
                    Intent intent = new Intent("clover.intent.action.UNINSTALL_COMPLETE");
                    intent.putExtra("clover.intent.extra.PACKAGE", appStatus.getId());
                    intent.putExtra("clover.intent.extra.STATUS", 1);
                    context.sendBroadcast(intent);
                    break;
                }
                case 14: {
                    Intent intent = new Intent("clover.intent.action.UNINSTALL_COMPLETE");
                    intent.putExtra("clover.intent.extra.PACKAGE", appStatus.getId());
                    intent.putExtra("clover.intent.extra.STATUS", 0);
                    context.sendBroadcast(intent);
                    break;
                }
            }
        };

    }
}
