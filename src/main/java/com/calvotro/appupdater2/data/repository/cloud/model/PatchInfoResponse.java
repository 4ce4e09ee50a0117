/*
 * Jackson bean pairing a source versionCode with the URL of its patch, filled through the setters.
 */
package com.calvotro.appupdater2.data.repository.cloud.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A patch from an installed version (versionCode) to the catalogue's version.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PatchInfoResponse {
    /**
     * Stays 0 when the JSON omits it.
     */
    private int versionCode;
    private String patchUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }
}
