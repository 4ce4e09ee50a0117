/*
 * Checked exception whose message is built from a format pattern and arguments. The one-argument
 * constructor keeps the text as given and leaves downloadId null.
 */
package com.calvotro.appupdater2.domain.exceptions;

public class InvalidDownloadException extends Exception {
    private String downloadId;

    public InvalidDownloadException(String downloadId, String reason, Object... args) {
        super(String.format(reason, args));
        this.downloadId = downloadId;
    }

    public InvalidDownloadException(String reason) {
        super(reason);
    }

    public String getDownloadId() {
        return downloadId;
    }
}
