/*
 * Outcome of one request: state to store, body on success, and whether to stop.
 */
package com.calvotro.taskqueue;

class Response {
    final TaskState newState;
    final String result;
    final boolean abort;

    Response(TaskState newState, String result, boolean abort) {
        this.newState = newState;
        this.result = result;
        this.abort = abort;
    }
}
