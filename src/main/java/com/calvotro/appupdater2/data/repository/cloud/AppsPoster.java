/*
 * Queues the request as a POST task and saves the JSON it sent in private SharedPreferences named
 * after this class, so a later call with the same app set is skipped. post reads the saved copy
 * with load, compares it using equal, inserts the task, then calls store. The task is only placed
 * on the TaskQueue here, and is sent from there.
 */
package com.calvotro.appupdater2.data.repository.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calvotro.appupdater2.data.repository.cloud.model.AppInfoRequest;
import com.calvotro.appupdater2.data.repository.cloud.model.AppsRequest;
import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.Json;
import com.calvotro.taskqueue.Method;
import com.calvotro.taskqueue.Task;
import com.calvotro.taskqueue.TaskQueue;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;

/**
 * Sends a POST to the cloud for the device's apps, unless they're the same as the last sent set.
 */
public class AppsPoster {

    private final Context context;
    private final TaskQueue taskQueue;
    private final AppsRequest request;
    private final SharedPreferences prefs;

    public AppsPoster(Context context, TaskQueue taskQueue, AppsRequest request) {
        // Only the application context is kept, and the prefs are opened from it whatever context
        // was passed in.
        this.context = context.getApplicationContext();
        this.taskQueue = taskQueue;
        this.request = request;
        prefs = this.context.getSharedPreferences(AppsPoster.class.getName(), Context.MODE_PRIVATE);
    }

    /**
     * @return true if posted to the cloud, false otherwise
     */
    public boolean post() throws JsonProcessingException {
        // A null request, a null list or an empty list returns false before prefs are read, so an
        // empty list never replaces the saved copy.
        if (request == null || request.getAppList() == null || request.getAppList().isEmpty()) {
            return false;
        }
        AppsRequest stored = load();
        // stored is null on the first run, or after load cleared unreadable prefs, and either case
        // forces a post.
        if (stored != null && equal(stored)) {
            ALog.i(this, "equal, NOT posting");
            return false;
        } else {
            ALog.i(this, "NOT equal, posting %d apps", request.getAppList().size());
        }

        // If writeValueAsString throws, the exception leaves post before anything is queued or
        // stored. store runs only after insert returns.
        Task task = new Task.Builder()
                .method(Method.POST)
                .uri("/v2/internal/android_apps")
                .postData(Json.mapper.writeValueAsString(request))
                .build();
        taskQueue.insert(task);

        store();
        return true;
    }

    /**
     * Compares the app lists only, so build fields never affect the result. Sizes must match, and
     * each app must pass hasSame against the other list, checked in both directions, so the order
     * of the lists doesn't matter.
     */
    private boolean equal(AppsRequest other) {
        if (request == other) {
            return true;
        }

        if (request == null || other == null) {
            return false;
        }

        if (request.getAppList() == other.getAppList()) {
            return true;
        }

        if (request.getAppList() == null || other.getAppList() == null) {
            return false;
        }

        if (request.getAppList().size() != other.getAppList().size()) {
            return false;
        }

        for (AppInfoRequest app : request.getAppList()) {
            if (!AppInfoRequest.hasSame(other.getAppList(), app)) {
                return false;
            }
        }
        for (AppInfoRequest app : other.getAppList()) {
            if (!AppInfoRequest.hasSame(request.getAppList(), app)) {
                return false;
            }
        }
        return true;
    }

    void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * Returns null when nothing is saved. Unparsable JSON is logged and the whole prefs file is
     * cleared, so the next post behaves like the first run.
     */
    AppsRequest load() {
        String json = prefs.getString("apps_request", null);
        AppsRequest stored = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                stored = Json.mapper.readValue(json, AppsRequest.class);
            } catch (IOException e) {
                ALog.e(this, e, "Failed to parse stored JSON");
                clear();
            }
        }
        return stored;
    }

    void store() throws JsonProcessingException {
        // apply writes asynchronously. The saved string is the same serialized form that was
        // posted.
        prefs.edit().putString("apps_request", Json.mapper.writeValueAsString(request)).apply();
    }
}
