package com.calvotro.content;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilities for converting cursors and {@link ContentValues} to and from JSON.
 */
public final class JsonContent {

  /**
   * Matches an underscore followed by one lowercase ASCII letter, with group 1 holding the letter.
   * "_1" and "_A" do not match and are left unchanged.
   */
  public static final Pattern UNDERSCORE_WORD = Pattern.compile("_([a-z])");

  /**
   * Matches a single uppercase ASCII letter. Each match becomes "_" followed by the lowercase
   * letter.
   */
  public static final Pattern UPPER_CASE_CHAR = Pattern.compile("([A-Z])");

  private JsonContent() {
  }

  /**
   * Creates a JSON object from a string.
   *
   * @param string the JSON string to parse
   * @return the resulting object
   */
  public static JSONObject toJSONObject(String string) {
    // Turns the checked JSONException into an unchecked IllegalArgumentException, so callers do
    // not need a try block.
    try {
      return new JSONObject(string);
    } catch (JSONException e) {
      throw new IllegalArgumentException("invalid json content", e);
    }
  }

  /**
   * Creates a JSON array from a string.
   *
   * @param string the JSON string to parse
   * @return the resulting array
   */
  public static JSONArray toJSONArray(String string) {
    try {
      return new JSONArray(string);
    } catch (JSONException e) {
      throw new IllegalArgumentException("invalid json content", e);
    }
  }

  /**
   * Converts a cursors current row into a JSON object.
   *
   * @param cursor the SQL cursor
   * @return the equivalent JSON object
   */
  public static JSONObject toJSONObject(Cursor cursor) {
    // Column i in the cursor corresponds to columnNames[i]. The type is read for each row, so the
    // same column can produce different JSON types on different rows.
    JSONObject json = new JSONObject();
    String[] columnNames = cursor.getColumnNames();

    try {
      for (int i = 0; i < columnNames.length; i++) {
        switch (cursor.getType(i)) {
          case Cursor.FIELD_TYPE_NULL: {
            json.put(columnNames[i], JSONObject.NULL);
            break;
          }
          case Cursor.FIELD_TYPE_INTEGER: {
            json.put(columnNames[i], cursor.getLong(i));
            break;
          }
          case Cursor.FIELD_TYPE_FLOAT: {
            json.put(columnNames[i], cursor.getDouble(i));
            break;
          }
          case Cursor.FIELD_TYPE_STRING: {
            json.put(columnNames[i], cursor.getString(i));
            break;
          }
          // A blob must hold JSON array text. If it does not, encodeByteArray returns null, and
          // putting null removes the key, so the column is left out of the output.
          case Cursor.FIELD_TYPE_BLOB: {
            json.put(columnNames[i], encodeByteArray(cursor.getBlob(i)));
            break;
          }
          default: {
            throw new RuntimeException("unknown cursor value type: " + cursor.getType(i));
          }
        }
      }
    } catch (JSONException e) {
      throw new RuntimeException("unexpected json error", e);
    }
    return json;
  }

  /**
   * Converts a field in ContentValues into JSON.  If the type in ContentValues is BYTE_ARRAY, the
   * bytes are parsed as JSON array text and the resulting array is put into the JSONObject.
   * Otherwise the raw value is put into the JSONObject.
   *
   * @param values the ContentValues
   * @param key the field to retrieve
   * @param json the JSON output
   */
  private static void toJSON(ContentValues values, String key, JSONObject json) {
    try {
      // getAsByteArray returns null when the value is not a byte[], so every non-blob value takes
      // the raw path below.
      byte[] b = values.getAsByteArray(key);
      if (b == null) {
        Object o = values.get(key);
        if (o == null) {
          // A missing key and an explicit null both become JSON null, so any requested field
          // always shows up in the output.
          json.put(key, JSONObject.NULL);
        } else {
          json.put(key, o);
        }
      } else {
          // If the bytes are not valid JSON array text the array is null and put drops the key.
          JSONArray base64Array = encodeByteArray(b);
        json.put(key, base64Array);
      }
    } catch (JSONException e) {
      throw new RuntimeException("unexpected json error", e);
    }
  }

