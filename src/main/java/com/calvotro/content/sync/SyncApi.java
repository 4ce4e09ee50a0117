/*
 * Defines the remote operations a sync relies on: per-table create, read, update, delete, query
 * and token requests on string content, plus close. Factory builds one instance per context and
 * account, and QueryResult carries the query's content strings along with a metadata map.
 */
package com.calvotro.content.sync;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface SyncApi {

  void create(String tableName, String uuid, String content)
      throws IOException;

  String read(String tableName, String uuid)
      throws IOException;

  void update(String tableName, String uuid, String content)
      throws IOException;

  void delete(String tableName, String uuid, String content)
      throws IOException;

  QueryResult query(String tableName, Map<String, List<String>> parameters)
      throws IOException;

  String token(String tableName, Map<String, List<String>> parameters)
      throws IOException;

  void close();

  public interface QueryResult {
    List<String> getContent();

    Map<String, String> getMetadata();
  }

  public interface Factory {
    SyncApi getSyncApi(Context context, Account account);
  }
}
