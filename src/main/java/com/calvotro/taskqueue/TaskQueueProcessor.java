/*
 * Runs one queue's processing loop on a single named background thread. start submits the loop
 * once and, on later calls, wakes it. Each cycle asks the customizer whether to run, processes
 * tasks through ProcessTask, takes the next wait from BackoffInterval, reports the unprocessed
 * count on the main thread, and sleeps only when no task is PENDING. The pause lock guards running
 * and serialises inserts with the loop's count-and-wait step, so an insert is either counted
 * before the wait or wakes it.
 */
package com.calvotro.taskqueue;

import android.content.ContentValues;
import android.content.Context;

import com.calvotro.common.BackoffInterval;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class TaskQueueProcessor {
  private final Context context;
  private final TaskQueueDatabase database;
  private final String queueName;
  private final TaskQueueCustomizer customizer;
  private final TaskQueueListener listener;
  private final ExecutorService executor;
  
  /**
   * Read and set only under pause; it becomes true once the loop has been submitted.
   */
  private boolean running = false;
  private boolean shutdown = false;
  
  private final Object pause = new Object();

  private static void postUnprocessedCount(final TaskQueueListener listener, final String queue, final int size) {
    TaskQueue.handler.post(new Runnable() {
      @Override public void run() {
        listener.onQueueUnprocessedCount(queue, size);
      }
    });
  }

  private static ExecutorService newSingleThreadedExecutor(final String name) {
    return Executors.newSingleThreadExecutor(new ThreadFactory() {
      @Override public Thread newThread(Runnable r) {
        return new Thread(r, name);
      }
    });
  }

  TaskQueueProcessor(Context context, TaskQueueDatabase database, TaskQueueCustomizer customizer, TaskQueueListener listener) {
    // The thread is named after the queue; for example, queue "uploads" gives "uploads-taskqueue".
    this(context, database, customizer, newSingleThreadedExecutor(database.getQueueName() + "-taskqueue"), listener);
  }

  TaskQueueProcessor(Context context, TaskQueueDatabase database, TaskQueueCustomizer customizer, ExecutorService executor, TaskQueueListener listener) {
    this.context = context;
    this.database = database;
    this.queueName = database.getQueueName();
    this.customizer = customizer;
    this.listener = listener;
    this.executor = executor;
  }
  
  /**
   * Holding pause here means a wake-up from notifyAll can only reach the loop while it is waiting,
   * not between its count and its wait.
   */
  void start() {
    synchronized (pause) {
      if (running) {
        TaskQueue.d(TaskQueueProcessor.class, queueName, "triggering ...");
        pause.notifyAll();
        return;
      } else {
        running = true;
      }
    }
    executor.submit(new Runnable() {
      @Override public void run() {
        TaskQueue.d(TaskQueueProcessor.class, queueName, "starting ...");
        while (!shutdown) {
          // This interval is kept when the customizer says not ready; after a run, the backoff
          // result based on success replaces it.
          long interval = com.calvotro.common.BackoffInterval.getDefaultInterval();
          if (customizer.isReadyToRun(queueName)) {
            TaskQueue.d(TaskQueueProcessor.class, queueName, "running ...");
            boolean success = new ProcessTask(context, database, listener).call();
            TaskQueue.d(TaskQueueProcessor.class, queueName, "process tasks success? %b", success);
            BackoffInterval backoff = new BackoffInterval(context, queueName + "_taskqueue");
            interval = backoff.getNext(success);
          } else {
            TaskQueue.d(TaskQueueProcessor.class, queueName, "not ready to run right now");
          }
          synchronized (pause) {
            int unprocessedCount = database.getCount(TaskState.UNPROCESSED_STATES);
            postUnprocessedCount(listener, queueName, unprocessedCount);
            TaskQueue.d(TaskQueueProcessor.class, queueName, "unprocessed count: %d", unprocessedCount);
            // A PENDING task, such as one inserted during the cycle, makes the loop start the next
            // cycle at once without waiting.
            int pendingCount = database.getCount(TaskState.PENDING);
            TaskQueue.d(TaskQueueProcessor.class, queueName, "unprocessed count: %d", pendingCount);
            // wait only when nothing is pending
            if (pendingCount == 0) {
              try {
                TaskQueue.d(TaskQueueProcessor.class, queueName, "waiting for interval: %d", interval);
                // The wait ends early when start or insert calls notifyAll; an interrupt is
                // ignored and just ends the wait.
                pause.wait(interval);
              } catch (InterruptedException e) {
                // ignore
              }
              TaskQueue.d(TaskQueueProcessor.class, queueName, "finished waiting");
            }
          }
        }
      }
    });
  }

  /**
   * The row is written and the loop woken under one hold of pause; start re-enters the same lock,
   * since Java monitors are reentrant.
   */
  void insert(ContentValues values) {
    synchronized (pause) {
      TaskQueue.d(TaskQueueProcessor.class, queueName, "inserting ...");
      database.insert(values);
      start();
    }
  }
}
