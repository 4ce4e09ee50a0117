/*
 * Wraps another SyncApi and reshapes JSON payloads per table, both before passing them on and
 * after they come back. create and update pass outgoing content, together with the table's content
 * key, to JsonContent.toString. read and token parse the response and read it out with their key,
 * and query splits one raw response into element strings and metadata. A table without a map entry
 * uses the default keys; a null key, which is the default for content, leaves that payload
 * unchanged. delete and close pass straight through.
 */
package com.calvotro.content.sync;

import com.calvotro.content.JsonContent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonSync implements SyncApi {

  public static final String DEFAULT_CONTENT_KEY = null;
  public static final String DEFAULT_QUERY_METADATA_KEY = "meta";
  public static final String DEFAULT_QUERY_CONTENT_KEY = "elements";
  public static final String DEFAULT_TOKEN_CONTENT_KEY = "token";

  private final SyncApi mSyncApi;
  private final Map<String, String> mContentKeys = new HashMap<String, String>();
  private final Map<String, String> mQueryContentKeys = new HashMap<String, String>();
  private final Map<String, String> mQueryMetadataKeys = new HashMap<String, String>();
  private final Map<String, String> mTokenContentKeys = new HashMap<String, String>();

  public JsonSync(SyncApi syncApi) {
    mSyncApi = syncApi;
  }

  /**
   * containsKey is checked rather than get, so a table mapped explicitly to null keeps null
   * instead of falling back to the default.
   */
  public String getContentKey(String table) {
    return mContentKeys.containsKey(table) ? mContentKeys.get(table) : DEFAULT_CONTENT_KEY;
  }

  public String getQueryContentKey(String table) {
    return mQueryContentKeys.containsKey(table)
        ? mQueryContentKeys.get(table) : DEFAULT_QUERY_CONTENT_KEY;
  }

  public String getQueryMetadataKey(String table) {
    return mQueryMetadataKeys.containsKey(table)
        ? mQueryMetadataKeys.get(table) : DEFAULT_QUERY_METADATA_KEY;
  }

  public String getTokenContentKey(String table) {
    return mTokenContentKeys.containsKey(table)
        ? mTokenContentKeys.get(table) : DEFAULT_TOKEN_CONTENT_KEY;
  }

  @Override
  public void create(String tableName, String uuid, String content) throws IOException {
    String contentKey = getContentKey(tableName);
    if (content != null && contentKey != null) {
      content = JsonContent.toString(contentKey, content);
    }
    mSyncApi.create(tableName, uuid, content);
  }

  @Override
  public String read(String tableName, String uuid) throws IOException {
    String contentKey = getContentKey(tableName);
    String content = mSyncApi.read(tableName, uuid);
    if (content != null && contentKey != null) {
      content = JsonContent.toString(JsonContent.toJSONObject(content), contentKey);
    }
    return content;
  }

  @Override
  public void update(String tableName, String uuid, String content) throws IOException {
    String contentKey = getContentKey(tableName);
    if (content != null && contentKey != null) {
      content = JsonContent.toString(contentKey, content);
    }
    mSyncApi.update(tableName, uuid, content);
  }

  @Override
  public void delete(String tableName, String uuid, String content) throws IOException {
    mSyncApi.delete(tableName, uuid, content);
  }

  @Override
  public QueryResult query(String tableName, Map<String, List<String>> parameters)
      throws IOException {
    QueryResult result = mSyncApi.query(tableName, parameters);

    // Only the first raw entry is decoded. It is removed and replaced by the elements found under
    // the query content key, so a response holding three elements leaves three strings.
    if (!result.getContent().isEmpty()) {
      String content = result.getContent().remove(0);
      JSONObject object = JsonContent.toJSONObject(content);

      List<String> elementList = JsonContent.toStringList(object, getQueryContentKey(tableName));
      if (elementList != null) result.getContent().addAll(elementList);
      // optJSONObject gives null when the metadata key is absent or its value is not an object,
      // and in that case the metadata map stays empty.
      JSONObject metaObject = object.optJSONObject(getQueryMetadataKey(tableName));
      if (metaObject != null) {
        JsonContent.toProperties(metaObject, result.getMetadata());
      }
    }

    return result;
  }

  @Override
  public String token(String tableName, Map<String, List<String>> parameters)
      throws IOException {
    String contentKey = getTokenContentKey(tableName);
    String content = mSyncApi.token(tableName, parameters);
    if (content != null && contentKey != null) {
      content = JsonContent.toString(JsonContent.toJSONObject(content), contentKey);
    }
    return content;
  }

  @Override
  public void close() {
    mSyncApi.close();
  }
}
