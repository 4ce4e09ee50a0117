/*
 * Holds UI state for an install flow that is driven from outside: callers feed RxJava streams into
 * the Consumers returned by observeAppStatus, observeAppInstalls, observeState and observeError,
 * and the screen reads the resulting LiveData. observeAppStatus keeps a list of per-app statuses
 * keyed by id and publishes it together with the index that changed. observeAppInstalls turns an
 * install count into a percentage of that list. observeState sets the three action results and the
 * error flag, and can empty the list. Every LiveData is created lazily by its getter, so the
 * getters for status, progress, count and error must be called before the consumers that write to
 * them.
 */
package com.calvotro.appupdater2.viewmodel;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.calvotro.appupdater2.model.ActionResult;
import com.calvotro.appupdater2.model.AppStatus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainViewModel extends ViewModel {
    /**
     * This is set while mutableAppStatus has no active observer; any status that arrives meanwhile
     * sets refreshAll, which stays set until an observer becomes active again.
     */
    private boolean inActive;
    private boolean refreshAll;
    private List<AppStatus> appStatuses;
    /**
     * The last install count received, kept so that state 5 can recompute progress.
     */
    private int appsInstalled;
    private AppStatusLiveData mutableAppStatus;
    private MutableLiveData<Integer> mutableProgress;
    private MutableLiveData<Integer> mutableAppsCount;
    private MutableLiveData<ActionResult> mutableInstallResult;
    private MutableLiveData<ActionResult> mutableInstallLaterResult;
    private MutableLiveData<ActionResult> mutableInstallInBgResult;
    private MutableLiveData<Boolean> mutableErrorState;

    public LiveData<Pair<List<AppStatus>, Integer>> getAppStatus() {
        if (mutableAppStatus == null) {
            mutableAppStatus = new AppStatusLiveData();
            // The status starts as null rather than as an empty pair, and observeState publishes
            // null again when it empties the list.
            mutableAppStatus.setValue(null);
        }

        return mutableAppStatus;
    }

    public LiveData<Integer> getProgress() {
        if (mutableProgress == null) {
            mutableProgress = new MutableLiveData<>();
            mutableProgress.setValue(0);
        }

        return mutableProgress;
    }

    public LiveData<Integer> getAppsInstallCount() {
        if (mutableAppsCount == null) {
            mutableAppsCount = new MutableLiveData<>();
            mutableAppsCount.setValue(0);
        }

        return mutableAppsCount;
    }

    public LiveData<ActionResult> getInstallNowResult() {
        if (mutableInstallResult == null) {
            mutableInstallResult = new MutableLiveData<>();
            // setInstallNow writes only to a LiveData that already exists, so this initial value
            // is set after creation; results produced before a getter's first call are dropped.
            setInstallNow(new ActionResult(false, true));
        }

        return mutableInstallResult;
    }

    public LiveData<ActionResult> getInstallLaterResult() {
        if (mutableInstallLaterResult == null) {
            mutableInstallLaterResult = new MutableLiveData<>();
            setInstallLater(new ActionResult(false, true));
        }

        return mutableInstallLaterResult;
    }

    public LiveData<ActionResult> getInstallInBgResult() {
        if (mutableInstallInBgResult == null) {
            mutableInstallInBgResult = new MutableLiveData<>();
            // Unlike the other two action results, this one starts with both flags false.
            setInstallInBackground(new ActionResult(false, false));
        }

        return mutableInstallInBgResult;
    }

    public LiveData<Boolean> isError(){
        if (mutableErrorState == null) {
            mutableErrorState = new MutableLiveData<>();
        }

        return mutableErrorState;
    }

    /**
     * Only 1 and 2 are handled; any other value leaves all three results unchanged.
     */
    public void setAction(int nextAction) {
        switch (nextAction) {
            case 2:
                setInstallInBackground(new ActionResult(false, false));
                setInstallLater(new ActionResult(false, false));
                setInstallNow(new ActionResult(false, false));
                break;
            case 1:
                setInstallInBackground(new ActionResult(true, true));
                setInstallLater(new ActionResult(false, false));
                setInstallNow(new ActionResult(false, false));

                break;
        }
    }

    public Consumer<AppStatus> observeAppStatus() {
        return appStatus -> {
            if (appStatuses == null) {
                appStatuses = new ArrayList<>();
            }

            // if user left the activity, we have to refresh all the items.
            if (inActive) {
                refreshAll = true;
            }

            // This stays -1 for a new id; otherwise it is the index published for the update or
            // removal.
            int statusIndex = -1;

            for (int i = 0, size = appStatuses.size(); i < size; i++) {
                AppStatus existingStatus = appStatuses.get(i);

                if (existingStatus.getId().equals(appStatus.getId())) {
                    statusIndex = i;
                    break;
                }
            }

            // Example: with the list [A, B], a status 0 for B removes it and publishes ([A], 1); a
            // status for a new C then appends it and publishes ([A, C], -1).
            if (statusIndex >= 0) {
                // if the item is set as done, remove it from the list
                if (appStatus.getStatus() == 0) {
                    appStatuses.remove(statusIndex);
                } else {
                    // update the status
                    appStatuses.set(statusIndex, appStatus);
                }
            } else {
                // a new item is reported with index -1
                appStatuses.add(appStatus);
            }

            // The same ArrayList instance is published each time, so observers also see later
            // edits to it. An index of -1 means either a new item or that all items must be
            // refreshed.
            mutableAppStatus.setValue(new Pair<>(appStatuses, refreshAll ? -1 : statusIndex));
        };
    }

    public Consumer<Integer> observeAppInstalls() {
        return installCommands -> {
            appsInstalled = installCommands;

            if (appStatuses != null) {
                // Percent of listed apps installed; e.g. 3 installs of 4 apps gives 3 * 100 / 4 =
                // 75.
                mutableProgress.setValue(installCommands > 0 && !appStatuses.isEmpty() ? installCommands * 100 / appStatuses.size() : 0);
            } else {
                mutableProgress.setValue(0);
            }

            mutableAppsCount.setValue(appsInstalled);
        };
    }

    public Consumer<Integer> observeState() {
        return state -> {
            // Each case sets all three action results together; values outside 0 to 5 change
            // nothing.
            switch (state) {
                case 1:
                    setInstallNow(new ActionResult(true, true));
                    setInstallLater(new ActionResult(true, true));
                    setInstallInBackground(new ActionResult(false, false));
                    break;
                case 2:
                    setInstallNow(new ActionResult(false, false));
                    setInstallLater(new ActionResult(false, false));
                    setInstallInBackground(new ActionResult(true, true));
                    break;
                case 3:
                    setInstallNow(new ActionResult(false, false));
                    setInstallLater(new ActionResult(false, false));
                    setInstallInBackground(new ActionResult(false, true));
                    break;
                case 5:
                    mutableErrorState.setValue(true);

                    // With no installs reported (or no apps listed) progress shows 100; appStatuses
                    // must be non-null when appsInstalled is positive.
                    mutableProgress.setValue(appsInstalled > 0 && !appStatuses.isEmpty() ? appsInstalled * 100 / appStatuses.size() : 100);
                    setInstallNow(new ActionResult(false, false));
                    setInstallLater(new ActionResult(false, false));
                    setInstallInBackground(new ActionResult(false, true));
                    break;
                // Cases 0 and 4 restore the action results to their initial values, clear the
                // error flag, empty the list and publish a null status.
                case 0:
                case 4:
                    setInstallNow(new ActionResult(false, true));
                    setInstallLater(new ActionResult(false, true));
                    setInstallInBackground(new ActionResult(false, false));
                    mutableErrorState.setValue(false);
                    if (appStatuses != null){
                        appStatuses.clear();
                    }

                    mutableAppStatus.setValue(null);
                    break;
            }
        };
    }

    /**
     * Passing this handler to subscribe gives the stream an error handler, so RxJava does not
     * report its errors as unhandled.
     */
    public Consumer<Throwable> observeError() {
        // errors are ignored
        return error -> {
        };
    }

    /**
     * Each of these three helpers skips the write when its getter has not yet created the
     * LiveData.
     */
    private void setInstallNow(ActionResult actionResult) {
        if (mutableInstallResult != null) {
            mutableInstallResult.setValue(actionResult);
        }
    }

    private void setInstallLater(ActionResult actionResult) {
        if (mutableInstallLaterResult != null) {
            mutableInstallLaterResult.setValue(actionResult);
        }
    }

    private void setInstallInBackground(ActionResult actionResult) {
        if (mutableInstallInBgResult != null) {
            mutableInstallInBgResult.setValue(actionResult);
        }
    }

    /**
     * Tracks whether any observer is active, so that observeAppStatus can mark a full refresh for
     * statuses that arrive while nothing is observing.
     */
    private class AppStatusLiveData extends MutableLiveData<Pair<List<AppStatus>, Integer>> {
        @Override
        protected void onActive() {
            super.onActive();

            // Becoming active again clears refreshAll, so the next status publishes its real
            // index. A value set while inactive, carrying -1, is what the returning observer
            // receives first.
            inActive = false;
            refreshAll = false;
        }

        @Override
        protected void onInactive() {
            super.onInactive();

            inActive = true;
        }
    }
}
