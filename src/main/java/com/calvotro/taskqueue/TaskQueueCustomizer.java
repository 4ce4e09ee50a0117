package com.calvotro.taskqueue;

/**
 * Shared gate consulted on every processing cycle; returning false skips that cycle but the loop
 * keeps waking.
 */
public interface TaskQueueCustomizer {
  /**
   * Called by the processor before it processes the tasks of a queue.
   * @param queue name of the queue to process
   * @return true if the processor should proceed to process the tasks in this queue.
   */
  public boolean isReadyToRun(String queue);
}
