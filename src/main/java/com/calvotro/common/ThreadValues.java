package com.calvotro.common;

import android.content.ContentValues;

/**
 * One ContentValues per calling thread, cleared on each get() so that a thread can reuse it for
 * every insert it makes.
 */
public final class ThreadValues extends ThreadLocal<ContentValues> {
  /**
   * Each thread gets its own instance, so no locking is needed.
   */
  @Override protected ContentValues initialValue() { return new ContentValues(); }

  @Override public ContentValues get() {
    ContentValues values = super.get();
    // Clearing on every get keeps values from an earlier insert on the same thread out of the next
    // one. A returned object must not be kept across get() calls.
    values.clear();
    return values;
  }

  /**
   * The thread's values holding a copy of the given ones, so the caller's values stay untouched.
   */
  public ContentValues get(ContentValues values) {
    ContentValues copy = get();
    copy.putAll(values);
    return copy;
  }
}
