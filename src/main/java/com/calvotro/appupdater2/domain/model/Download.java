/*
 * Records a download's application ID, optional download ID and integer status. The application ID
 * is required and checked at construction. The two-argument constructor leaves downloadId null,
 * and equals, hashCode and toString handle a null downloadId as an ordinary value.
 */
package com.calvotro.appupdater2.domain.model;

public final class Download {
    private String applicationId;
    private String downloadId;
    private int status;

    public Download(String applicationId, String downloadId, int status) {
        this.applicationId = requireNonNull(applicationId, "Application ID cannot be null");
        this.downloadId = downloadId;
        this.status = status;
    }

    /**
     * For a download that has no ID yet; downloadId stays null.
     */
    public Download(String applicationId, int status) {
        this.applicationId = requireNonNull(applicationId, "Application ID cannot be null");
        this.status = status;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public int getStatus() {
        return status;
    }

    public String getDownloadId() {
        return downloadId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Download download = (Download) o;

        if (status != download.status) {
            return false;
        }
        if (!applicationId.equals(download.applicationId)) {
            return false;
        }
        // Two null download IDs compare equal; a null ID and a non-null ID never do.
        return downloadId != null ? downloadId.equals(download.downloadId) : download.downloadId == null;

    }

    @Override
    public int hashCode() {
        int result = applicationId.hashCode();
        // A null downloadId adds 0, which matches the null-tolerant comparison in equals.
        result = 31 * result + (downloadId != null ? downloadId.hashCode() : 0);
        result = 31 * result + status;
        return result;
    }

    @Override
    public String toString() {
        return "Download{" +
                "applicationId='" + applicationId + '\'' +
                ", downloadId='" + downloadId + '\'' +
                ", status=" + status +
                '}';
    }

    private static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }
}
