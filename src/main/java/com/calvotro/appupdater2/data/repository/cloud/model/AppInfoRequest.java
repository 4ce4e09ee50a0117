/*
 * Jackson bean for one installed-app entry whose value equality lets a caller skip an entry
 * already in a list: equals compares all five fields, and hasSame relies on it through
 * List.contains.
 */
package com.calvotro.appupdater2.data.repository.cloud.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One installed app in the installed-apps report; unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppInfoRequest {
    /**
     * Compared null-safely in equals, so two entries that both lack an id still match on this
     * field.
     */
    private String id;
    private String name;
    private int versionCode;
    private String versionName;
    private long lastUpdated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    /**
     * True when the list holds an entry with the same id, name, version and last update time.
     */
    public static boolean hasSame(List<AppInfoRequest> apps, AppInfoRequest app) {
        // List.contains calls equals on each element, so an entry that differs only in versionName
        // or lastUpdated is not found; a null list throws NullPointerException.
        return apps.contains(app);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class is compared rather than using instanceof, so an instance of a subclass
        // never equals an AppInfoRequest.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppInfoRequest that = (AppInfoRequest) o;
        return versionCode == that.versionCode && lastUpdated == that.lastUpdated
                && (id != null ? id.equals(that.id) : that.id == null)
                && (name != null ? name.equals(that.name) : that.name == null)
                && (versionName != null ? versionName.equals(that.versionName) : that.versionName == null);
    }

    @Override
    public int hashCode() {
        // Only id and versionCode feed the hash, and entries equal under equals share both, so the
        // hashCode contract holds. For example, a null id with versionCode 5 gives 31 * 0 + 5 = 5.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + versionCode;
        return result;
    }
}
