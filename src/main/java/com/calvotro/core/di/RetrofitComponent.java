/*
 * Contract for a component that yields a Retrofit; its Builder takes the Context that build()
 * requires.
 */
package com.calvotro.core.di;

import android.content.Context;

import retrofit2.Retrofit;

public interface RetrofitComponent {

    Retrofit retroFit();

    interface Builder {
        RetrofitComponent build();

        RetrofitComponent.Builder context(Context context);
    }
}