  /**
   * Converts named fields from ContentValues into JSON.  If any field is of type BYTE_ARRAY, the
   * bytes are parsed as JSON array text and the resulting array is put into the JSONObject.
   * Otherwise the raw value is put into the JSONObject.
   *
   * @param json the JSON output
   * @param values the ContentValues
   * @param fields the names of the fields to convert
   */
  public static void toJSON(JSONObject json, ContentValues values, String... fields) {
    // Fields are written in order, so a repeated field name simply overwrites the same key.
    for (String field : fields) {
      toJSON(values, field, json);
    }
  }

  /**
   * Converts named fields from ContentValues into JSON.  If any field is of type BYTE_ARRAY, the
   * bytes are parsed as JSON array text and the resulting array is put into the JSONObject.
   * Otherwise the raw value is put into the JSONObject.
   *
   * @param values the ContentValues
   * @param fields the names of the fields to convert
   * @return the JSON output
   */
  public static JSONObject toJSON(ContentValues values, String... fields) {
    JSONObject json = new JSONObject();
    toJSON(json, values, fields);
    return json;
  }

  /**
   * Converts all fields from ContentValues into JSON.  If any field is of type BYTE_ARRAY, the
   * bytes are parsed as JSON array text and the resulting array is put into the JSONObject.
   * Otherwise the raw value is put into the JSONObject.
   *
   * @param json the JSON output
   * @param values the ContentValues
   */
  public static void toJSON(JSONObject json, ContentValues values) {
    // The key order in the output follows keySet iteration, which has no defined order.
    for (String key : values.keySet()) {
      toJSON(values, key, json);
    }
  }

  /**
   * Converts all fields from ContentValues into JSON.  If any field is of type BYTE_ARRAY, the
   * bytes are parsed as JSON array text and the resulting array is put into the JSONObject.
   * Otherwise the raw value is put into the JSONObject.
   *
   * @param values the ContentValues
   * @return the JSON output
   */
  public static JSONObject toJSON(ContentValues values) {
    JSONObject json = new JSONObject();
    toJSON(json, values);
    return json;
  }

  /**
   * Converts ContentValues into value objects within a JSON object.
   *
   * @param json the JSON output
   * @param key the JSON object key
   * @param values the ContentValues
   */
  public static void toJSON(JSONObject json, String key, ContentValues values) {
    try {
      json.put(key, toJSON(values));
    } catch (JSONException e) {
      throw new RuntimeException("unexpected json error", e);
    }
  }

  /**
   * Converts JSON fields into values in ContentValues. JSONArrays are stored as the bytes of
   * their JSON text.
   *
   * @param json the JSON to convert
   * @param values the ContentValues output
   */
  public static void toValues(JSONObject json, ContentValues values) {
    // JSON integers are stored as Long, floats as Double, and arrays as the bytes of their text.
    // Nested JSONObject values match no branch and are not copied.
    for (Iterator<String> itr = json.keys(); itr.hasNext();) {
      String key = itr.next();
      Object o;
      try {
        o = json.get(key);
      } catch (JSONException e) {
        throw new RuntimeException("unexpected json error", e);
      }
      // A JSON null is stored as an explicit null, which is different from leaving the key out.
      if (o == JSONObject.NULL) {
        values.putNull(key);
      } else if (o instanceof Float || o instanceof Double) {
        values.put(key, ((Number)o).doubleValue());
      } else if (o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte) {
        values.put(key, ((Number)o).longValue());
      } else if (o instanceof Boolean) {
        values.put(key, o.equals(Boolean.TRUE));
      } else if (o instanceof String) {
        values.put(key, o.toString());
      } else if (o instanceof JSONArray) {
        try {
          // This is the inverse of encodeByteArray: [1,2] is stored as the bytes of the text
          // "[1,2]".
          values.put(key, decodeByteArray((JSONArray)o));
        } catch (Exception e) {
          throw new IllegalArgumentException("invalid json byte array content: " + key);
        }
      }
    }
  }

  /**
   * Parses a byte array holding JSON array text into a JSONArray.
   * @param bytes The byte array to parse
   * @return the parsed array, or null if the bytes are not a valid JSON array
   */
  private static JSONArray encodeByteArray(byte[] bytes) {
      // Uses the platform default charset, the same one decodeByteArray uses, so the bytes
      // round-trip on a single device.
      String byteArrayAsString = new String(bytes);
      JSONArray array = null;
      try {
       array = new JSONArray(byteArrayAsString);
      } catch (JSONException e) {
          // Invalid text produces null instead of an exception. Callers see the key disappear
          // rather than an error.
          e.printStackTrace();
      }
      return array;
  }

