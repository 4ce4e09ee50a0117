/*
 * Converts ContentValues rows to and from JSON text for syncing, and supplies each row's UUID.
 * serialize applies the configured key renames in insertion order and then camel-case conversion;
 * deserialize undoes them in the opposite order, so the two mirror each other. The UUID is either
 * 64 random bits written as 13 base-32 characters, or the values of chosen columns joined by a
 * separator. The builder methods change this instance and return it for chaining.
 */
package com.calvotro.content.sync;

import android.content.ContentValues;

import com.calvotro.content.JsonContent;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class JsonContentShim implements ContentShim {

  private static final String UUID_FILL;
  private static final int UUID_LENGTH = 13;
  private static final int UUID_BITS = 64;
  private static final int UUID_RADIX = 1 << 5;

  static {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < UUID_LENGTH; ++i) sb.append('0');
    UUID_FILL = sb.toString();
  }

  /**
   * Keys are single-element arrays, which compare by identity, so renaming the same key twice
   * stores two entries and both are applied.
   */
  private final Map<String[], String[]> mRenameMap = new LinkedHashMap<String[], String[]>();

  private boolean mConvertCamelCase = false;
  private String mUuidColumnSeparator = null;
  private String[] mUuidColumns = null;

  public JsonContentShim convertCamelCase(boolean b) {
    mConvertCamelCase = b;
    return this;
  }

  public JsonContentShim rename(String key, String... to) {
    if (to.length == 0) throw new IllegalArgumentException("a rename target is required");
    mRenameMap.put(new String[]{key}, to);
    return this;
  }

  public JsonContentShim joinColumnsAsUuid(String separator, String... columns) {
    if (columns.length < 2) throw new IllegalArgumentException("two or more columns are required");
    mUuidColumnSeparator = separator;
    mUuidColumns = columns;
    return this;
  }

  @Override
  public String uuid(ContentValues values) {
    // Calling joinColumnsAsUuid switches this from random ids to column-derived ids.
    return mUuidColumns == null ? generateUUID() : joinUUID(values);
  }

  @Override
  public String serialize(ContentValues values) {
    JSONObject jsonObject = JsonContent.toJSON(values);
    externalize(jsonObject);
    return jsonObject.toString();
  }

  @Override
  public void deserialize(String content, ContentValues values) {
    JSONObject jsonObject = JsonContent.toJSONObject(content);
    internalize(jsonObject);
    JsonContent.toValues(jsonObject, values);
  }

  @Override
  public void validate(ContentValues values) { }

  public String generateUUID() {
    SecureRandom random = SecureRandomHolder.INSTANCE;
    // 2^64 needs at most 13 base-32 digits, since 32^13 = 2^65. Smaller numbers give shorter
    // strings, so an 11-digit result gets "00" from the fill prepended.
    String uuid = new BigInteger(UUID_BITS, random).toString(UUID_RADIX).toUpperCase(Locale.US);
    if (uuid.length() != UUID_LENGTH) {
      uuid = UUID_FILL.substring(uuid.length()) + uuid;
    }
    return uuid;
  }

  public String joinUUID(ContentValues values) {
    StringBuilder sb = new StringBuilder();
    for (String column : mUuidColumns) {
      if (sb.length() > 0) sb.append(mUuidColumnSeparator);
      String value = values.getAsString(column);
      // A missing column adds an empty string but keeps its separator, so columns a and b with
      // only b = "7" and separator ":" give ":7".
      if (value != null) sb.append(value);
    }
    return sb.toString();
  }

  public void externalize(JSONObject object) {
    for (Map.Entry<String[], String[]> rename : mRenameMap.entrySet()) {
      JsonContent.renameObject(object, rename.getKey(), rename.getValue());
    }
    if (mConvertCamelCase) {
      JsonContent.keysToCamelCase(object);
    }
  }

  public void internalize(JSONObject object) {
    if (mConvertCamelCase) {
      JsonContent.keysFromCamelCase(object);
    }
    List<Map.Entry<String[], String[]>> renameList =
        new ArrayList<Map.Entry<String[], String[]>>(mRenameMap.entrySet());
    // Reversing the order lets a later rename that acts on an earlier rename's output be undone
    // first.
    Collections.reverse(renameList);
    for (Map.Entry<String[], String[]> rename : renameList) {
      JsonContent.renameObject(object, rename.getValue(), rename.getKey());
    }
  }

  private static class SecureRandomHolder {
    public static final SecureRandom INSTANCE = new SecureRandom();
  }
}
