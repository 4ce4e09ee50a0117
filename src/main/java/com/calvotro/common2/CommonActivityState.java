package com.calvotro.common2;

import android.content.Intent;

import com.calvotro.sdk.util.CloverAuth;

import com.calvotro.sdk.v1.ServiceConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
   * The activity's own setup steps; SetupAsyncTask runs them after the common checks of SetupTasks.
   */
  final List<SetupTask> setupTasks = new ArrayList<SetupTask>();
  /**
   * The connectors handed out by getConnector, by id.
   */
  final Map<String, ServiceConnector<?>> serviceConnectors = new HashMap<String, ServiceConnector<?>>();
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
