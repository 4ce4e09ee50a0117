/*
 * Builds the Retrofit pieces in a chain: a call adapter, an ObjectMapper, a Jackson converter over
 * that mapper, and finally a Retrofit instance. That instance joins the base URL, the HTTP client,
 * the adapter and the converter.
 */
package com.calvotro.core.di.module;

import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Supplies Retrofit over the network module's client: RxJava 2 calls, run synchronously on the
 * subscribing thread, with JSON bodies through Jackson.
 */
public class RetrofitModule {

    public CallAdapter.Factory provideRxJava2AdapterFactory() {
        return RxJava2CallAdapterFactory.create();
    }

    public ObjectMapper provideObjectMapper() {
        // Uses Jackson's default settings; any configuration added to this mapper applies to every
        // body the converter reads or writes.
        return new ObjectMapper();
    }

    public Converter.Factory provideJsonConverterFactory(ObjectMapper objectMapper) {
        return JacksonConverterFactory.create(objectMapper);
    }

    public Retrofit provideRetrofit(String baseURL, OkHttpClient okHttpClient, CallAdapter.Factory callAdapterFactory,
                                    Converter.Factory converterFactory) {
        // Retrofit's baseUrl throws IllegalArgumentException for a URL that can't be parsed or
        // whose path doesn't end in a slash, so a bad base URL fails here rather than on the first
        // call.
        return new Retrofit.Builder()
                .baseUrl(baseURL)
                .client(okHttpClient)
                .addCallAdapterFactory(callAdapterFactory)
                .addConverterFactory(converterFactory)
                .build();
    }
}
