// Stands in for the engine's request queue (provider com.calvotro.requests): the tasks queued at content://com.calvotro.requests/tasks, kept by the project's content.Provider for the account named in the URI's parameters.
package com.calvotro.requests;

import com.calvotro.content.Provider;
import com.calvotro.content.Schema;

/** One database per merchant account; a task's row has the columns that Task and TaskQueueHelper write and read. */
public class RequestsProvider extends Provider {
  @Override
  public boolean onCreate() {
    Schema.Builder b = new Schema.Builder("com.calvotro.requests", 1);
    b.createTable("tasks", false).column(1, "modified_time", "INTEGER").column(1, "state", "INTEGER")
        .column(1, "request_id", "TEXT").column(1, "request_time", "INTEGER").column(1, "requestor", "TEXT")
        .column(1, "uri", "TEXT").column(1, "method", "TEXT").column(1, "account_id", "TEXT")
        .column(1, "post_data", "TEXT").column(1, "parent", "INTEGER").column(1, "num_tries", "INTEGER")
        .column(1, "encrypt", "INTEGER").column(1, "obj_type", "INTEGER").column(1, "obj_key", "TEXT")
        .column(1, "obj_extra", "TEXT").column(1, "deferred", "INTEGER").endTable();
    addSchema(b.build());
    return true;
  }
}
