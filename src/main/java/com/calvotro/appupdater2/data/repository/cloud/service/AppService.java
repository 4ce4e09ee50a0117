/*
 * Declares a Retrofit GET request for the app list, sending serial as the patch query parameter
 * and emitting the parsed AppsResponse through an Observable.
 */
package com.calvotro.appupdater2.data.repository.cloud.service;

import com.calvotro.appupdater2.data.repository.cloud.model.AppsResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AppService {

    @GET("/v2/internal/android_apps")
    Observable<AppsResponse> getApps(@Query("patch") Integer serial);
}
