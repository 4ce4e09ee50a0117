/*
 * Runs one pass over a task queue database: when the device is online it walks the unprocessed
 * tasks from lowest _id, marks each REQUESTING, hands it to the RequestTask chosen by
 * RequestTask.newRequestTask, and stores the resulting state with the try count raised by one.
 * Listener callbacks are posted to the main thread with the updated task. The pass stops early
 * when a response asks to abort, and call then returns false; otherwise it returns true.
 */
package com.calvotro.taskqueue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.io.File;
import java.sql.Timestamp;
import java.util.concurrent.Callable;

/**
 * Processes the database of tasks.  Any task which is unprocessed will be picked up
 * for processing.  HTTP requests are not made here, but instead delegated to {@link RequestTask}.
 */
class ProcessTask implements Callable<Boolean> {
    private final Context context;
    private final TaskQueueDatabase database;
    private final TaskQueueListener listener;

    public ProcessTask(Context context, TaskQueueDatabase database, TaskQueueListener listener) {
        this.context = context;
        this.database = database;
        this.listener = listener;
    }

    @Override
    public Boolean call() {
        // Offline: return true at once and touch no rows; the trim in the finally block is skipped
        // as well.
        if (!ConnectionState.isConnected(context)) {
            TaskQueue.d(ProcessTask.class, database.getQueueName(), "not connected, aborting");
            return true;
        }

        boolean result = true;
        Cursor cursor = null;

        try {
            Pair<String, String[]> selection =
                    TaskQueueDatabase.createInState(TaskState.UNPROCESSED_STATES);

            cursor = database.query(null, selection.first, selection.second, "_id");
            if (cursor == null) {
                TaskQueue.w(ProcessTask.class, database.getQueueName(), "cursor was null?");
                return true;
            }

            TaskQueue.d(ProcessTask.class, database.getQueueName(),
                    "unprocessed task count: %d", cursor.getCount());
            if (cursor.getCount() == 0) {
                return true;
            }

            if (!cursor.moveToFirst()) {
                return true;
            }

            // Example: unprocessed tasks 5, 6 and 7; if task 6 gets an HTTP 503 its response
            // aborts, the loop exits before 7, and call returns false.
            while (result && !cursor.isAfterLast()) {
                Task task = new Task.Builder().cursor(cursor).build();
                int taskId = cursor.getInt(cursor.getColumnIndex("_id"));

                TaskQueue.d(ProcessTask.class, database.getQueueName(),
                        "processing task ID: %d", taskId);
                // Marked REQUESTING before the request, keeping the old try count; the count is
                // raised only when an outcome is recorded.
                update(task, taskId, TaskState.REQUESTING, task.tries);

                RequestTask requestTask = RequestTask.newRequestTask(context, task);
                if (requestTask == null) {
                    TaskQueue.e(ProcessTask.class, database.getQueueName(),
                            "unable to obtain request task for task: %s, abandoning", task);
                    // No handler accepts the task: it is abandoned and counted as a try, and no
                    // listener is told.
                    update(task, taskId, TaskState.ABANDONED, task.tries + 1);
                } else {
                    Response response = requestTask.call();
                    update(task, taskId, response.newState, task.tries + 1);
                    // Rebuilt so the listener sees the new state and try count, matching the row
                    // just written.
                    task = new Task.Builder()
                            .task(task)
                            .state(response.newState)
                            .tries(task.tries + 1)
                            .build();
                    if (response.result != null) {
                        postResult(task, response.result);
                    } else {
                        postStateChange(task);
                    }

                    result = !response.abort;
                }

                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Any exception ends the pass; result keeps its last value, so an error on its own
            // still returns true.
            TaskQueue.e(ProcessTask.class, database.getQueueName(),
                    "error processing task", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // Runs after every pass that reached the query, including early returns and errors.
            database.trim(1000);
        }

        return result;
    }

    private void postStateChange(final Task task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTaskStateChange(database.getQueueName(), task);
            }
        });
    }

    private void postResult(final Task task, final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTaskResult(database.getQueueName(), task, result);
            }
        });
    }

    private void update(Task task, int taskId, TaskState state, int tries) {
        TaskQueue.d(ProcessTask.class, database.getQueueName(),
                "updating task ID: %d, to new state: %s, tries: %d", taskId, state, tries);

        ContentValues values = new ContentValues();
        values.put("state", state.name());
        values.put("updated", new Timestamp(System.currentTimeMillis()).toString());
        values.put("tries", tries);

        database.update(values, "_id=?", new String[] {Integer.toString(taskId)});

        // clean up post file
        if (state == TaskState.ABANDONED || state == TaskState.SUCCEEDED) {
            File postFile = task.postFile;
            if (postFile != null) {
                postFile.delete();
            }
        }
    }

    /**
     * Main-looper handler, so listener callbacks run on the main thread after the row update has
     * been written.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
}
