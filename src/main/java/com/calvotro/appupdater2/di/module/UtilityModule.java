/*
 * Dagger module that swaps an injected Context for its application context and gets
 * NotificationManager and PowerManager from a Context via getSystemService, casting the returned
 * objects.
 */
package com.calvotro.appupdater2.di.module;

import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;

import dagger.Module;
import dagger.Provides;

@Module
public class UtilityModule {
    @Provides
    public Context provideContext(Context context) {
        return context.getApplicationContext();
    }

    @Provides
    public NotificationManager provideNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Provides
    public PowerManager providePowerManager(Context context) {
        return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }
}
