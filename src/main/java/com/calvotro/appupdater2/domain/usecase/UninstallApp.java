/*
 * Removes an installed app through PackageRepository; when the removal Result has status 4, the
 * stored app info for that Result's id is deleted. Any error after validation becomes a Result
 * with status 5.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.exceptions.InvalidAppException;
import com.calvotro.appupdater2.domain.model.Result;
import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;
import com.calvotro.common.analytics.ALog;

import io.reactivex.Observable;

import javax.inject.Inject;

public final class UninstallApp
{
    @Inject PackageRepository packageRepository;
    @Inject AppRepository appRepository;

    @Inject
    UninstallApp() {
    }

    ///////////////////////////////////////////////////////////////////////////
    // Execution
    ///////////////////////////////////////////////////////////////////////////
    public Observable<Result> getObservable(final String applicationId) {
        // Logged before validation, so null or empty ids are logged too.
        ALog.i(this, "Uninstalling app: %s", applicationId);

        // An invalid id yields an error Observable, not a status 5 Result, because the error
        // mapping is attached only to the remove chain.
        if (applicationId == null || applicationId.isEmpty()) {
            return Observable.error(new InvalidAppException(applicationId, "Application ID is not valid"));

        }

        return packageRepository.remove(applicationId)
                .doOnNext(result -> {
                    if (result.getStatus() == 4) {

                        appRepository.deleteAppInfo(result.getId());
                    }
                })
                .onErrorReturnItem(new Result(applicationId, 5));
    }
}
