/*
 * Holds one application's identity, version and processing state as a mutable value object. All
 * three constructors end up in the six-argument one, which rejects a null name, application ID or
 * version name with a NullPointerException carrying a descriptive message. Equality and hashing
 * cover every field, so two instances that differ only in status or lastUpdated are unequal.
 */
package com.calvotro.appupdater2.domain.model;

import java.util.Locale;

public final class App {
    private String name;
    private String applicationId;
    private int versionCode;
    private String versionName;
    private int type;
    private int status;
    private int priority;
    private long lastUpdated;

    public App(String applicationId, String name, int type, int versionCode, String versionName, int priority) {
        this.name = requireNonNull(name, "Name cannot be null");
        this.type = type;
        this.applicationId = requireNonNull(applicationId, "Application ID cannot be null");
        this.versionCode = versionCode;
        // The message is formatted before the null check, so the formatting runs on every
        // construction, not only when versionName is null.
        this.versionName = requireNonNull(versionName, String.format(Locale.US, "Version Name cannot be null. AppId: %s, App name: %s", applicationId, name));
        this.priority = priority;
    }

    /**
     * Fills in version code 0 and version name "N/A" for an app known only by ID, name, type and
     * priority.
     */
    public App(String applicationId, String name, int type, int priority) {
        this(applicationId, name, type, 0, "N/A", priority);
    }

    /**
     * Delegates with name "N/A", type 100 and priority 0, then sets lastUpdated, which the
     * six-argument constructor leaves at 0.
     */
    public App(String applicationId, int versionCode, String versionName, long lastUpdated) {
        this(applicationId, "N/A", 100, versionCode, versionName, 0);
        this.lastUpdated = lastUpdated;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * No constructor sets status, so it starts at 0; changing it also changes the results of
     * equals and hashCode.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int getPriority() {
        return priority;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        App app = (App) o;

        if (type != app.type) {
            return false;
        }
        if (versionCode != app.versionCode) {
            return false;
        }
        if (status != app.status) {
            return false;
        }
        if (priority != app.priority) {
            return false;
        }
        if (lastUpdated != app.lastUpdated) {
            return false;
        }
        if (!name.equals(app.name)) {
            return false;
        }
        if (!applicationId.equals(app.applicationId)) {
            return false;
        }
        return versionName.equals(app.versionName);

    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + type;
        result = 31 * result + applicationId.hashCode();
        result = 31 * result + versionCode;
        result = 31 * result + versionName.hashCode();
        result = 31 * result + status;
        result = 31 * result + priority;
        // Folds the 64-bit timestamp into an int by XOR-ing its high half into its low half; for
        // example, 1L<<32 becomes 0x100000001, which casts to 1.
        result = 31 * result + (int) (lastUpdated ^ (lastUpdated >>> 32));
        return result;
    }

    /**
     * Returns its argument unchanged, so a field can be checked and assigned in one expression.
     */
    private static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
