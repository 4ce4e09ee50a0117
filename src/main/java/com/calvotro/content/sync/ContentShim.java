package com.calvotro.content.sync;

import android.content.ContentValues;

/**
 * Joins declarative data mapping from ContentValues to/from net storage.
 */
public interface ContentShim {
    /**
     * Maps one record between ContentValues and its network string form.
     */
    public void validate(ContentValues cv);

    public void deserialize(String content, ContentValues cv);

    public String uuid(ContentValues cv);

    public String serialize(ContentValues cv);
}
