/*
 * Checked exception carrying a reason message and, only when the two-argument constructor is used,
 * an application ID; otherwise getApplicationId returns null.
 */
package com.calvotro.appupdater2.domain.exceptions;

public class InvalidAppException extends Exception {

    private String applicationId;

    public InvalidAppException(String applicationId, String reason) {
        super(reason);
        this.applicationId = applicationId;
    }

    public InvalidAppException(String reason) {
        super(reason);
    }

    public String getApplicationId() {
        return applicationId;
    }
}
