package com.calvotro.appupdater2.model;

/**
 * An app as the installer shows it. Status codes: 0 removed, 1 new, 2 update, 3 downloading,
 * 4 downloaded, 5 download failed, 6 verifying, 7 verified, 8 verify failed, 9 installing,
 * 10 installed, 11 install failed, 12 uninstalling, 13 uninstalled, 14 uninstall failed.
 */
public final class AppStatus {
    private final String id;
    private final String name;
    /**
     * status is the only mutable field; id and name stay as constructed.
     */
    private int status;

    public AppStatus(String id, String name, int status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Maps a Download status (0 invalid, 1 downloading, 2 downloaded, 3 failed, 4 verifying,
     * 5 verified, 6 verify failed) to an app status.
     */
    public static int convertDownloadStatus(int downloadStatus) {
        // Download statuses 1 to 6 shift up by 2 onto app statuses 3 to 8; for example, 2
        // downloaded becomes 4 downloaded. 0 invalid maps to 0 removed. The shift relies on both
        // lists keeping the same order.
        return downloadStatus == 0 ? 0 : downloadStatus + 2;
    }

    /**
     * Maps a Result status (0 install started, 1 installed, 2 install failed, 3 uninstall started,
     * 4 uninstalled, 5 uninstall failed, 6 invalid download) to an app status.
     */
    public static int convertResultStatus(int resultStatus) {
        switch (resultStatus) {
            case 0:
                return 9;
            case 1:
                return 10;
            case 3:
                return 12;
            case 4:
                return 13;
            case 5:
                return 14;
            // 2 install failed, 6 invalid download and any unknown code all show as 11 install
            // failed.
            default:
                return 11;
        }
    }

    @Override
    public String toString() {
        return "AppStatus{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", status=" + status +
                '}';
    }
}
