/*
 * Deprecated contract for a task that can show a progress or cancel dialog, be run directly or on
 * a given Executor, and be cancelled.
 */
package com.calvotro.common.http;

import android.app.ProgressDialog;

import java.util.concurrent.Executor;

@Deprecated
public interface Task<T> {
  public Task<T> withDialog(ProgressDialog dialog);

  public Task<T> withCancelDialog(String title, String message);

  public void execute();

  public void executeOnExecutor(Executor executor);

  public void cancel();
}
