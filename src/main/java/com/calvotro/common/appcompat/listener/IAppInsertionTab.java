/*
 * A tab with a title resource id, an array of IAppInfo apps and a visibility flag that callers can
 * toggle.
 */
package com.calvotro.common.appcompat.listener;

public interface IAppInsertionTab {

  public int getTitleId();

  public IAppInfo[] getAppsList();

  public boolean isVisible();

  public void setVisible(boolean visible);

}