  /**
   * Converts a JSONArray into the bytes of its JSON text.
   * @param json The array to convert
   * @return the bytes of the array's JSON text
   * @throws JSONException
   */
  private static byte[] decodeByteArray(JSONArray json) throws JSONException {
      return json.toString().getBytes();
  }

  /**
   * Converts a JSONObject attribute or the whole object into ContentValues.
   *
   * @param json the JSON source
   * @param key the attribute to convert; null to convert the entire object
   * @param values the ContentValues
   */
  public static void toValues(JSONObject json, String key, ContentValues values) {
    try {
      if (key == null) {
        toValues(json, values);
      } else {
        // getJSONObject throws when the key is missing or its value is not an object. That error
        // is rethrown as IllegalArgumentException.
        toValues(json.getJSONObject(key), values);
      }
    } catch (JSONException e) {
      throw new IllegalArgumentException("invalid json content", e);
    }
  }

  /**
   * Converts a JSON object into {@link ContentValues}.
   *
   * @param body the JSON object as a string
   * @param values the content values into which to convert the JSON
   */
  public static void toValues(String body, ContentValues values) {
    toValues(toJSONObject(body), values);
  }

  /**
   * Converts a JSON object attribute into {@link ContentValues}.
   *
   * @param body the object as a string, or the entire object if key is null
   * @param key the attribute to convert; null to convert the entire object
   * @param values the content values in which to store the output
   */
  public static void toValues(String body, String key, ContentValues values) {
    toValues(toJSONObject(body), key, values);
  }

  /**
   * Converts the elements of a JSON array into a list of {@link ContentValues}.
   *
   * @param json the JSON array containing JSON objects to be converted
   * @return a list of content values
   */
  public static List<ContentValues> toValuesList(JSONArray json) {
    // Every element must be a JSON object. Any other element raises IllegalArgumentException.
    List<ContentValues> values = new ArrayList<ContentValues>(json.length());
    for (int i = 0; i < json.length(); i++) {
      ContentValues contentValues = new ContentValues();
      try {
        toValues(json.getJSONObject(i), contentValues);
      } catch (JSONException e) {
        throw new IllegalArgumentException("invalid json content", e);
      }
      values.add(contentValues);
    }
    return values;
  }

  /**
   * Converts a JSON array within a JSON object into a list of ContentValues.
   *
   * @param json the JSON object containing the array
   * @param key the array key within the JSON object
   * @return list of ContentValues
   */
  public static List<ContentValues> toValuesList(JSONObject json, String key) {
    try {
      return toValuesList(json.getJSONArray(key));
    } catch (JSONException e) {
      throw new IllegalArgumentException("invalid json content", e);
    }
  }

  /**
   * Converts a field in a JSON object into a list of ContentValues.
   *
   * @param subject serialized JSON object to parse
   * @param key the array key within the JSON object,
   *   or null if the JSON object is an array itself
   * @return a list of ContentValues
   */
  public static List<ContentValues> toValuesList(String subject, String key) {
    // A null key means subject is itself array text rather than an object that contains the array.
    return key == null
        ? toValuesList(JsonContent.toJSONArray(subject))
        : toValuesList(JsonContent.toJSONObject(subject), key);
  }

  /**
   * Converts from the current cursor row to a JSON object.
   *
   * @param cursor the cursor providing data
   * @return the current row as a string
   */
  public static String cursorRowToString(Cursor cursor) {
    return toJSONObject(cursor).toString();
  }

  /**
   * Converts from values into JSON object string.
   *
   * @param values the values to convert
   * @return the JSON as a string
   */
  public static String toString(ContentValues values) {
    return toJSON(values).toString();
  }

  /**
   * Converts from {@link ContentValues} into JSON object string with {@code key} as root element.
   *
   * @param key the root element key
   * @param values the values to convert
   * @return the JSON as a string
   */
   public static String toString(String key, ContentValues values) {
    JSONObject json = new JSONObject();
    toJSON(json, key, values);
    return json.toString();
  }

