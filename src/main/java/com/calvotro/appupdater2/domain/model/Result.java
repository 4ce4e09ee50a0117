package com.calvotro.appupdater2.domain.model;

/**
 * Outcome of an install or uninstall of one app: 0 install started, 1 installed, 2 install failed,
 * 3 uninstall started, 4 uninstalled, 5 uninstall failed, 6 invalid download.
 */
public final class Result {
    private final String id;
    /**
     * One of the codes 0 to 6 from the class comment. AppStatus.convertResultStatus maps it to an
     * app status.
     */
    private final int status;

    public Result(String id, int status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "Result{" +
                "id='" + id + '\'' +
                ", status=" + status +
                '}';
    }
}
