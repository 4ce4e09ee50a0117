/*
 * Maps SupportedCountry entries to and from SQLite. Three fields are registered, but only country
 * (TEXT) and previewMode (BOOL) get columns in each per-locale table. languages is declared as an
 * array of Language and has no column. fromCursor reads back the two stored columns, and setField
 * assigns any of the three fields by id.
 */
package com.calvotro.common.appcompat.help.vault;

import android.database.Cursor;

import com.contentful.vault.FieldMeta;
import com.contentful.vault.ModelHelper;
import com.contentful.vault.SpaceHelper;

import java.util.ArrayList;
import java.util.List;

public final class SupportedCountry$$ModelHelper extends ModelHelper<SupportedCountry> {
  final List<FieldMeta> fields = new ArrayList<FieldMeta>();

  public SupportedCountry$$ModelHelper() {
    fields.add(FieldMeta.builder()
        .setId("country")
        .setName("country")
        .setSqliteType("TEXT")
        .build());
    // languages is given an array type and no SQLite type, so the CREATE statement below has no
    // column for it and fromCursor leaves it unset.
    fields.add(FieldMeta.builder()
        .setId("languages")
        .setName("languages")
        .setArrayType("com.calvotro.common.appcompat.help.vault.Language")
        .build());
    fields.add(FieldMeta.builder()
        .setId("previewMode")
        .setName("previewMode")
        .setSqliteType("BOOL")
        .build());
  }

  @Override public List<FieldMeta> getFields() {
    return fields;
  }

  @Override public List<String> getCreateStatements(SpaceHelper helper) {
    List<String> statements = new ArrayList<String>();
    for (String locale : helper.getLocales()) {
      statements.add("CREATE TABLE `entry_c3vwcg9ydgvkq291bnryeq$" + locale + "` (`remote_id` STRING NOT NULL UNIQUE, `created_at` STRING NOT NULL, `updated_at` STRING, `country` TEXT, `previewMode` BOOL);");
    }
    return statements;
  }

  @Override public SupportedCountry fromCursor(Cursor cursor) {
    SupportedCountry e = new SupportedCountry();
    setContentType(e, "supportedCountry");
    e.country = cursor.getString(3);
    // previewMode is column 4, after country at 3. Comparing with Integer 1 yields true only for a
    // stored 1, so 0 or any other value reads as false.
    e.previewMode = Integer.valueOf(1).equals(cursor.getInt(4));
    return e;
  }

  @Override @SuppressWarnings("unchecked") public boolean setField(SupportedCountry e, String fieldId, Object value) {
    if ("country".equals(fieldId)) {
      e.country = (String) value;
    } else if ("languages".equals(fieldId)) {
      e.languages = (List<Language>) value;
    } else if ("previewMode".equals(fieldId)) {
      e.previewMode = (Boolean) value;
    } else {
      // Any id other than the three registered ones returns false without touching the entity.
      return false;
    }
    return true;
  }

  @Override public String getTableName() {
    return "entry_c3vwcg9ydgvkq291bnryeq";
  }
}
