package com.calvotro.appupdater2.data.model;

@SuppressWarnings({"WeakerAccess", "unused"})
public class InstallEvent {
  private String id;

  // Carries only the application id; there is no getter.
  public InstallEvent(String applicationId) {
    id = applicationId;
  }

}