  /**
   * Converts from {@link JSONObject} into a JSON object string with {@code key} as root element.
   *
   * @param key the root element key
   * @param value the value to convert
   * @return the JSON as a string
   */
  public static String toString(String key, JSONObject value)  {
    JSONObject json = new JSONObject();
    try {
      json.put(key, value);
    } catch (JSONException e) {
      throw new RuntimeException("unexpected json error", e);
    }
    return json.toString();
  }

  /**
   * Parses a JSON object string and wraps it in a JSON object string with {@code key} as root element.
   *
   * @param key the root element key
   * @param json the JSON object as a string
   * @return the JSON as a string
   */
  public static String toString(String key, String json) {
    return toString(key, toJSONObject(json));
  }

  /**
   * Extracts a value as a string.  Returns null if there is no value.
   */
  public static String toString(JSONObject json, String name) {
    // opt returns null only for a missing key. A JSON null is present and turns into the string
    // "null".
    Object value = json.opt(name);
    return value == null ? null : value.toString();
  }

  /**
   * Extracts values as a list.  Returns null if there is no value.
   */
  public static List<String> toStringList(JSONObject json, String name) {
    JSONArray array = json.optJSONArray(name);
    // A missing or non-array field gives null. Each element is converted with toString, so a
    // nested object becomes its JSON text and a JSON null becomes "null".
    return array == null ? null : toStringList(array);
  }

  /**
   * Converts {@link JSONArray} into {@link List} of {@link String}
   *
   * @param array the array to convert
   * @return the converted List
   */
  public static List<String> toStringList(JSONArray array) {
    List<String> list = new ArrayList<String>(array.length());
    try {
      for (int i = 0; i < array.length(); i++) {
        list.add(array.get(i).toString());
      }
    } catch (JSONException e) {
      throw new RuntimeException("unexpected json error", e);
    }

    return list;
  }

  /**
   * Converts a {@link JSONObject} into a map of property keys and values.  Properties with
   * no value are not copied to output.
   *
   * @param json the JSON object to convert
   * @param properties the output
   */
  public static void toProperties(JSONObject json, Map<String, String> properties) {
    for (Iterator<String> itr = json.keys(); itr.hasNext();) {
      String key = itr.next();
      Object o;
      try {
        o = json.get(key);
      } catch (JSONException e) {
        throw new RuntimeException("unexpected json error", e);
      }
      // JSON nulls are skipped. A key already present in properties is overwritten.
      if (o != JSONObject.NULL) {
        properties.put(key, o.toString());
      }
    }
  }

  /**
   * Accumulates strings as a JSON array with {@code name} key.
   *
   * @param json the JSON object
   * @param name the array name
   * @param values the strings to store
   */
  public static void accumulate(JSONObject json, String name, String... values) {
    try {
      for (String v : values) {
        // org.json's accumulate stores a single value as a plain string and only switches to an
        // array from the second value on. So one value "a" yields "a", not ["a"]; use listify to
        // force an array.
        json.accumulate(name, v);
      }
    } catch (JSONException e) {
      throw new RuntimeException("unexpected json error", e);
    }
  }


  /**
   * Converts {@link ContentValues} to JSON and accumulates them as a JSON array with {@code name} key.
   *
   * @param json the JSON object
   * @param name the array name
   * @param values the content values to store
   */
  public static void accumulate(JSONObject json, String name, ContentValues... values) {
    try {
      for (ContentValues v : values) {
        json.accumulate(name, toJSON(v));
      }
    } catch (JSONException e) {
      throw new RuntimeException("unexpected json error", e);
    }
  }

  /**
   * Turns the field {@code fieldName} into an array if it's not one already.
   *
   * @param json the {@link JSONObject} that contains the array to listify
   * @param fieldName the key of the array to listify
   */
  public static void listify(JSONObject json, String fieldName) {
    try {
      // An array is left as it is. Any other value is wrapped, so 5 becomes [5], and a missing
      // field becomes [].
      if (json.optJSONArray(fieldName) == null) {
        JSONArray list = new JSONArray();
        Object obj = json.opt(fieldName);
        if (obj != null) {
          list.put(obj);
        }
        json.put(fieldName, list);
      }
    } catch (JSONException e) {
      throw new RuntimeException("unexpected json error", e);
    }
  }

