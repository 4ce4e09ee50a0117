/*
 * Declares the two injection entry points, for the application and the sync adapter, and a builder
 * that needs a Context and a DataComponent before build() returns a component.
 */
package com.calvotro.appupdater2.di;

import android.content.Context;

import com.calvotro.appupdater2.data.di.DataComponent;
import com.calvotro.appupdater2.model.AppUpdater2Application;
import com.calvotro.appupdater2.syncadapter.AppSyncAdapter;

public interface AppComponent {
    void inject(AppUpdater2Application application);
    void inject(AppSyncAdapter appSyncAdapter);

    interface Builder {
        Builder context(Context context);
        Builder dataComponent(DataComponent dataComponent);
        AppComponent build();
    }
}
