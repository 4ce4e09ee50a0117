/*
 * Jackson model for the app-list response. The "apps" array fills appInfoResponseList and extra
 * fields are skipped. A missing array leaves the list null, which AppCloudStore turns into an
 * empty stream.
 */
package com.calvotro.appupdater2.data.repository.cloud.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppsResponse {
    @JsonProperty("apps")
    private List<AppInfoResponse> appInfoResponseList;

    public List<AppInfoResponse> getAppInfoResponseList() {
        return appInfoResponseList;
    }

    public void setAppInfoResponseList(
            List<AppInfoResponse> appInfoResponseList) {
        this.appInfoResponseList = appInfoResponseList;
    }
}
