/*
 * Gives each queue name one shared TaskQueue that owns a SQLite-backed store and a background
 * processor, and forwards the processor's callbacks to a listener on the main thread. getInstance
 * creates and caches the instance, start begins or wakes processing, and insert stores a task and
 * triggers a cycle. The listener field is read at each callback, so setListener takes effect for
 * later events. The static d, w and e helpers format log lines with the calling class and the
 * queue name.
 */
package com.calvotro.taskqueue;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Task queue.  Usage:
 * 
 * <pre>
 * TaskQueue.getInstance(context, "my_queue").setListener(new TaskQueueListener() {
 *   public void onTaskResult(String queue, Task t, String result) {
 *     ...
 *   }
 *   public void onTaskStateChange(String queue, Task t) {
 *     ...
 *   }
 *   public void onQueueUnprocessedCount(String queue, int count) {
 *     ...
 *   }
 * })
 * .start()
 * .insert(new Task.Builder().uri("mypath").method(Method.GET).build());
 * </pre>
 */
public class TaskQueue {
  
  public static boolean DEBUG = false;

  /**
   * Bound to the main looper, so every listener callback runs on the UI thread.
   */
  static final Handler handler = new Handler(Looper.getMainLooper());

  private static final Map<String, TaskQueue> instances = new HashMap<String, TaskQueue>();

  private static TaskQueueListener allTasksListener = null;
  /**
   * Customizer passed to every queue that getInstance creates; it always reports ready, so
   * processing is never held back.
   */
  private static TaskQueueCustomizer allTasksCustomizer = new TaskQueueCustomizer() {
    @Override public boolean isReadyToRun(String queue) {
      return true;
    }
  };

  /** Context */
  private final Context context;
  /** Queue processor */
  private final TaskQueueProcessor processor;
  /** Listener */
  private TaskQueueListener listener = null;

  private TaskQueue(Context context, final String queue, TaskQueueCustomizer customizer) {
    this.context = context;
    TaskQueueDatabase database = new TaskQueueDatabase(context, queue);
    this.processor = new TaskQueueProcessor(context, database, customizer, new TaskQueueListener() {
      @Override public void onTaskStateChange(final String queue, final Task task) {
        // The field is checked on each event rather than captured, so a listener set later is
        // used, and a null listener drops the event.
        if (listener == null) return;
        postTaskStateChange(listener, queue, task);
      }

      @Override public void onTaskResult(final String queue, final Task task, final String result) {
        if (listener == null) return;
        postTaskResult(listener, queue, task, result);
      }

      @Override public void onQueueUnprocessedCount(final String queue, final int count) {
        if (listener == null) return;
        postQueueUnprocessedCount(listener, queue, count);
      }
    });
  }

  public static TaskQueue getInstance(Context context, String queue) {
    // Only the application context is stored, since the cached instance outlives the caller.
    context = context.getApplicationContext();
    // The map lock makes lookup and creation one step, so concurrent callers asking for one name
    // get the same instance.
    synchronized (instances) {
      TaskQueue tq = instances.get(queue);
      if (tq == null) {
        tq = new TaskQueue(context, queue, allTasksCustomizer);
        // A new queue starts with the shared listener as it is at creation time; later changes to
        // allTasksListener do not reach it.
        tq.listener = allTasksListener;
        instances.put(queue, tq);
        Encrypt.getInstance(context);
      }
      return tq;
    }
  }
  
  @Deprecated public TaskQueue setListener(TaskQueueListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * Calling this again on a running queue only wakes the processor for another cycle.
   */
  public TaskQueue start() {
    new ConnectionState(context).init();
    this.processor.start();
    return this;
  }

  /**
   * Besides storing the row, the processor's insert calls start, so inserting also starts
   * processing even if start was never called.
   */
  public TaskQueue insert(Task t) {
    ContentValues values = t.toValues();
    this.processor.insert(values);
    return this;
  }
  
  private static void postTaskStateChange(final TaskQueueListener listener, final String queue,
      final Task t) {
    handler.post(new Runnable() {
      @Override public void run() {
        listener.onTaskStateChange(queue, t);
      }
    });
  }

  private static void postTaskResult(final TaskQueueListener listener, final String queue,
      final Task t, final String r) {
    handler.post(new Runnable() {
      @Override public void run() {
        listener.onTaskResult(queue, t, r);
      }
    });
  }

  private static void postQueueUnprocessedCount(final TaskQueueListener listener, final String queue,
      final int size) {
    handler.post(new Runnable() {
      @Override public void run() {
        listener.onQueueUnprocessedCount(queue, size);
      }
    });
  }

  /**
   * Formats the caller's args first and then adds the prefix. For example,
   * d(TaskQueueProcessor.class, "q", "count: %d", 3) logs "TaskQueueProcessor: queue: q, count:
   * 3". Output appears only when the taskqueue tag is loggable at DEBUG or DEBUG is set.
   */
  static void d(Class<?> clazz, String queue, String message, Object... args) {
    if (Log.isLoggable("taskqueue", Log.DEBUG) || DEBUG) {
      message = String.format(Locale.US, message, args);
      message = String.format(Locale.US, "%s: queue: %s, %s", clazz.getSimpleName(), queue, message);
      Log.d("taskqueue", message);
    }
  }
  
  static void w(Class<?> clazz, String queue, String message, Object... args) {
    message = String.format(Locale.US, message, args);
    message = String.format(Locale.US, "%s: queue: %s, %s", clazz.getSimpleName(), queue, message);
    Log.w("taskqueue", message);
  }
  
  static void e(Class<?> clazz, String queue, String message, Object... args) {
    message = String.format(Locale.US, message, args);
    message = String.format(Locale.US, "%s: queue: %s, %s", clazz.getSimpleName(), queue, message);
    Log.w("taskqueue", message);
  }

  static void e(Class<?> clazz, String queue, String message, Exception e) {
    Log.e("taskqueue", String.format(Locale.US, "%s: queue: %s, %s\n%s", clazz.getSimpleName(), queue,
        message, Log.getStackTraceString(e)));
  }
}
