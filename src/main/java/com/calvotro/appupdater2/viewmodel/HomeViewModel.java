/*
 * Exposes AppUtility's installed-app streams to the UI as LiveData, one per checked app. Each
 * getter creates its LiveData on the first call and subscribes once, adding the subscription to a
 * CompositeDisposable. onCleared empties that container, which disposes the subscriptions, so the
 * shared broadcast stream loses its subscribers and unregisters its receiver.
 */
package com.calvotro.appupdater2.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.calvotro.appupdater2.model.ActionResult;
import com.calvotro.appupdater2.utils.AppUtility;

import io.reactivex.disposables.CompositeDisposable;

public class HomeViewModel extends AndroidViewModel {
    private AppUtility appUtility;
    private CompositeDisposable compositeDisposable;
    private MutableLiveData<ActionResult> mutableHelResult;
    private MutableLiveData<ActionResult> mutableAppMarketResult;
    private MutableLiveData<Boolean> mutableLauncherResult;
    private MutableLiveData<ActionResult> mutableSystemUpdaterResult;

    public HomeViewModel(Application application) {
        super(application);
        appUtility = new AppUtility(getApplication());
        compositeDisposable = new CompositeDisposable();
    }

    public LiveData<ActionResult> getHelpResult() {
        if (mutableHelResult == null) {
            mutableHelResult = new MutableLiveData<>();

            // No scheduler is applied, so the first value is computed and set inside this call,
            // and later values are set on the thread that delivers the broadcast. Both must be the
            // main thread for setValue. The second ActionResult flag is always true here.
            compositeDisposable.add(appUtility.getHelpAppInstalled().subscribe(status -> mutableHelResult.setValue(new ActionResult(status, true))));
        }

        return mutableHelResult;
    }

    public LiveData<ActionResult> getAppMarketResult() {
        if (mutableAppMarketResult == null) {
            mutableAppMarketResult = new MutableLiveData<>();

            compositeDisposable.add(appUtility.getAppMarketInstalled().subscribe(status -> mutableAppMarketResult.setValue(new ActionResult(status, true))));
        }

        return mutableAppMarketResult;
    }

    public LiveData<Boolean> getLauncherResult() {
        if (mutableLauncherResult == null) {
            mutableLauncherResult = new MutableLiveData<>();

            // The launcher answer is passed on as a plain Boolean, not wrapped in an ActionResult.
            compositeDisposable.add(appUtility.getLauncherAppInstalled().subscribe(mutableLauncherResult::setValue));
        }

        return mutableLauncherResult;
    }

    public LiveData<ActionResult> getSystemUpdaterResult() {
        if (mutableSystemUpdaterResult == null) {
            mutableSystemUpdaterResult = new MutableLiveData<>();

            compositeDisposable.add(appUtility.getSystemAppInstalled().subscribe(status -> mutableSystemUpdaterResult.setValue(new ActionResult(status, true))));
        }

        return mutableSystemUpdaterResult;
    }

    @Override
    protected void onCleared() {
        // clear disposes every subscription but leaves the container usable.
        compositeDisposable.clear();
        appUtility = null;
    }
}
