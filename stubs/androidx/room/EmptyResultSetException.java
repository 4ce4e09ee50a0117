// Stands in for room-rxjava2 2.2's EmptyResultSetException (not served by Maven Central above 2.0.0).
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
  public EmptyResultSetException(String message) {
    super(message);
  }
}
