/*
 * Queues work items by inserting rows into a content provider's task table under the current
 * account, then starts a service in another package to process the table. The synchronous methods
 * run on the caller's thread. The Async variants run the same steps on one shared single-thread
 * executor, so their submissions execute one at a time in submission order. Deferring updates
 * existing rows by object type and key instead of adding rows, and it also ends by starting the
 * service. The single instance is reached through getInstance.
 */
package com.calvotro.common.engine;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.NamingThreadFactory;
import com.calvotro.sdk.util.CloverAccount;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskQueue {

  public static final String AUTHORITY = "com.calvotro.requests";
  public static final String AUTH_TOKEN_PARAM = "token";
  public static final String ACCOUNT_NAME_PARAM = "account_name";
  public static final String ACCOUNT_TYPE_PARAM = "account_type";

  /**
   * Base URI for the task table; every insert and update appends the account name and type as
   * query parameters.
   */
  public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/tasks");

  /**
   * When the provider rejects the row by returning a null URI, this returns false and skips the
   * service start.
   */
  public boolean insert(Context context, Task task) {
    if (insertImpl(context, task)) {
      startQueueService(context);
      return true;
    }
    return false;
  }

  /**
   * Static, so all work submitted through the Async methods shares one worker thread.
   */
  private static final ExecutorService sExecutorService =
      Executors.newSingleThreadExecutor(new NamingThreadFactory("EngineTaskQueueClient"));

  public void insertAsync(final Context context, final Task task) {
    sExecutorService.submit(new Runnable() {
      @Override
      public void run() {
        try {
          insert(context, task);
        } catch (Exception e) {
          ALog.e(this, e, "failed for uri: %s", task.uri);

          // The exception is rethrown after logging, so the service start below is skipped.
          throw e;
        }

        // If the executor exposes its queue and another task already waits there, starting the
        // service is left to that later task; otherwise it starts now. With that check in effect,
        // three inserts submitted together go like this: the first two see waiting tasks and skip,
        // and the third starts the service once.
        boolean queuedTasks = false;
        if (sExecutorService instanceof ThreadPoolExecutor) {
          ThreadPoolExecutor executorService = (ThreadPoolExecutor) sExecutorService;
          @SuppressWarnings("rawtypes")
          BlockingQueue queue = executorService.getQueue();
          if ((queue != null) && (queue.size() > 0)) {
            queuedTasks = true;
          }
        }
        if (!queuedTasks) {
          startQueueService(context);
        }
      }
    });
  }

  private boolean insertImpl(Context context, Task task) {
    Account account = CloverAccount.getAccount(context);
    ContentValues values = task.toValues(context, account);
    Uri uri = CONTENT_URI.buildUpon()
        .appendQueryParameter(ACCOUNT_NAME_PARAM, account.name)
        .appendQueryParameter(ACCOUNT_TYPE_PARAM, account.type)
        .build();
    ContentResolver resolver = context.getContentResolver();

    Uri result = resolver.insert(uri, values);

    return (result != null);
  }

  private void startQueueService(Context context) {
    // setPackage makes the intent explicit, which startService requires for services on newer
    // Android releases.
    Intent intent = new Intent("com.calvotro.intent.action.SCHEDULED_TASK").setPackage("com.calvotro.engine");
    context.startService(intent);
  }

  private void setDeferredImpl(Context context, int objType, String objKey, boolean deferred) {
    Account account = CloverAccount.getAccount(context);
    Uri uri = CONTENT_URI.buildUpon()
        .appendQueryParameter(ACCOUNT_NAME_PARAM, account.name)
        .appendQueryParameter(ACCOUNT_TYPE_PARAM, account.type)
        .build();
    ContentValues values = new ContentValues();
    // Stored as an integer flag: true becomes 1, false 0.
    values.put("deferred", deferred ? 1 : 0);

    ContentResolver resolver = context.getContentResolver();
    // The type is bound as its decimal string. setDeferred(ctx, 3, "abc", true) sets deferred=1 on
    // every row with obj_type "3" and obj_key "abc", and on no row if none match.
    resolver.update(uri, values, "obj_type=? AND obj_key=?",
        new String[] { Integer.toString(objType), objKey });
  }

  public void setDeferred(Context context, int objType, String objKey, boolean deferred) {
    setDeferredImpl(context, objType, objKey, deferred);
    // The service is started even when no row matched.
    startQueueService(context);
  }

  public void setDeferredAsync(final Context context, final int objType, final String objKey, final boolean deferred) {
    sExecutorService.submit(new Runnable() {
      @Override
      public void run() {
        try {
          setDeferredImpl(context, objType, objKey, deferred);
        } catch (Exception e) {
          ALog.e(this, e, "failed for type: %d, key: %s", objType, objKey);

          throw e;
        }

        boolean queuedTasks = false;
        if (sExecutorService instanceof ThreadPoolExecutor) {
          ThreadPoolExecutor executorService = (ThreadPoolExecutor) sExecutorService;
          @SuppressWarnings("rawtypes")
          BlockingQueue queue = executorService.getQueue();
          if ((queue != null) && (queue.size() > 0)) {
            queuedTasks = true;
          }
        }
        if (!queuedTasks) {
          startQueueService(context);
        }
      }
    });
  }

  private static TaskQueue instance = null;

  /**
   * Creates the instance on first use; synchronized so two concurrent first calls cannot create
   * two instances.
   */
  public static synchronized TaskQueue getInstance() {
    if (instance == null) {
      instance = new TaskQueue();
    }
    return instance;
  }

  private TaskQueue() {
  }
}
