package com.calvotro.common.contentprovider;

import android.content.Context;

import java.util.List;

/**
 * An interface defining a data source
 */
public interface ContentProviderDataSource {

  /**
   * Query the data source and return the results
   *
   * @param query the query describing how to retrieve the data
   * @param cursorObjectAdapter adapter for generating objects from cursors
   *
   * @return the results of the query
   * @throws ObjectInstantiationException in case of an error
   */
  public <T> List<T> query(Context context, ContentProviderQuery query, CursorObjectAdapter<T> cursorObjectAdapter) throws ObjectInstantiationException;

  /**
   * Get the total count for the data source
   *
   * @param query the query in question
   *
   * @return the total count for the query
   * @throws ObjectInstantiationException in case of an error
   */
  public int count(Context context, ContentProviderQuery query) throws ObjectInstantiationException;
}
