package com.calvotro.appupdater2.data.model;

@SuppressWarnings({"WeakerAccess", "unused"})
public class InstallEvent {
  private String id;

  // Carries only the application id of the package that was added.
  public InstallEvent(String applicationId) {
    id = applicationId;
  }

  public String getId() {
    return id;
  }

}
