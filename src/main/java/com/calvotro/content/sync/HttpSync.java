/*
 * Turns SyncApi calls into HTTP requests. Each operation looks up a Dispatch route for its table
 * and action, builds a URI from the route's segments, adds any query parameters, and calls the
 * HttpApi method that matches the route's method. Account parameter values are read from the
 * Dispatch once, in the constructor, and reused for every URI built afterwards. A missing route
 * makes an operation return null without any HTTP call, and a route marked ABORT fails it with
 * IllegalStateException.
 */
package com.calvotro.content.sync;

import static com.calvotro.content.sync.Dispatch.Action.CREATE;
import static com.calvotro.content.sync.Dispatch.Action.DELETE;
import static com.calvotro.content.sync.Dispatch.Action.QUERY;
import static com.calvotro.content.sync.Dispatch.Action.READ;
import static com.calvotro.content.sync.Dispatch.Action.TOKEN;
import static com.calvotro.content.sync.Dispatch.Action.UPDATE;
import static com.calvotro.content.sync.Dispatch.Method.ABORT;

import android.accounts.Account;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calvotro.content.sync.Dispatch.Action;
import com.calvotro.content.sync.Dispatch.Endpoint.Route;
import com.calvotro.content.sync.Dispatch.Method;
import com.calvotro.content.sync.Dispatch.Segment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpSync implements SyncApi {

  private final HttpApi mHttpApi;
  private final Dispatch mDispatch;
  private final Context mContext;
  private final Account mAccount;
  /**
   * Read once in the constructor and used by getUri for every segment that has a key.
   */
  private final Map<String, String> mParams;

  public HttpSync(Context context, Account account, HttpApi httpApi, Dispatch dispatch) {
    mContext = context;
    mAccount = account;
    mHttpApi = httpApi;
    mDispatch = dispatch;
    mParams = mDispatch.getParameterValues(mContext, mAccount);
  }

  public Dispatch getDispatch() {
    return mDispatch;
  }

  public HttpApi getHttpApi() {
    return mHttpApi;
  }

  /**
   * Joins one value per segment with '/'. A segment without a key gives its literal text;
   * otherwise the key is looked up first in the account parameters, which are inserted as they
   * are, and then in the route's attributes, whose value is URI-encoded. A null or empty value
   * adds nothing but keeps its separator, so segments "a", empty and "b" give "a//b".
   */
  public Uri getUri(Route route, String table, String uuid, String content) {
    StringBuilder sb = new StringBuilder();
    boolean slash = false;
    for (Segment segment : route.getSegments()) {
      if (slash) sb.append('/');
      slash = true;
      String key = segment.getKey();
      String val = null;
      if (key == null) {
        val = segment.getText();
      } else if (mParams.containsKey(key)) {
        val = mParams.get(key);
      } else if (route.getAttribute(key) != null) {
        val = Uri.encode(route.getAttribute(key).getValue(
            mContext, mAccount, table, uuid, content));
      }
      if (!TextUtils.isEmpty(val)) sb.append(val);
    }
    return Uri.parse(sb.toString());
  }

  @Override
  public void create(String table, String uuid, String content) throws IOException {
    request(CREATE, table, uuid, content, null);
  }

  @Override
  public String read(String table, String uuid) throws IOException {
    return request(READ, table, uuid, null, null);
  }

  @Override
  public void update(String table, String uuid, String content) throws IOException {
    request(UPDATE, table, uuid, content, null);
  }

  @Override
  public void delete(String table, String uuid, String content) throws IOException {
    request(DELETE, table, uuid, content, null);
  }

  @Override
  public QueryResult query(String tableName, Map<String, List<String>> parameters)
      throws IOException {
    // Holds at most the raw response body and no metadata; JsonSync.query removes and parses that
    // entry.
    QueryResult result = new QueryResultImpl();
    String response = request(QUERY, tableName, null, null, parameters);
    if (response != null) result.getContent().add(response);
    return result;
  }

  @Override
  public String token(String tableName, Map<String, List<String>> parameters)
      throws IOException {
    return request(TOKEN, tableName, null, null, parameters);
  }

  @Override
  public void close() {
    getHttpApi().close();
  }

  /**
   * Returns null with no HTTP call when no route exists. For ABORT, the route's path becomes the
   * error message, or "cannot <action> table <table>" when the path is null.
   */
  protected String request(Action action, String table, String uuid, String content,
      Map<String, List<String>> parameters) throws IOException {
    String response = null;
    Route route = getDispatch().getRoute(table, action);
    if (route != null) {
      if (route.getMethod() == ABORT) {
        String path = route.getPath();
        if (path == null) path = "cannot " + action + " table " + table;
        throw new IllegalStateException(path);
      }
      Uri uri = getUri(route, table, uuid, content);
      if (parameters != null) {
        Uri.Builder uriBuilder = uri.buildUpon();
        for (String key : parameters.keySet()) {
          List<String> values = parameters.get(key);
          // Each value becomes its own pair, so {"tag": ["a","b"]} appends tag=a&tag=b.
          for (String value : values) {
            uriBuilder.appendQueryParameter(key, value);
          }
        }
        uri = uriBuilder.build();
      }
      // content was also passed to the URI attributes above; here it becomes the body, which the
      // GET and DELETE branches ignore.
      response = request(route.getMethod(), uri, content);
    }
    return response;
  }

  /**
   * DELETE returns null. Any method without a case, ABORT included, throws
   * IllegalArgumentException, though the other request method throws for ABORT before reaching
   * this one.
   */
  protected String request(Method method, Uri uri, String requestBody)
      throws IOException {
    String uriString = uri.toString();
    switch (method) {
      case HTTP_GET:
        return getHttpApi().get(uriString);
      case HTTP_POST:
        return getHttpApi().post(uriString, requestBody);
      case HTTP_PUT:
        return getHttpApi().put(uriString, requestBody);
      case HTTP_DELETE:
        getHttpApi().delete(uriString);
        return null;
      default:
        throw new IllegalArgumentException("unknown method: " + method);
    }
  }

  /**
   * Transport that HttpSync drives: it receives full URL strings and returns response bodies,
   * except for delete.
   */
  public interface HttpApi {

    String get(String url)
        throws IOException;

    String post(String url, String requestBody)
        throws IOException;

    String put(String url, String requestBody)
        throws IOException;

    void delete(String url)
        throws IOException;

    void close();
  }

  /**
   * Mutable holder whose list and map callers fill directly.
   */
  public static final class QueryResultImpl implements QueryResult {

    private final List<String> mContent = new ArrayList<String>();
    private final Map<String, String> mMetadata = new HashMap<String, String>();

    @Override
    public List<String> getContent() {
      return mContent;
    }

    @Override
    public Map<String, String> getMetadata() {
      return mMetadata;
    }
  }
}
