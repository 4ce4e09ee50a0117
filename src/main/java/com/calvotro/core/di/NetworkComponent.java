/*
 * Component contract exposing a base URL and an OkHttpClient, obtained through a Builder that
 * takes a Context.
 */
package com.calvotro.core.di;

import android.content.Context;

import okhttp3.OkHttpClient;

public interface NetworkComponent {

    String baseURL();

    OkHttpClient okHttpClient();

    interface Builder {
        NetworkComponent build();

        NetworkComponent.Builder context(Context context);
    }
}
