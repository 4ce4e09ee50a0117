// Stands in for room-rxjava2 2.2's RxRoom (not served by Maven Central above 2.0.0).
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * RxJava 2 wrappers of Room queries: the query runs on each subscription.
 */
public class RxRoom {
  public static <T> Single<T> createSingle(final Callable<T> callable) {
    return Single.create(emitter -> {
      try {
        T result = callable.call();
        // A null result fails with EmptyResultSetException here, unlike Room, whose RxRoom passes
        // null to onSuccess, which RxJava 2 reports as NullPointerException.
        if (result == null) {
          emitter.tryOnError(new EmptyResultSetException("Query returned empty result set"));
        } else {
          emitter.onSuccess(result);
        }
      } catch (EmptyResultSetException e) {
        emitter.tryOnError(e);
      }
    });
  }
}
