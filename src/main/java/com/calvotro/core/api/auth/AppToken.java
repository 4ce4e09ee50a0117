package com.calvotro.core.api.auth;

import java.util.List;

/**
 * An api token for an app.
 */
public class AppToken {

  public String id; // internal id
  public String token; // the token associated with the app
  public String packageName;


  /**
   * Kept for older clients.
   */
  @Deprecated
  public String uuid;

  // list of permissions
  public List<String> permissions;

  /**
   * Zero until a validity check time is recorded.
   */
  public long lastValidCheckTs = 0L;


  /**
   * Empty constructor
   */
  public AppToken() {

  }

  public AppToken(String packageName) {
    this.packageName = packageName;
  }
}
