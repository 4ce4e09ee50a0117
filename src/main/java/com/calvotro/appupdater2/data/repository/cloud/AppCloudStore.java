/*
 * Fetches the app list from AppService and flattens it into one emission per app, turning any
 * failure into an ErrorResponse. It also uploads the device's app list through AppsPoster, which
 * puts a POST task on the TaskQueue. Context, AppService and TaskQueue are field-injected, so both
 * methods need injection done before they are called.
 */
package com.calvotro.appupdater2.data.repository.cloud;

import android.content.Context;

import com.calvotro.appupdater2.data.repository.cloud.model.AppInfoResponse;
import com.calvotro.appupdater2.data.repository.cloud.model.AppsRequest;
import com.calvotro.appupdater2.data.repository.cloud.model.AppsResponse;
import com.calvotro.appupdater2.data.repository.cloud.model.ErrorResponse;
import com.calvotro.appupdater2.data.repository.cloud.service.AppService;
import com.calvotro.common.analytics.ALog;
import com.calvotro.taskqueue.TaskQueue;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.io.IOException;

import javax.inject.Inject;

import retrofit2.HttpException;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class AppCloudStore {

    @Inject
    Context context;
    @Inject
    AppService appService;
    @Inject
    TaskQueue taskQueue;

    /**
     * Emits each app from the response one by one and completes empty when the list is null. Any
     * failure reaches subscribers as an ErrorResponse, with the raw throwable as its cause.
     */
    public Observable<AppInfoResponse> getAppInfo() {
        return appService.getApps(3)
                .flatMap(appsResponse -> {
                    // A missing "apps" array leaves this list null, and that case takes the empty
                    // path below rather than failing.
                    if (appsResponse.getAppInfoResponseList() != null) {
                        ALog.i(AppCloudStore.class, "Fetched %d android apps", appsResponse.getAppInfoResponseList().size());
                        return Observable.fromIterable(appsResponse.getAppInfoResponseList());
                    }
                    ALog.i(AppCloudStore.class, "Fetched no android apps");
                    return Observable.empty();
                }).onErrorResumeNext((Throwable error) -> {
                    ALog.e(AppCloudStore.class, error, "Error fetching android apps");

                    ErrorResponse errorResponse;
                    // Only an HTTP failure has an error body. Its JSON is parsed into
                    // ErrorResponse with a fresh Jackson converter. If reading or parsing that
                    // body throws, the IOException's message goes into a generic "unknown_error"
                    // response instead.
                    if (error instanceof HttpException) {
                        HttpException httpException = (HttpException) error;
                        try {
                            errorResponse = (ErrorResponse) JacksonConverterFactory.create()
                                    .responseBodyConverter(ErrorResponse.class, null, null)
                                    .convert(httpException.response().errorBody());
                        } catch (IOException ioException) {
                            errorResponse = new ErrorResponse("unknown_error", ioException.getMessage());
                        }
                    } else {
                        errorResponse = new ErrorResponse("unknown_error", error.getMessage());
                    }

                    // initCause returns Throwable, so ErrorResponse must be a Throwable subtype,
                    // and Observable.error can emit it directly.
                    return Observable.error(errorResponse.initCause(error));
                });
    }

    public Completable postAppInfo(AppsRequest request) {
        // Nothing runs until subscription, and each subscription builds a new AppsPoster. Every
        // exception from post is logged and swallowed, so this Completable never errors.
        // Exceptions that ALog.isExpectedException accepts are logged at info level, and all
        // others as errors. The returned Completable.complete() is only the callable's value,
        // which fromCallable ignores.
        return Completable.fromCallable(() -> {
            try {
                new AppsPoster(context, taskQueue, request).post();
            } catch (Exception error) {
                if (ALog.isExpectedException(error)) {
                    ALog.i(this, "Error posting device apps: %s", error);
                } else {
                    ALog.e(this, error, "Error posting device apps");
                }
            }
            return Completable.complete();
        });
    }
}
