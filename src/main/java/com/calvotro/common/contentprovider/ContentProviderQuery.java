package com.calvotro.common.contentprovider;

public class ContentProviderQuery {
  /**
   * Callback raised when data behind a query goes stale.
   */
  public interface OnInvalidatedListener {
    /** Called when the ContentProviderQuery's underlying data has been invalidated. */
    public void onInvalidated();
  }
}
