/*
 * Maps Language entries to and from SQLite for the vault library. The constructor registers one
 * TEXT field, languageCode. getCreateStatements builds one table per locale, named from
 * getTableName plus a dollar sign and the locale. fromCursor reads a row back into a Language, and
 * setField assigns a value by field id.
 */
package com.calvotro.common.appcompat.help.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class Language$$ModelHelper extends ModelHelper<Language> {
  final List<FieldMeta> fields = new ArrayList<FieldMeta>();

  public Language$$ModelHelper() {
    fields.add(FieldMeta.builder()
        .setId("languageCode")
        .setName("languageCode")
        .setSqliteType("TEXT")
        .build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public List<String> getCreateStatements(SpaceHelper helper) {
    List<String> statements = new ArrayList<String>();
    for (String locale : helper.getLocales()) {
      statements.add("CREATE TABLE `entry_bgfuz3vhz2u$" + locale + "` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `languageCode` TEXT);");
    }
    return statements;
  }

  @Override public Language fromCursor(Cursor cursor) {
    Language e = new Language();
    setContentType(e, "language");
    // Column 3 comes after remote_id, created_at and updated_at in the CREATE statement, so adding
    // a column before languageCode would shift this index.
    e.languageCode = cursor.getString(3);
    return e;
  }

  @Override @SuppressWarnings("unchecked") public boolean setField(Language e, String fieldId, Object value) {
    if ("languageCode".equals(fieldId)) {
      e.languageCode = (String) value;
      return true;
    }
    // False means the field id is not languageCode and nothing was assigned.
    return false;
  }

  @Override public String getTableName() {
    return "entry_bgfuz3vhz2u";
  }
}
