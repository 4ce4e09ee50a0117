/*
 * Callbacks reporting a dialog's button clicks, list-item clicks and dismissal, each identified by
 * an id and a tag.
 */
package com.calvotro.common2;

public abstract interface AlertDialogFragment$AlertDialogFragmentListener
{
  public abstract void onAlertDialogFragmentButtonClick(int id, String tag, int which);

  public abstract void onAlertDialogFragmentDismiss(int id, String tag);

  public abstract void onAlertDialogFragmentListClick(int id, String tag, int which);
}
