/*
 * Contract for the logger behind ALog: level methods map to Android log priorities, and registered
 * expected exceptions let log and x demote failures to INFO.
 */
package com.calvotro.common.analytics;

public interface IALog {
  // Allow app-specific exceptions to be registered as expected
  void registerExpectedException(Throwable t);
  /**
   * In ALogImpl a registered class also covers its subclasses and, for thrown instances, any
   * throwable whose cause chain contains one.
   */
  void registerExpectedException( Class<? extends Throwable> exClazz);

  @Deprecated
  boolean isExpectedIoException(Throwable t);
  boolean isExpectedException(Throwable t);
  boolean isExpectedException(Class<?> exClazz);

  void log(int logLevel, Object logArea, Throwable t, String message, Object... args);
  boolean isLoggable(int logLevel, Object logArea);

  String getLogTag(Object logArea);

  void v(Object logArea, Throwable t, String message, Object... args);
  void v(Object logArea, String message, Object... args);

  void d(Object logArea, Throwable t, String message, Object... args);
  void d(Object logArea, String message, Object... args);

  void i(Object logArea, Throwable t, String message, Object... args);
  void i(Object logArea, String message, Object... args);

  void w(Object logArea, Throwable t, String message, Object... args);
  void w(Object logArea, String message, Object... args);

  void e(Object logArea, Throwable t, String message, Object... args);
  void e(Object logArea, String message, Object... args);

  /**
   * Logs at ERROR with the trace, or at INFO without it when the throwable is expected.
   */
  void x(Object logArea, Throwable t, String message, Object... args);
}
