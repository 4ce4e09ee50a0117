package com.calvotro.common2;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an activity's setup off the main thread: first the common checks of SetupTasks (access
 * permission, employee, clover and merchant, auth token, APK dependencies, permissions), then the
 * activity's own tasks. The callback gets the status on the main thread unless it was unregistered.
 */
class SetupAsyncTask extends AsyncTask<Void, Void, Integer> {

    interface SetupAsyncTaskCallback {
        void onSetupComplete(int statusCode);
    }

    static class SetupAsyncTaskCreator {
        SetupAsyncTask newTask(CommonActivityApi activity, List<SetupTask> tasks, SetupAsyncTaskCallback callback) {
            List<SetupTask> allTasks = new ArrayList<SetupTask>();
            SetupTasks.addTasks(activity, allTasks);
            allTasks.addAll(tasks);
            SetupAsyncTask task = new SetupAsyncTask(allTasks, callback);
            task.execute();
            return task;
        }
    }

    private final List<SetupTask> tasks;
    private volatile SetupAsyncTaskCallback callback;

    SetupAsyncTask(List<SetupTask> tasks, SetupAsyncTaskCallback callback) {
        this.tasks = tasks;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        for (SetupTask task : tasks) {
            int status = task.execute();
            if (status != SetupTask.STATUS_CONTINUE) {
                return status;
            }
        }
        return SetupTask.STATUS_CONTINUE;
    }

    @Override
    protected void onPostExecute(Integer statusCode) {
        SetupAsyncTaskCallback setupCallback = callback;
        if (setupCallback != null) {
            setupCallback.onSetupComplete(statusCode);
        }
    }

    /**
     * The activity is no longer told about this task.
     */
    void unregisteredListeners() {
        callback = null;
    }
}
