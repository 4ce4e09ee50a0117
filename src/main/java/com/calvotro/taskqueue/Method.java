/*
 * HTTP verbs a queued task can carry; CloverHttpRequestTask handles both.
 */
package com.calvotro.taskqueue;

public enum Method {
    GET, POST
}
