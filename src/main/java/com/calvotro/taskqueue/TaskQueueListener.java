package com.calvotro.taskqueue;

/**
 * Every callback is delivered on the main thread.
 */
public interface TaskQueueListener {
  /**
   * Callback with the result of a task.
   * @param queue queue name
   * @param t the task
   * @param result task result
   */
  public void onTaskResult(String queue, Task t, String result);

  /**
   * Callback on state transition.
   * @param queue queue name
   * @param t the task
   */
  public void onTaskStateChange(String queue, Task t);

  /**
   * Callback to say how many tasks are still unprocessed.  This is called
   * after each processing cycle of the queue.
   * @param queue queue name
   * @param size number of tasks that still need processing
   */
  public void onQueueUnprocessedCount(String queue, int size);
}
