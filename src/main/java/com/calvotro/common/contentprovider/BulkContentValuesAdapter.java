/*
 * Turns one object of type T into an array of ContentValues rows.
 */
package com.calvotro.common.contentprovider;

import android.content.ContentValues;

public interface BulkContentValuesAdapter<T> {
  public ContentValues[] getContentValuesArray(T object);
}
