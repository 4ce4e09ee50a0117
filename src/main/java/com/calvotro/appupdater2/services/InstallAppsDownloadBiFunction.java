package com.calvotro.appupdater2.services;

import com.calvotro.appupdater2.domain.model.Download;

import io.reactivex.functions.BiFunction;

// Hands the download and its number to the installer callback and passes the download on
public final class InstallAppsDownloadBiFunction
    implements BiFunction<Download, Integer, Download> {
  /**
   * Stateless, so one shared instance serves every call.
   */
  public static final InstallAppsDownloadBiFunction INSTANCE = new InstallAppsDownloadBiFunction();

  private InstallAppsDownloadBiFunction() {}

  @Override
  public final Download apply(Download download, Integer integer) throws Exception {
    // The integer is passed through as given; the download is returned unchanged for the next
    // stage.
    AppInstallerService._lambda$installApps$7(download, integer);
    return download;
  }
}
