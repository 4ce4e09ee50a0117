package com.calvotro.common2;

import android.content.Intent;

import com.calvotro.sdk.util.CloverAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-activity mutable lifecycle and setup state shared between the activity and its setup task.
 */
class CommonActivityState { // package-private scope
  SetupAsyncTask.SetupAsyncTaskCreator setupTaskCreator;
  SetupAsyncTask setupTask;
  CloverAuth.AuthResult authResult = null;
  Intent activityResultData = null;
  /**
   * Boxed so null means no activity result has been received yet.
   */
  Integer activityResultRequestCode = null;
  Integer activityResultResultCode = null;
  final List<OnSetupCompleteListener> onSetupListeners = new ArrayList<OnSetupCompleteListener>();
  /**
   * Non-empty lets setup start even with no account when access permission is required.
   */
  final List<Object> setupTasks = new ArrayList<Object>();
  boolean resumed;
  boolean stopped; // need this to distinguish between paused/stopped or recently stopped
  boolean destroyed;
  boolean setupComplete;
  /**
   * Taken from SystemClock.elapsedRealtime, so it keeps counting through deep sleep and is
   * unaffected by wall-clock changes.
   */
  long resumeTimestamp;
  CloverSync cloverSync;

  public CommonActivityState(CloverSync cloverSync) {
    this.cloverSync = cloverSync;
 }
}
