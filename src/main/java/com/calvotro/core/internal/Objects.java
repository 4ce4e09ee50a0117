package com.calvotro.core.internal;

/**
 * Helpers for equals and toString.
 */
public final class Objects {

  private Objects() {
  }

  /** Whether both are null or a equals b. */
  public static boolean equal(Object a, Object b) {
    // a == b covers both being null and both being the same object; equals is called only when a
    // isn't null.
    return a == b || (a != null && a.equals(b));
  }

  /** Starts a text of the form SimpleClassName{name=value, name=value}. */
  public static ToStringHelper toStringHelper(Object self) {
    return new ToStringHelper(self.getClass().getSimpleName());
  }

  public static final class ToStringHelper {
    private final StringBuilder builder;
    private boolean first = true;

    private ToStringHelper(String className) {
      builder = new StringBuilder(className).append('{');
    }

    public ToStringHelper add(String name, Object value) {
      if (!first) {
        builder.append(", ");
      }
      first = false;
      // StringBuilder.append prints a null value as "null".
      builder.append(name).append('=').append(value);
      return this;
    }

    @Override
    public String toString() {
      // The '}' goes on a copy, so toString can be called again and add() still works afterwards.
      return builder.toString() + '}';
    }
  }
}