  /**
   * Gets a value from a object by traversing a path of keys.
   *
   * @param json the root object
   * @param path the object key path
   * @return the value, or null if not present
   */
  public static Object getObject(JSONObject json, String... path) {
    return getObjectHelper(json, false, 0, path);
  }

  /**
   * Removes a value from a object by traversing a path of keys.
   *
   * @param json the root object
   * @param path the object key path
   * @return the removed value, or null if not present
   */
  public static Object removeObject(JSONObject json, String... path) {
    return getObjectHelper(json, true, 0, path);
  }

  /**
   * Walks the path one key at a time. A missing or non-object intermediate value returns null and
   * changes nothing. An empty path throws because key[0] does not exist.
   */
  private static Object getObjectHelper(JSONObject json, boolean remove, int i, String... key) {
    String k = key[i];
    Object o;
    if (i + 1 == key.length) {
      o = remove ? json.remove(k) : json.opt(k);
    } else {
      JSONObject n = json.optJSONObject(k);
      o = n != null ? getObjectHelper(n, remove, i + 1, key) : null;
    }
    return o;
  }

  /**
   * Sets a field value within an object tree, creating intermediate objects as needed.
   * @param json the root object
   * @param val the value to store
   * @param path the object key path
   * @throws JSONException if the value cannot be stored
   */
  public static void putObject(JSONObject json, Object val, String... path) throws JSONException {
    putObjectHelper(json, val, 0, path);
  }

  private static void putObjectHelper(JSONObject json, Object val, int i, String... path) throws JSONException {
    String k = path[i];
    if (i + 1 == path.length) {
      json.put(k, val);
    } else {
      // A missing or non-object intermediate value is replaced by a new object. For example,
      // {"a":1} with path a,b becomes {"a":{"b":val}}, and the 1 is lost.
      JSONObject n = json.optJSONObject(k);
      if (n == null) {
        n = new JSONObject();
        json.put(k, n);
      }
      putObjectHelper(n, val, i + 1, path);
    }
  }

  /**
   * Moves a value from one field to another.
   *
   * @param json the root object
   * @param from key path of the source
   * @param to key path of the destination
   */
  public static void renameObject(JSONObject json, String[] from, String[] to) {
    Object val = JsonContent.removeObject(json, from);
    // Only an absent source is skipped. A JSON null is a non-null object, so it is moved like any
    // other value.
    if (val != null) {
      try {
        JsonContent.putObject(json, val, to);
      } catch (JSONException e) {
        throw new RuntimeException("unexpected json error during rename", e);
      }
    }
  }

  /**
   * Gets the keys of a JSONObject
   *
   * @param json the JSONObject to get keys from
   * @return the keys of the JSONObject
   */
  public static List<String> getKeys(JSONObject json) {
    List<String> keys = new ArrayList<String>();
    Iterator<String> itr = json.keys();
    while (itr.hasNext()) {
      keys.add(itr.next());
    }
    return keys;
  }

  /**
   * Rename a key in a JSONObject
   *
   * @param json the root JSONObject
   * @param key JSON key to rename
   * @param newKey new JSON key to use
   */
  public static void renameKey(JSONObject json, String key, String newKey) {
    try {
      if (json.has(key)) {
        // Any value already stored under newKey is overwritten.
        json.put(newKey, json.remove(key));
      }
    } catch (JSONException e) {
      throw new RuntimeException("unexpected json error during field rename", e);
    }
  }

  /**
   * Rename a key in the JSONObject from underscore separated naming convention to CamelCase.  This
   * is done recursively.
   *
   * @param json the root JSONObject
   */
  public static void keysToCamelCase(JSONObject json) {
    // Keys are copied to a list first so that renaming does not disturb iteration. Nested objects
    // are converted before their parent key is renamed. Objects inside arrays are not visited.
    for (String key : JsonContent.getKeys(json)) {
      JSONObject val = json.optJSONObject(key);
      if (val != null) {
        JsonContent.keysToCamelCase(val);
      }
      String newKey = JsonContent.toCamelCase(key);
      // toCamelCase returns the same String instance when nothing matches, so comparing references
      // detects whether the key changed.
      if (key != newKey) {
        JsonContent.renameKey(json, key, newKey);
      }
    }
  }

