/*
 * Plain bean for one catalogue entry with no logic of its own; Jackson fills it through the
 * implicit no-argument constructor and the setters.
 */
package com.calvotro.appupdater2.data.repository.cloud.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One app of the cloud catalogue; unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppInfoResponse {
    private String uid;
    private String name;
    private String packageName;
    private String hash;
    private String url;
    private String versionName;
    /**
     * Primitive fields stay 0 (false for cloverApp) when the JSON leaves them out, so a missing
     * versionCode or priority cannot be told apart from an explicit 0.
     */
    private int versionCode;
    private int priority;
    /**
     * Jackson derives the property name "cloverApp" from the isCloverApp and setCloverApp pair.
     */
    private boolean cloverApp;
    /**
     * Null when the JSON has no patchInfo; each entry pairs a source versionCode with the URL of a
     * patch from it.
     */
    private List<PatchInfoResponse> patchInfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isCloverApp() {
        return cloverApp;
    }

    public void setCloverApp(boolean cloverApp) {
        this.cloverApp = cloverApp;
    }

    /**
     * Returns the stored list itself, so changes a caller makes through it show up in this object.
     */
    public List<PatchInfoResponse> getPatchInfo() {
        return patchInfo;
    }

    public void setPatchInfo(List<PatchInfoResponse> patchInfo) {
        this.patchInfo = patchInfo;
    }
}
