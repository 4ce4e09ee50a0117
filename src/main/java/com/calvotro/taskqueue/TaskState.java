package com.calvotro.taskqueue;

/**
 * Life cycle of a queued task: PENDING until tried, REQUESTING while sent, then SUCCEEDED, FAILED
 * (tried again later) or ABANDONED (never tried again).
 */
public enum TaskState {
  /**
   * Each state is in exactly one of PROCESSED_STATES and UNPROCESSED_STATES; a new state must be
   * added to one of them.
   */
  PENDING,
  REQUESTING,
  SUCCEEDED,
  FAILED,
  ABANDONED;

  /** States of tasks that are done with and may be trimmed. */
  public static final TaskState[] PROCESSED_STATES = { SUCCEEDED, ABANDONED };

  /** States of tasks still to be sent. */
  public static final TaskState[] UNPROCESSED_STATES = { PENDING, REQUESTING, FAILED };
}