  /**
   * Rename a key in the JSONObject from CamelCase naming convention to under underscore separated.
   * This is done recursively.
   *
   * @param json the root JSONObject
   */
  public static void keysFromCamelCase(JSONObject json) {
    for (String key : JsonContent.getKeys(json)) {
      JSONObject val = json.optJSONObject(key);
      if (val != null) {
        JsonContent.keysFromCamelCase(val);
      }
      String newKey = JsonContent.fromCamelCase(key);
      if (key != newKey) {
        JsonContent.renameKey(json, key, newKey);
      }
    }
  }

  /**
   * Converts a underscore separated word into CamelCase.  For instance the string
   * "this_is_a_test" is converted into "thisIsATest".
   * @param word The underscore separated word to convert
   * @return The word in CamelCase
   */
  public static String toCamelCase(String word) {
    Matcher matcher = UNDERSCORE_WORD.matcher(word);
    if (matcher.find()) {
      // For example, "a_b_c" becomes "aBC", since each underscore and the letter after it become
      // that letter in uppercase.
      StringBuilder sb = new StringBuilder(word.length());
      int lastEnd = 0;
      do {
        sb.append(word.substring(lastEnd, matcher.start()));
        sb.append(matcher.group(1).toUpperCase(Locale.US));
        lastEnd = matcher.end();
      } while (matcher.find());
      // Appends whatever text follows the last match.
      if (lastEnd < word.length()) {
        sb.append(word.substring(lastEnd, word.length()));
      }
      word = sb.toString();
    }
    return word;
  }

  /**
   * Converts a CamelCase word into an underscore separated word inside lower case.  For instance
   * the string "thisIsATest" is converted into "this_is_a_test".
   * @param word The CamelCase word to convert
   * @return The word in underscore separated word form
   */
  public static String fromCamelCase(String word) {
    Matcher matcher = UPPER_CASE_CHAR.matcher(word);
    if (matcher.find()) {
      // Each match adds at most one character, so twice the length is always enough. For example,
      // "thisIsATest" becomes "this_is_a_test" and "Abc" becomes "_abc".
      StringBuilder sb = new StringBuilder(word.length() * 2);
      int lastEnd = 0;
      do {
        sb.append(word.substring(lastEnd, matcher.start()));
        sb.append('_');
        sb.append(matcher.group(1).toLowerCase(Locale.US));
        lastEnd = matcher.end();
      } while (matcher.find());
      if (lastEnd < word.length()) {
        sb.append(word.substring(lastEnd, word.length()));
      }
      word = sb.toString();
    }
    return word;
  }

  /**
   * Removes nested arrays/objects from a JSONObject
   *
   * @param json The JSONObject to remove arrays/objects from
   */
  public static void stripNested(JSONObject json) {
    // Removal happens through the key iterator during the loop. Only top-level entries are
    // removed; scalars are kept.
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      Object val = json.opt(keys.next());
      if (val instanceof JSONObject) {
        keys.remove();
      } else if (val instanceof JSONArray) {
        keys.remove();
      }
    }
  }

  /**
   * Create a JSONObject of the key/value pairs that differ between base and head.<br>
   * <br>
   * <code>
   * JSON base = {"this": "is", "my": "base"} <br>
   * JSON head = {"this": "is", "my": "head"} <br>
   * <br>
   * JSON diff = {"my": "head"}
   * </code>
   * @param base The base json
   * @param head The head json
   * @return a JSONObject containing the differences of both JSONObjects
   */
  public static JSONObject diff(JSONObject base, JSONObject head) {
    JSONObject diff = new JSONObject();
    try {
      for (Iterator<String> keys = base.keys(); keys.hasNext();) {
        String key = keys.next();
        Object val = base.opt(key);
        // has() is true even when the value is JSON null, so a null in head counts as a real
        // value.
        if (head.has(key)) {
          Object newVal = head.opt(key);
          if (!val.equals(newVal)) {
            diff.put(key, newVal);
          }
        } else if (val != JSONObject.NULL) {
          diff.put(key, JSONObject.NULL);
        }
      }
      // Keys that appear only in head are copied with their head values.
      for (Iterator<String> keys = head.keys(); keys.hasNext();) {
        String key = keys.next();
        if (!base.has(key)) {
          diff.put(key, head.opt(key));
        }
      }
    } catch (JSONException e) {
      throw new RuntimeException("unexpected json error", e);
    }
    return diff;
  }
}
