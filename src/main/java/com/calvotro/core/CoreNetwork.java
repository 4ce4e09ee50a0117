package com.calvotro.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.calvotro.core.di.DaggerNetworkComponent;
import com.calvotro.core.di.NetworkComponent;

import okhttp3.OkHttpClient;

/**
 * Provides {@link OkHttpClient} for network communications of the payload objects.
 */
public class CoreNetwork {
    private final Context context;
    private volatile NetworkComponent networkComponent;
    private static CoreNetwork sCoreNetwork;

    /**
     * Model and build ID are URI-encoded so spaces or slashes in them cannot break the user
     * agent's slash-separated format.
     */
    private final static String USER_AGENT = "clover/A/" + Uri.encode(Build.MODEL) + "/" + Uri.encode(Build.ID);

    private CoreNetwork(Context context) {
        // Only the application context is kept, so an activity passed in is not held by the
        // singleton.
        this.context = context.getApplicationContext();
        this.networkComponent = createNetworkComponent(context);
    }

    /**
     * Synchronized so concurrent first calls build one instance; later calls ignore their context
     * argument and return the first instance.
     */
    public static synchronized CoreNetwork getInstance(Context context) {
        if (sCoreNetwork == null) {
            sCoreNetwork = new CoreNetwork(context);
        }
        return sCoreNetwork;
    }

    /**
     * The component is built once per instance, so okHttpClient and baseURL always come from the
     * same component.
     */
    private static NetworkComponent createNetworkComponent(Context context) {
        return DaggerNetworkComponent.builder()
                .context(context.getApplicationContext())
                .build();
    }

    /**
     * Returns the OkHttpClient to make your network calls.
     *
     * @return OkHttpClient
     **/
    public OkHttpClient okHttpClient() {
        return networkComponent.okHttpClient();
    }

    /**
     * Returns the base url for your communication.
     *
     * @return String the base url
     */
    public String baseURL() {
        return networkComponent.baseURL();
    }

}
