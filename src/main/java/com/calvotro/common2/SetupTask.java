package com.calvotro.common2;

/**
 * One step of an activity's setup. The steps run off the main thread, in order, until one does not
 * return STATUS_CONTINUE; that status is what the activity is told.
 */
public abstract class SetupTask {
  /** The step passed; setup goes on, and completes after the last step. */
  public static final int STATUS_CONTINUE = 0;
  /** The step did not pass; setup stops and is tried again when the activity comes back. */
  public static final int STATUS_STOP = 1;
  /** The activity must not be used; it finishes. */
  public static final int STATUS_ABORTED = 2;

  /**
   * This runs off the main thread and returns a STATUS_ constant. Anything but STATUS_CONTINUE
   * ends setup.
   */
  public abstract int execute();
}
