/*
 * Jackson-mapped body holding the device's build details and installed apps. AppsPoster serializes
 * it both as the POST payload and as its saved copy in preferences. Unknown JSON fields are
 * ignored when the saved copy is read back, and the app list goes under the key "apps".
 */
package com.calvotro.appupdater2.data.repository.cloud.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppsRequest {

    private String buildDisplay;

    private long buildTime;

    private String buildModel;

    private String buildSerial;

    private int buildNumber;

    /**
     * Of all fields, only this list is compared by AppsPoster.equal, so a change to the build
     * fields alone does not lead to a new post.
     */
    @JsonProperty("apps")
    private List<AppInfoRequest> appList;

    public String getBuildDisplay() {
        return buildDisplay;
    }

    public void setBuildDisplay(String buildDisplay) {
        this.buildDisplay = buildDisplay;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public String getBuildModel() {
        return buildModel;
    }

    public void setBuildModel(String buildModel) {
        this.buildModel = buildModel;
    }

    public String getBuildSerial() {
        return buildSerial;
    }

    public void setBuildSerial(String buildSerial) {
        this.buildSerial = buildSerial;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(int buildNumber) {
        this.buildNumber = buildNumber;
    }

    public List<AppInfoRequest> getAppList() {
        return appList;
    }

    public void setAppList(List<AppInfoRequest> appList) {
        this.appList = appList;
    }

}
