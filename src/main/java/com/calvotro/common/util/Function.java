/*
 * Single-method interface mapping an input of type T to a result of type R.
 */
package com.calvotro.common.util;

public interface Function<T, R> {
    R apply(T t);
}
