/*
 * Abstract base for typed content, holding the Projection that subclasses pass in.
 */
package com.calvotro.content;

public abstract class AbstractContentType<T> {
  public static final Object NULL = new Object();

  private Projection mProjection;

  public AbstractContentType(Projection projection) {
    mProjection = projection;
  }
}
