/*
 * Pairs a value with an optional Throwable; a non-null exception marks failure.
 */
package com.calvotro.common.http;

public class Result<T> {
  public T result;
  public Throwable exception;

  public Result(T result) 
  {
    this.result = result;
    this.exception = null;
  }
  public Result(T result, Throwable ex) 
  {
    this.result = result;
    this.exception = ex;
  }
}
