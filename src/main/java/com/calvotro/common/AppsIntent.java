/*
 * Defines the string names of broadcast intents that report app download, install and uninstall
 * stages, plus the extra keys carrying progress, status, app UUID and package name.
 */
package com.calvotro.common;

public class AppsIntent {
  /**
   * Every stage has a started and a complete action; only download also has a progress action.
   */
  public static final String ACTION_DOWNLOAD_STARTED = "clover.intent.action.DOWNLOAD_STARTED";
  public static final String ACTION_DOWNLOAD_PROGRESS = "clover.intent.action.DOWNLOAD_PROGRESS";
  public static final String ACTION_DOWNLOAD_COMPLETE = "clover.intent.action.DOWNLOAD_COMPLETE";
  public static final String ACTION_INSTALL_STARTED = "clover.intent.action.INSTALL_STARTED";
  public static final String ACTION_INSTALL_COMPLETE = "clover.intent.action.INSTALL_COMPLETE";
  public static final String ACTION_UNINSTALL_STARTED = "clover.intent.action.UNINSTALL_STARTED";
  public static final String ACTION_UNINSTALL_COMPLETE = "clover.intent.action.UNINSTALL_COMPLETE";

  /**
   * Keys for the extra values carried inside those intents.
   */
  public static final String EXTRA_PROGRESS = "clover.intent.extra.PROGRESS";
  public static final String EXTRA_STATUS = "clover.intent.extra.STATUS";
  public static final String EXTRA_APP_UUID = "clover.intent.extra.UUID";
  public static final String EXTRA_APP_PACKAGE = "clover.intent.extra.PACKAGE";
}
