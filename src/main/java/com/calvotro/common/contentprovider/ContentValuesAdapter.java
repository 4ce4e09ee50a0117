package com.calvotro.common.contentprovider;

import android.content.ContentValues;

/**
 * An implementer of this interface is responsible for translating an object to a {@link ContentValues} object.
 */
public interface ContentValuesAdapter<T> {
  /**
   * Transform the object into a {@link ContentValues} object that can be used in an update or insert statement.
   *
   * @param object the object to transform
   *
   * @return the content values for the object
   */
  ContentValues getContentValuesFromObject(String action, T object);
}
