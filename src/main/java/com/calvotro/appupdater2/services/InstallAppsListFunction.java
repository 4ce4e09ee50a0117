package com.calvotro.appupdater2.services;

import com.calvotro.appupdater2.domain.model.Download;

import io.reactivex.functions.Function;

import java.util.List;

// Hands the list to the installer callback and passes it on unchanged
public final class InstallAppsListFunction implements Function<List<Download>, List<Download>> {
  /**
   * Stateless, so one shared instance serves every call.
   */
  public static final InstallAppsListFunction INSTANCE = new InstallAppsListFunction();

  /**
   * Private so only INSTANCE exists.
   */
  private InstallAppsListFunction() {}

  @Override
  public final List<Download> apply(List<Download> downloads) throws Exception {
    AppInstallerService._lambda$installApps$4(downloads);
    return downloads;
  }
}
