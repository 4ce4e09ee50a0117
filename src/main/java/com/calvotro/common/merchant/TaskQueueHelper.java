/*
 * Records outgoing requests as rows in a task content provider, then starts a service action in a
 * separate engine package to process them. Each request-based path runs updateRequest before
 * serializing to JSON, so the stamped fields travel in post_data. updateRequest stamps async,
 * encrypted, a new requestUuid, time, employee and the testing flag. insertTaskQueue then builds
 * the row and passes the account as query parameters. queue does this on a shared single-thread
 * executor, while addPostBlocking and addBlocking run on the calling thread. The caller's package
 * and version are always captured on the calling thread as the requestor.
 */
package com.calvotro.common.merchant;

import android.accounts.Account;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import com.calvotro.common.analytics.ALog;
import com.calvotro.core.CoreBaseRequest;
import com.calvotro.provider.MerchantsContract;
import com.calvotro.sdk.Ids;
import com.calvotro.sdk.Json;
import com.calvotro.sdk.util.CloverAccount;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public class TaskQueueHelper {

  /**
   * The constant's name() is what gets stored in the row's method column.
   */
  public enum Method {
    POST,
    PUT,
    DELETE,
    SYNC,
    BACKFILL_SYNC,
    CACHE_SYNC,
  }

  /**
   * insertTaskQueue appends account_name and account_type query parameters to this Uri for each
   * insert.
   */
  public static final Uri CONTENT_URI = Uri.parse("content://com.calvotro.requests/tasks");

  public static final String[] PROJECTION = new String[] {
      "_id",
      "modified_time",
      "parent",
      "state",
      "method",
      "post_data",
      "uri",
      "num_tries",
      "obj_type",
      "obj_key",
      "obj_extra",
  };
  public static final String[] COUNT_PROJECTION = new String[]{"count (*) as count"};

  static final String[] COS_PAY_QUERY_ARGS = new String[]{"/cos/v1/pay"};
  static final String[] AUTH_PAY_QUERY_ARGS = new String[]{"/auth/v1/pay"};

  public static final String TAG = TaskQueueHelper.class.getSimpleName();

  /**
   * One worker thread, so queued inserts never run concurrently and keep their submission order.
   * Every queue call in the process shares it.
   */
  private static final ExecutorService sExecutorService = Executors.newSingleThreadExecutor();

  public static void queue(final Context context, final Account account, final String endpoint, final CoreBaseRequest req, final int objType, final String objKey, final Method method, final boolean encryptData) {
    // Read before submitting, because Binder.getCallingUid reports the sender of the binder call
    // being handled on this thread. On the worker thread it would report this process instead.
    final String requestor = getCallerPackageNameAndVersion(context);
    sExecutorService.submit(new Callable<Void>() {
      public Void call() throws Exception {
        try {
          // updateRequest must run before serialization. Otherwise the stamped fields would be
          // missing from post_data, and the row's request_id would not match req.requestUuid.
          updateRequest(context, account, req, encryptData);
          String reqData = Json.mapper.writeValueAsString(req);
          insertTaskQueue(context, account, endpoint, reqData, objType, objKey, method.name(), encryptData, System.currentTimeMillis(), req.requestUuid, req.accountId, requestor);
        } catch (Exception e) {
          ALog.e(this, e, "insert Task Queue %s failed: ", endpoint);
          // Rethrown into the Future, which is not kept, so the failure shows only in the log. The
          // service is not started for this task.
          throw e;
        }

        // don't startService unless the queue is empty.
        if (sExecutorService != null && sExecutorService instanceof ThreadPoolExecutor) {
          ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) sExecutorService;
          int size = 0;
          BlockingQueue<Runnable> queue = threadPoolExecutor.getQueue();
          if (queue != null) {
            size = queue.size();
          }
          // When other tasks still wait behind this one, starting the service is left to them. The
          // last of them finds an empty queue and starts it.
          if (size > 0) {
            return null;
          }
        }
        Intent intent = new Intent("com.calvotro.intent.action.SCHEDULED_TASK").setPackage("com.calvotro.engine");
        context.startService(intent);
        return null;
      }
    });
  }

  public static void addPostAsync(final Context context, final String endpoint, final CoreBaseRequest req, final int objType, final String objKey) {
    // Sends unencrypted, for the account that getAccount returns for this context.
    queue(context, CloverAccount.getAccount(context), endpoint, req, objType, objKey, Method.POST, false);
  }

  /**
   * As addPostAsync above; encryptData asks the queue to send the request encrypted.
   */
  public static void addPostAsync(final Context context, final String endpoint, final CoreBaseRequest req, final int objType, final String objKey, final boolean encryptData) {
    queue(context, CloverAccount.getAccount(context), endpoint, req, objType, objKey, Method.POST, encryptData);
  }

  public static void addPostBlocking(Context context, CoreBaseRequest req, String endpoint, int objType, String objKey) {
    // Same as the six-argument form with encryptData false.
    addPostBlocking(context, req, endpoint, objType, objKey, false);
  }

  /**
   * Inserts the task on the calling thread, so it is in the queue when this returns, then wakes
   * the queue.
   */
  public static void addPostBlocking(Context context, CoreBaseRequest req, String endpoint, int objType, String objKey, boolean encryptData) {
    final Account account = CloverAccount.getAccount(context);
    final String requestor = getCallerPackageNameAndVersion(context);
    // Runs before the JSON is written so the stamped fields are part of it. If serialization then
    // fails, req stays modified.
    updateRequest(context, account, req, encryptData);
    final String reqData;
    try {
      reqData = Json.mapper.writeValueAsString(req);
    } catch (Exception e) {
      ALog.e(TaskQueueHelper.class, e, "insert Task Queue %s failed: ", endpoint);
      // Serialization failures reach the caller as an IllegalArgumentException wrapping the cause,
      // and no row is inserted.
      throw new IllegalArgumentException(e);
    }
    insertTaskQueue(context, account, endpoint, reqData, objType, objKey, Method.POST.name(), encryptData, System.currentTimeMillis(), req.requestUuid, req.accountId, requestor);
    Intent intent = new Intent("com.calvotro.intent.action.SCHEDULED_TASK").setPackage("com.calvotro.engine");
    context.startService(intent);
  }

  /**
   * Inserts a task whose body is already written, for the given account, on the calling thread,
   * then wakes the queue.
   */
  public static void addBlocking(Context context, Account account, String reqData, String endpoint, int objType, String objKey, Method method, boolean encryptData) {
    // reqData is stored as given, so no request fields are stamped here. With null requestId and
    // accountId, the row gets a freshly generated request_id and no account_id column.
    insertTaskQueue(context, account, endpoint, reqData, objType, objKey, method.name(), encryptData, System.currentTimeMillis(), null, null, getCallerPackageNameAndVersion(context));
    Intent intent = new Intent("com.calvotro.intent.action.SCHEDULED_TASK").setPackage("com.calvotro.engine");
    context.startService(intent);
  }

  private static long insertTaskQueue(Context context, Account account, String uri, String data, int objectType, String objectKey, String method, boolean encryptData, Long requestTime, String requestId, String accountId, String requestor) {
    return insertTaskQueue(context, account, uri, data, objectType, objectKey, method, encryptData, requestTime, requestId, accountId, requestor, null);
  }

  /**
   * Column rules: state starts at 0, and post_data is added only when data is non-null. obj_type
   * and obj_key go in only together, and only when objectType > 0 and objectKey is non-null.
   * request_id is always present, either given or freshly generated. request_time, account_id and
   * obj_extra appear only when non-null.
   */
  private static long insertTaskQueue(Context context, Account account, String uri, String data, int objectType, String objectKey, String method, boolean encryptData, Long requestTime, String requestId, String accountId, String requestor, JSONObject objectExtra) {
    ContentValues cv = new ContentValues();
    cv.put("uri", uri);
    cv.put("method", method);
    cv.put("modified_time", System.currentTimeMillis());
    cv.put("state", 0);

    if(data != null) {
      cv.put("post_data", data);
    }

    if(objectType > 0 && objectKey != null) {
      cv.put("obj_type", objectType);
      cv.put("obj_key", objectKey);
    }

    // Stored as a boolean column value; the plain post paths pass false.
    cv.put("encrypt", encryptData);

    if (requestTime != null) {
      cv.put("request_time", requestTime);
    }

    if (requestId != null) {
      cv.put("request_id", requestId);
    } else {
      cv.put("request_id", Ids.toUUID(Ids.uuid128()));
    }

    if (accountId != null) {
      cv.put("account_id", accountId);
    }

    cv.put("requestor", requestor);

    if (objectExtra != null) {
      try {
        cv.put("obj_extra", objectExtra.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // account must be non-null, since its name and type are read here and added as query
    // parameters on each insert.
    Uri accountUri = CONTENT_URI.buildUpon().appendQueryParameter("account_name", account.name).appendQueryParameter("account_type", account.type).build();
    Uri rowUri = context.getContentResolver().insert(accountUri, cv);

    // The row id is parsed from the last path segment of the Uri the provider returns.
    return ContentUris.parseId(rowUri);
  }


  /**
   * Mutates request in place. requestUuid is always replaced with a new value, while requestTime
   * and accountId are kept when already set. testing is re-read from local properties on every
   * call.
   */
  private static void updateRequest(Context context, Account account, CoreBaseRequest request, boolean encrypted) {
    // all requests are added to the task queue
    request.async = true;

    // set the encrypted property
    request.encrypted = encrypted;

    // set the requestUuid
    request.requestUuid = Ids.toUUID(Ids.uuid128());

    // the request time in milliseconds
    if (request.requestTime == null) {
      request.requestTime = System.currentTimeMillis();
    }

    if (request.accountId == null) {
      // try not to override if we already have a value set on the request
      String employeeId = getActiveEmployeeId(context, account);
      // When no active employee is found, accountId stays null and the row gets no account_id
      // column.
      if(employeeId != null) {
        request.accountId = employeeId;
      }
    }

    // queried each time
    request.testing = isTesting(context, account);
  }


  private static boolean isTesting(Context context, Account account) {
    Uri uri = MerchantsContract.LocalProperties.contentUriWithAccount(account);
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, TESTING_PROJECTION, TESTING_SELECTION, TESTING_SELECTION_ARGS, null);
      if(cursor != null && cursor.moveToFirst()) {
        // Boolean.parseBoolean returns true only for "true", ignoring case. Any other value, a
        // null value or a missing row yields false.
        return Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("value")));
      }
      return false;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  private static final String TESTING_SELECTION = String.format(Locale.US, "%s=?", "name");
  private static final String[] TESTING_SELECTION_ARGS = new String[]{"isTesting"};
  private static final String[] TESTING_PROJECTION = new String[]{"value"};

  private static final String ACTIVE_EMPLOYEE_SELECTION = String.format(Locale.US, "%s=?", "active");
  private static final String[] ACTIVE_EMPLOYEE_SELECTION_ARGS = new String[]{"1"};
  private static final String[] ACTIVE_EMPLOYEE_PROJECTION = new String[]{"id"};
  private static String getActiveEmployeeId(Context context, Account account) {
    Uri uri = MerchantsContract.Employees.contentUriWithAccount(account);
    Cursor cursor = null;
    try {
      // Only the first matching row is read. With several active employees and no sort order, the
      // provider decides which one comes first.
      cursor = context.getContentResolver().query(uri, ACTIVE_EMPLOYEE_PROJECTION, ACTIVE_EMPLOYEE_SELECTION, ACTIVE_EMPLOYEE_SELECTION_ARGS, null);
      if (cursor != null && cursor.moveToFirst()) {
        return cursor.getString(cursor.getColumnIndex("id"));
      }
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  // return a formatted string which include package name and version code of the calling client.
  private static String getCallerPackageNameAndVersion(Context context) {
    String pkgAndVersion = null;
    PackageManager pm = context.getPackageManager();
    final int callingUid = Binder.getCallingUid();
    final String[] callerPackages = pm.getPackagesForUid(callingUid);
    // When several packages share the uid, only the first is used. When there are none, the result
    // is null and that null is stored as the requestor.
    if (callerPackages != null && callerPackages.length > 0) {
      String callerPackage = callerPackages[0];
      pkgAndVersion = callerPackage;

      try {
        PackageInfo pkgInfo = pm.getPackageInfo(callerPackage, 0);
        // For example, package "a.b" at versionCode 7 gives "a.b-7". If the package info lookup
        // fails, the bare package name is kept.
        pkgAndVersion = callerPackage + "-" + pkgInfo.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
        // ignore
      }
    }
    return pkgAndVersion;
  }
}
