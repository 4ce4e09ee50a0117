package com.calvotro.appupdater2.domain.exceptions;

import com.calvotro.appupdater2.domain.model.Download;

/**
 * Exception that will be thrown if the download fails
 */
public class DownloadFailedException extends Exception {

    /**
     * Message holds the package and numeric status; download must not be null or building the
     * message throws.
     */
    public DownloadFailedException(Download download) {
        super("App download failed for package: " + download.getApplicationId() + ", download status: " + download.getStatus());
    }
}
