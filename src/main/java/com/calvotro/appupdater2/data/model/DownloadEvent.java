/*
 * Value object pairing a download id with an integer status. Both are set once by the constructor
 * and only read afterwards.
 */
package com.calvotro.appupdater2.data.model;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DownloadEvent {
  private int status;
  private long id;

  public DownloadEvent(long downloadId, int status) {
    this.status = status;
    this.id = downloadId;
  }

  public int getStatus() {
    return status;
  }

  public long getId() {
    return id;
  }

}
