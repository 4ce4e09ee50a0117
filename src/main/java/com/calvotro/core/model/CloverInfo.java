/*
 * Supplies device, merchant, auth, user-agent and URL strings by asking the injected providers on
 * first use and caching the results. The employee id is fetched on every call. A getter consults
 * its provider only while its cached value is null, so a provider that returned null is asked
 * again next time. A setter replaces the cached value, and setting null makes the next get query
 * the provider again.
 */
package com.calvotro.core.model;

import javax.inject.Provider;

public class CloverInfo {

    /**
     * Assigned by CloverInfo_MembersInjector. Every getter except getEmployeeId tolerates a null
     * provider and then returns only what a setter stored.
     */
    Provider<String> deviceIdProvider;
    Provider<String> merchantIdProvider;
    Provider<String> deviceSerialProvider;
    Provider<String> authTokenProvider;
    Provider<String> userAgentProvider;
    Provider<String> urlProvider;
    Provider<String> employeeIdProvider;

    private String deviceId;
    private String merchantId;
    private String authToken;
    private String deviceSerial;
    private String userAgent;
    private String url;

    public String getDeviceId() {
        if (deviceId == null && deviceIdProvider != null) {
            setDeviceId(deviceIdProvider.get());
        }
        return deviceId;
    }

    public String getMerchantId() {
        if (merchantId == null && merchantIdProvider != null) {
            setMerchantId(merchantIdProvider.get());
        }

        return merchantId;
    }

    public String getAuthToken() {
        if (authToken == null && authTokenProvider != null) {
            setAuthToken(authTokenProvider.get());
        }
        return authToken;
    }

    public String getDeviceSerial() {
        if (deviceSerial == null && deviceSerialProvider != null) {
            setDeviceSerial(deviceSerialProvider.get());
        }
        return deviceSerial;
    }

    public String getUserAgent() {
        if (userAgent == null && userAgentProvider != null) {
            setUserAgent(userAgentProvider.get());
        }
        return userAgent;
    }

    public String getUrl() {
        if (url == null && urlProvider != null) {
            setUrl(urlProvider.get());
        }
        return url;
    }

    /**
     * Not cached and not null-checked, so employeeIdProvider must be injected before this is
     * called, and each call may return a different employee.
     */
    public String getEmployeeId() {
        return employeeIdProvider.get();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
