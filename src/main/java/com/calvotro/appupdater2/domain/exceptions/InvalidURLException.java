/*
 * Checked exception that pairs a reason message with an optional application ID, which stays null
 * when only a reason is given.
 */
package com.calvotro.appupdater2.domain.exceptions;

public class InvalidURLException extends Exception {

    private String applicationId;

    public InvalidURLException(String applicationId, String reason) {
        super(reason);
        this.applicationId = applicationId;
    }

    public InvalidURLException(String reason) {
        super(reason);
    }

    public String getApplicationId() {
        return applicationId;
    }
}
