/*
 * Describes an app by its id, display name, string and icon resource ids, and a label.
 */
package com.calvotro.common.appcompat.listener;

public interface IAppInfo {
  String getAppId();

  int getAppNameResourceId();

  String getDisplayName();

  int getIconResourceId();

  String getGALabel();
}
