/*
 * Defines the column-name strings for a task table, grouped in a nested class that also inherits
 * the standard _ID and _COUNT column names from BaseColumns.
 */
package com.calvotro.taskqueue;

import android.provider.BaseColumns;

/**
 * Being abstract, the contract cannot be instantiated directly and serves only as a holder for its
 * nested constants.
 */
public abstract class TaskQueueContract {
    public final static class Task implements BaseColumns {
        public static final String STATE = "state";
        public static final String EMPLOYEE_ID = "employee_id";
        public static final String METHOD = "method";
        public static final String ENCRYPTED = "encrypted";
        public static final String URI = "uri";
        public static final String POST_FILE = "post_file";
        public static final String POST_DATA = "post_data";
        public static final String TRIES = "tries";
        public static final String UPDATED = "updated";
    }
}
