/*
 * Sets up process-wide state when the application starts: it initialises the data singleton,
 * builds the dependency graph from that singleton's data component, and injects this object. It
 * then makes sure an updater account and a notification channel exist, and starts listening for
 * newly installed packages. The account found or created here is handed out through
 * getAppUpdaterAccount, and the injected dispatcher is what androidInjector returns. Both hold
 * values only after onCreate has run.
 */
package com.calvotro.appupdater2.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.calvotro.appupdater2.AppUpdaterAccountProvider;
import com.calvotro.appupdater2.data.AppUpdater2;
import com.calvotro.appupdater2.di.AppComponent;
import com.calvotro.appupdater2.di.DaggerAppComponent;
import com.calvotro.appupdater2.receiver.PackageChangeReceiver;
import com.calvotro.common.analytics.ALog;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

public class AppUpdater2Application extends MultiDexApplication implements HasAndroidInjector,
        AppUpdaterAccountProvider {
    private AppComponent mAppComponent;

    private Account account;

    @Inject
    DispatchingAndroidInjector<Object> dispatchingAndroidInjector;

    @Override
    public void onCreate() {
        super.onCreate();

        // This must come before the builder below, which reads AppUpdater2.getInstance().getData()
        // to supply the data component.
        AppUpdater2.init(this);
        mAppComponent = DaggerAppComponent.builder()
                .dataComponent(AppUpdater2.getInstance().getData())
                .context(this)
                .build();

        // Fills dispatchingAndroidInjector; until this runs, androidInjector returns null.
        mAppComponent.inject(this);

        createAppUpdaterAccount();
        createNotificationChannel();

        registerPackageBroadcastReceiver();
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }

    private void createAppUpdaterAccount() {
        AccountManager accountManager =
                (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = accountManager.getAccountsByType("com.calvotro.appupdater.account");
        // The first existing account of this type is reused, so restarts add no duplicates. If
        // none exists, a new one named "App Updater" is added with no password and no user data.
        if (accounts != null && accounts.length > 0) {
            ALog.i(this, "App Updater account found");
            account = accounts[0];
        } else {
            ALog.i(this, "App Updater account not found, creating a new account for App Updater");
            account = new Account("App Updater", "com.calvotro.appupdater.account");
            accountManager.addAccountExplicitly(account, null, null);
        }
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26 on. The id "App Installer" is the same one
        // AppObserver passes to its notification builder, and the lookup skips creation when the
        // channel is already there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager.getNotificationChannel("App Installer") == null) {
                NotificationChannel channel = new NotificationChannel("App Installer", "App Installer",
                        NotificationManager.IMPORTANCE_LOW);

                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void registerPackageBroadcastReceiver() {
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED intents carry a package: data URI, so without this scheme the
        // filter would match none of them.
        packageFilter.addDataScheme("package");
        PackageChangeReceiver packageChangeReceiver = new PackageChangeReceiver();
        registerReceiver(packageChangeReceiver, packageFilter);
    }

    @Override
    public Account getAppUpdaterAccount() {
        return account;
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return dispatchingAndroidInjector;
    }
}
