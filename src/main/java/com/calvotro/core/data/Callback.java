/*
 * Receives an operation's outcome: a T result on success, or an int code and a message on failure.
 */
package com.calvotro.core.data;

public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
