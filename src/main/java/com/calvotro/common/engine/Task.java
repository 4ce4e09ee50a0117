/*
 * Describes one queued HTTP-style request and turns it into a ContentValues row for a task-queue
 * table. Callers assemble it with Builder, which requires a method and uri; the private
 * constructor stamps the request time and a fresh request id. toValues then fills the row as
 * UNPROCESSED, records the calling package, looks up the active employee when none was given, and
 * picks a single post_data body from several payload sources. Before serialising a CoreBaseRequest
 * it mutates that request in place through updateRequest, which also queries the local testing
 * property.
 */
package com.calvotro.common.engine;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.merchant.TaskQueueHelper;
import com.calvotro.core.CoreBaseRequest;
import com.calvotro.provider.MerchantsContract;
import com.calvotro.sdk.Ids;
import com.calvotro.sdk.JSONifiable;
import com.calvotro.sdk.Json;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Task {
  public static final String AUTHORITY = "com.calvotro.requests";
  /**
   * toValues builds rows using the column names below; it does not insert them itself.
   */
  public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/tasks");

  public static final String KEY_ID = "_id";
  public static final String TQ_MODIFIED_TIME = "modified_time";
  public static final String TQ_STATE_COLUMN = "state";
  public static final String TQ_REQUEST_ID = "request_id";
  public static final String TQ_REQUESTOR_COLUMN = "requestor";
  public static final String TQ_URI_COLUMN = "uri";
  public static final String TQ_METHOD_COLUMN = "method";
  public static final String TQ_ACCOUNT_ID = "account_id";
  public static final String TQ_POST_DATA_COLUMN = "post_data";
  public static final String TQ_PARENT_ID_COLUMN = "parent";
  public static final String TQ_NUM_TRIES = "num_tries";
  public static final String TQ_ENCRYPT_KEY = "encrypt";
  public static final String TQ_OBJECT_TYPE = "obj_type";
  public static final String TQ_OBJECT_KEY = "obj_key";
  public static final String TQ_OBJECT_EXTRA = "obj_extra";
  public static final String TQ_DEFERRED = "deferred";
  public static final String TQ_REQUEST_TIME = "request_time";

  public static final String ACCOUNT_NAME_PARAM = "account_name";
  public static final String ACCOUNT_TYPE_PARAM = "account_type";
  public static final String AUTH_TOKEN_PARAM = "token";

  /**
   * Object type codes for obj_type; toValues writes one only when it is above zero and an object
   * key is set.
   */
  public static final int ORDER_ID_TYPE = 1;
  public static final int ITEM_ID_TYPE = 2;
  public static final int ITEM_LAYOUT_ID_TYPE = 3;
  public static final int MODIFIER_ID_TYPE = 4;
  public static final int MODIFIER_GROUP_ID_TYPE = 5;
  public static final int ITEM_MODIFIER_ID_TYPE = 6;
  public static final int TABLES_ID_TYPE = 7;
  public static final int CUSTOMERS_ID_TYPE = 8;
  public static final int SHIFTS_ID_TYPE = 9;
  public static final int TAG_ID_TYPE = 10;
  public static final int ATTRIBUTE_ID_TYPE = 11;
  public static final int OPTION_ID_TYPE = 12;
  public static final int ITEM_GROUP_ID_TYPE = 13;
  public static final int ACTION_ID_TYPE = 14;

  /**
   * Selections for the first employee with active=1 and for the local property named isTesting,
   * used against the per-account Employees and LocalProperties URIs.
   */
  private static final String ACTIVE_EMPLOYEE_SELECTION = String.format("%s=?", "active");
  private static final String[] ACTIVE_EMPLOYEE_SELECTION_ARGS = new String[]{"1"};
  private static final String[] ACTIVE_EMPLOYEE_PROJECTION = new String[]{"id"};
  private static final String TESTING_SELECTION = String.format("%s=?", "name");
  private static final String[] TESTING_SELECTION_ARGS = new String[]{"isTesting"};
  private static final String[] TESTING_PROJECTION =  new String[] { "value" };

  /**
   * State codes for the state column; toValues always writes UNPROCESSED, and the failure outcomes
   * are the negative values.
   */
  public static final int UNPROCESSED = 0;
  public static final int PROCESSING = 1;

  public static final int SUCCESS = 2;

  public static final int FAILURE = -1;
  public static final int ABANDONED = -2;
  public static final int CANCELED = -3;

  public final String uri;
  public final Method method;
  public final String employeeId;
  public final String postData;
  public final JSONObject jsonObject;
  private final JSONifiable jsonifiable;
  private final List<JSONifiable> jsonifiables;
  public final CoreBaseRequest coreBaseRequest;
  public final Boolean encrypt;
  private final Integer objectType;
  private final String objectKey;
  private final JSONObject objectExtra;
  private final Boolean deferred;
  private final Long requestTime;
  private final String requestId;

  /**
   * Request time and request id are fixed when build runs, not when toValues runs, so one Task
   * turned into several rows repeats them; a null encrypt becomes false, so encrypt is never null
   * afterwards.
   */
  private Task(String uri, Method method, String employeeId, JSONObject jsonObject,
               CoreBaseRequest coreBaseRequest, JSONifiable jsonifiable,
               List<JSONifiable> jsonifiables, String postData, Boolean encrypt,
               Integer objectType, String objectKey, JSONObject objectExtra, Boolean deferred) {
    this.uri = uri;
    this.method = method;
    this.employeeId = employeeId;
    this.jsonObject = jsonObject;
    this.coreBaseRequest = coreBaseRequest;
    this.jsonifiable = jsonifiable;
    this.jsonifiables = jsonifiables;
    this.postData = postData;
    this.objectType = objectType;
    this.objectKey = objectKey;
    this.objectExtra = objectExtra;
    this.deferred = deferred;
    this.requestTime = System.currentTimeMillis();
    this.requestId = Ids.toUUID(Ids.uuid128());
    if (encrypt != null) {
      this.encrypt = encrypt;
    } else {
      this.encrypt = false;
    }
  }

  /**
   * post_data is assigned in turn from jsonObject, coreBaseRequest, jsonifiable, jsonifiables and
   * postData, so the last non-null source wins; for example with both jsonObject and postData set,
   * postData is stored. A coreBaseRequest is still mutated by updateRequest even when a later
   * source overwrites its data.
   */
  ContentValues toValues(Context context, Account account) {
    final ContentValues values = new ContentValues();
    values.put(TQ_MODIFIED_TIME, System.currentTimeMillis());
    values.put(TQ_STATE_COLUMN, UNPROCESSED);
    values.put(TQ_REQUEST_ID, requestId);
    values.put(TQ_REQUEST_TIME, requestTime);

    // Binder.getCallingUid gives the remote caller inside a binder transaction and this process's
    // own uid otherwise.
    values.put(TQ_REQUESTOR_COLUMN, getCallerPackageNameAndVersion(context));
    
    if (uri != null) {
      values.put(TQ_URI_COLUMN, uri);
    }
    if (method != null) {
      values.put(TQ_METHOD_COLUMN, method.name());
    }
    // With no explicit employee the active one is looked up; if none is found the column is set to
    // null.
    if (employeeId != null) {
      values.put(TQ_ACCOUNT_ID, employeeId);
    } else {
      values.put(TQ_ACCOUNT_ID, getActiveEmployeeId(context, account));
    }
    if (jsonObject != null) {
      values.put(TQ_POST_DATA_COLUMN, jsonObject.toString());
    }
    if (coreBaseRequest != null) {
      try {
        // encrypt is non-null after construction, so unboxing here cannot fail. If mutation or
        // serialisation throws, the error is logged and post_data stays as set from jsonObject, if
        // any.
        updateRequest(context, account, coreBaseRequest, encrypt);
        String data = Json.mapper.writeValueAsString(coreBaseRequest);
        values.put(TQ_POST_DATA_COLUMN, data);
      } catch (Exception e) {
        ALog.e(TaskQueueHelper.class, e, "failed to convert CoreBaseRequest for uri: %s", uri);
      }
    }
    if (jsonifiable != null) {
      values.put(TQ_POST_DATA_COLUMN, jsonifiable.getJSONObject().toString());
    }
    if (jsonifiables != null) {
      try {
        values.put(TQ_POST_DATA_COLUMN, getWrappedInElements(jsonifiables).toString());
      } catch (JSONException e) {
        ALog.e(TaskQueueHelper.class, e, "failed to add JSONifiables list for uri: %s", uri);
      }
    }
    if (postData != null) {
      values.put(TQ_POST_DATA_COLUMN, postData);
    }

    // Always true because the constructor replaced null with false, so the column is always
    // written as 1 or 0.
    if (encrypt != null) {
      values.put(TQ_ENCRYPT_KEY, encrypt ? 1 : 0);
    }

    // Type and key are written together or not at all; objectType 0 or a missing key leaves both
    // out.
    if (objectType != null && objectType > 0 && objectKey != null) {
      values.put(TQ_OBJECT_TYPE, objectType);
      values.put(TQ_OBJECT_KEY, objectKey);
    }

    if (objectExtra != null) {
      try {
        values.put(TQ_OBJECT_EXTRA, objectExtra.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // deferred is null only when Builder.deferred was never called, in which case the column is
    // omitted.
    if (deferred != null) {
      try {
        values.put(TQ_DEFERRED, deferred);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return values;
  }

  /**
   * @param context
   * @return the package name and version of an App, appended by a hyphen symbol.
   */
  private static String getCallerPackageNameAndVersion(Context context) {
    // Uses the first package sharing the caller's uid and appends a hyphen and its versionCode, so
    // package a.b at version 42 gives a.b-42; if that package cannot be found the bare name is
    // returned, and with no packages the result is null.
    PackageManager packageManager = context.getPackageManager();
    int currentCallerUid = Binder.getCallingUid();
    String[] packagesThatShareUid = packageManager.getPackagesForUid(currentCallerUid);
    String packageNameAndVersion = null;
    if (packagesThatShareUid != null) {
      if (packagesThatShareUid.length > 0) {
        packageNameAndVersion = packagesThatShareUid[0];
        try {
          PackageInfo packageInfo = packageManager.getPackageInfo(packageNameAndVersion, 0);
          packageNameAndVersion += ("-" + packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
          // No-op
        }
      }
    }

    return packageNameAndVersion;
  }

  /**
   * Mutates the request in place: async, encrypted, requestUuid and testing are always
   * overwritten, while a requestTime or accountId the caller already set is kept. requestUuid is
   * generated separately from the Task's own requestId, so the two differ.
   */
  private static void updateRequest(Context context, Account account, CoreBaseRequest request,
                                    boolean encrypted) {
    request.async = true;
    request.encrypted = encrypted;
    request.requestUuid = Ids.toUUID(Ids.uuid128());
    if (request.requestTime == null) {
      request.requestTime = System.currentTimeMillis();
    }
    if (request.accountId == null) {
      String id = getActiveEmployeeId(context, account);
      if (id != null) {
        request.accountId = id;
      }
    }
    boolean isTesting = isTesting(context, account);
    request.testing = isTesting;
  }

  /**
   * Returns the id column of the first row the provider gives for active=1 under the account, or
   * null when the cursor is null or empty; the cursor is closed in finally even if the read
   * throws.
   */
  private static String getActiveEmployeeId(Context context, Account account) {
    String employeeId = null;
    Uri uri = MerchantsContract.Employees.contentUriWithAccount(account);
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, ACTIVE_EMPLOYEE_PROJECTION,
          ACTIVE_EMPLOYEE_SELECTION,
          ACTIVE_EMPLOYEE_SELECTION_ARGS, null);
      if (cursor != null && cursor.moveToFirst()) {
        employeeId = cursor.getString(cursor.getColumnIndex("id"));
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return employeeId;
  }

  /**
   * Boolean.parseBoolean is true only for the text true in any letter case, so a missing row, a
   * null value or any other text means not testing.
   */
  private static boolean isTesting(Context context, Account account) {
    boolean isTesting = false;
    Uri uri = MerchantsContract.LocalProperties.contentUriWithAccount(account);
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, TESTING_PROJECTION, TESTING_SELECTION, TESTING_SELECTION_ARGS, null);
      if(cursor != null && cursor.moveToFirst()) {
        String test = cursor.getString(cursor.getColumnIndex("value"));
        isTesting = Boolean.parseBoolean(test);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return isTesting;
  }

  /**
   * Wraps the list as {"elements": [...]} in list order; an empty list gives an empty elements
   * array.
   */
  private static <T extends JSONifiable> JSONObject getWrappedInElements(
      List<T> jsonifiables) throws JSONException {
    JSONObject jsonObject = new JSONObject();
    JSONArray array = new JSONArray();
    for (JSONifiable j : jsonifiables) {
      array.put(j.getJSONObject());
    }
    jsonObject.put("elements", array);
    return jsonObject;
  }

  /**
   * Every setting starts null, and toValues leaves out the column of each one still null, except
   * account_id and encrypt, which always get a value.
   */
  public static class Builder {
    private String uri = null;
    private Method method = null;
    private String employeeId = null;
    private JSONObject jsonObject = null;
    private CoreBaseRequest coreBaseRequest = null;
    private JSONifiable jsonifiable = null;
    private List<JSONifiable> jsonifiables = null;
    private String postData = null;
    private Boolean encrypt = null;
    private Integer objectType = null;
    private String objectKey = null;
    private JSONObject objectExtra = null;
    private Boolean deferred = null;

    public Builder uri(String uri) {
      this.uri = uri;
      return this;
    }

    public Builder method(Method method) {
      this.method = method;
      return this;
    }

    public Builder employeeId(String employeeId) {
      this.employeeId = employeeId;
      return this;
    }

    public Builder postData(String postData) {
      this.postData = postData;
      return this;
    }

    public Builder jsonObject(JSONObject jsonObject) {
      this.jsonObject = jsonObject;
      return this;
    }

    public Builder coreBaseRequest(CoreBaseRequest coreBaseRequest) {
      this.coreBaseRequest = coreBaseRequest;
      return this;
    }

    public Builder jsonifiable(JSONifiable jsonifiable) {
      this.jsonifiable = jsonifiable;
      return this;
    }

    public Builder jsonifiables(List<JSONifiable> jsonifiables) {
      this.jsonifiables = jsonifiables;
      return this;
    }

    public Builder encrypt(Boolean encrypt) {
      this.encrypt = encrypt;
      return this;
    }

    public Builder objectType(Integer objectType) {
      this.objectType = objectType;
      return this;
    }

    public Builder objectKey(String objectKey) {
      this.objectKey = objectKey;
      return this;
    }

    public Builder objectExtra(JSONObject objectExtra) {
      this.objectExtra = objectExtra;
      return this;
    }

    /**
     * Takes a primitive, so once called deferred is never null.
     */
    public Builder deferred(boolean deferred) {
      this.deferred = deferred;
      return this;
    }

    /**
     * Only method and uri are required; all payload settings may be null, which leaves post_data
     * out of the row.
     */
    public Task build() {
      if (method == null) {
        throw new IllegalArgumentException("task method cannot be null");
      }
      if (uri == null) {
        throw new IllegalArgumentException("task uri cannot be null");
      }

      return new Task(uri, method, employeeId, jsonObject, coreBaseRequest,
          jsonifiable, jsonifiables, postData, encrypt, objectType, objectKey, objectExtra, deferred);
    }
  }

  /**
   * toValues stores name(), so the method column holds GET, POST, PUT or DELETE.
   */
  public static enum Method {
    GET,
    POST,
    PUT,
    DELETE
  }

}
