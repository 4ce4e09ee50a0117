/*
 * Maps Category entries to and from SQLite for the vault library. The constructor registers one
 * TEXT field, permalink. getCreateStatements builds one table per locale, named from getTableName
 * plus a dollar sign and the locale. fromCursor reads a row back into a Category, and setField
 * assigns a value by field id.
 */
package com.calvotro.common.appcompat.help.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class Category$$ModelHelper extends ModelHelper<Category> {
  final List<FieldMeta> fields = new ArrayList<FieldMeta>();

  public Category$$ModelHelper() {
    fields.add(FieldMeta.builder()
        .setId("permalink")
        .setName("permalink")
        .setSqliteType("TEXT")
        .build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public List<String> getCreateStatements(SpaceHelper helper) {
    List<String> statements = new ArrayList<String>();
    for (String locale : helper.getLocales()) {
      statements.add("CREATE TABLE `entry_y2f0zwdvcnk$" + locale + "` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `permalink` TEXT);");
    }
    return statements;
  }

  @Override public Category fromCursor(Cursor cursor) {
    Category e = new Category();
    setContentType(e, "category");
    // Column 3 comes after remote_id, created_at and updated_at in the CREATE statement, so adding
    // a column before permalink would shift this index.
    e.permalink = cursor.getString(3);
    return e;
  }

  @Override @SuppressWarnings("unchecked") public boolean setField(Category e, String fieldId, Object value) {
    if ("permalink".equals(fieldId)) {
      e.permalink = (String) value;
      return true;
    }
    // False means the field id is not permalink and nothing was assigned.
    return false;
  }

  @Override public String getTableName() {
    return "entry_y2f0zwdvcnk";
  }
}
