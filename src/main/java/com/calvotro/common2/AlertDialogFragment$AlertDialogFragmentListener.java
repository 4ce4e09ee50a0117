package com.calvotro.common2;

/**
 * Callbacks from an alert dialog fragment; each carries an int and a String identifying the
 * dialog.
 */
public abstract interface AlertDialogFragment$AlertDialogFragmentListener
{
  public abstract void onAlertDialogFragmentButtonClick(int paramInt1, String paramString, int paramInt2);

  public abstract void onAlertDialogFragmentDismiss(int paramInt, String paramString);

  public abstract void onAlertDialogFragmentListClick(int paramInt1, String paramString, int paramInt2);
}
