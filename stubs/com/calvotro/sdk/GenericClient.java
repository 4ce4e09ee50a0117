// Stands in for the platform SDK: the JSON state of a model, with its in-memory bundle and change log.
package com.calvotro.sdk;

import android.os.Bundle;
import android.os.Parcel;

import com.calvotro.sdk.v3.JsonParcelHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each field of a model is a member of one JSON object: values as JSON values, enums by name, models as
 * their JSON objects and lists as arrays. Setting a field records its name in the change log.
 */
public class GenericClient<T> {
  private final T owner;
  private JSONObject jsonObject;
  private Bundle bundle;
  private Bundle changeLog;

  public GenericClient(T owner) {
    this.owner = owner;
  }

  public void setJsonObject(JSONObject jsonObject) {
    this.jsonObject = jsonObject;
  }

  public JSONObject getJSONObject() {
    if (jsonObject == null) {
      jsonObject = new JSONObject();
    }
    return jsonObject;
  }

  public void setBundle(Bundle bundle) {
    this.bundle = bundle;
  }

  public Bundle getBundle() {
    if (bundle == null) {
      bundle = new Bundle();
    }
    return bundle;
  }

  public void setChangeLog(Bundle changeLog) {
    this.changeLog = changeLog;
  }

  public boolean containsChanges() {
    return changeLog != null && !changeLog.isEmpty();
  }

  public void resetChangeLog() {
    changeLog = null;
  }

  /** A copy of another client's state, for copy constructors. */
  public void mergeChanges(GenericClient<?> src) {
    try {
      setJsonObject(new JSONObject(src.getJSONObject().toString()));
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    if (src.bundle != null) {
      bundle = new Bundle(src.bundle);
    }
    if (src.changeLog != null) {
      changeLog = new Bundle(src.changeLog);
    }
  }

  public void writeToParcel(Parcel dest, int flags) {
    JsonParcelHelper.wrap(getJSONObject()).writeToParcel(dest, flags);
    dest.writeBundle(bundle);
    dest.writeBundle(changeLog);
  }

  public boolean has(String key) {
    return getJSONObject().has(key);
  }

  public boolean isNotNull(String key) {
    return !getJSONObject().isNull(key);
  }

  public boolean isNotEmpty(String key) {
    JSONArray array = getJSONObject().optJSONArray(key);
    return array != null && array.length() > 0;
  }

  public void clear(String key) {
    getJSONObject().remove(key);
    logChange(key);
  }

  @SuppressWarnings("unchecked")
  public <V> V extractOther(String key, Class<V> type) {
    if (!isNotNull(key)) {
      return null;
    }
    Object value = getJSONObject().opt(key);
    if (type == String.class) {
      return (V) String.valueOf(value);
    }
    if (type == Boolean.class) {
      return (V) (value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value)));
    }
    Number number = value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value));
    if (type == Long.class) {
      return (V) Long.valueOf(number.longValue());
    }
    if (type == Integer.class) {
      return (V) Integer.valueOf(number.intValue());
    }
    if (type == Double.class) {
      return (V) Double.valueOf(number.doubleValue());
    }
    throw new IllegalArgumentException("Unsupported type " + type);
  }

  /** Null when the field is unset or names no constant of the enum (a newer value). */
  public <E extends Enum<E>> E extractEnum(String key, Class<E> type) {
    if (!isNotNull(key)) {
      return null;
    }
    try {
      return Enum.valueOf(type, getJSONObject().optString(key));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  public <R> R extractRecord(String key, JSONifiable.Creator<R> creator) {
    JSONObject value = getJSONObject().optJSONObject(key);
    return value == null ? null : creator.create(value);
  }

  public <R> List<R> extractListRecord(String key, JSONifiable.Creator<R> creator) {
    JSONArray array = getJSONObject().optJSONArray(key);
    if (array == null) {
      return null;
    }
    List<R> list = new ArrayList<R>(array.length());
    for (int i = 0; i < array.length(); i++) {
      JSONObject element = array.optJSONObject(i);
      list.add(element == null ? null : creator.create(element));
    }
    return list;
  }

  public List<String> extractListOther(String key) {
    JSONArray array = getJSONObject().optJSONArray(key);
    if (array == null) {
      return null;
    }
    List<String> list = new ArrayList<String>(array.length());
    for (int i = 0; i < array.length(); i++) {
      list.add(array.isNull(i) ? null : array.optString(i));
    }
    return list;
  }

  public Map<String, String> extractMap(String key) {
    JSONObject value = getJSONObject().optJSONObject(key);
    if (value == null) {
      return null;
    }
    Map<String, String> map = new HashMap<String, String>();
    for (Iterator<String> keys = value.keys(); keys.hasNext(); ) {
      String k = keys.next();
      map.put(k, value.isNull(k) ? null : value.optString(k));
    }
    return map;
  }

  /** Sets a field to a value, enum, model, list or map; null stores JSON null. Returns the model. */
  public T setOther(Object value, String key) {
    try {
      getJSONObject().put(key, toJson(value));
    } catch (JSONException e) {
      throw new IllegalArgumentException("Bad value for " + key, e);
    }
    logChange(key);
    return owner;
  }

  private static Object toJson(Object value) {
    if (value == null) {
      return JSONObject.NULL;
    }
    if (value instanceof Enum) {
      return ((Enum<?>) value).name();
    }
    if (value instanceof JSONifiable) {
      return ((JSONifiable) value).getJSONObject();
    }
    if (value instanceof Collection) {
      JSONArray array = new JSONArray();
      for (Object element : (Collection<?>) value) {
        array.put(toJson(element));
      }
      return array;
    }
    if (value instanceof Object[]) {
      JSONArray array = new JSONArray();
      for (Object element : (Object[]) value) {
        array.put(toJson(element));
      }
      return array;
    }
    if (value instanceof Map) {
      JSONObject object = new JSONObject();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        try {
          object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
        } catch (JSONException e) {
          throw new IllegalArgumentException(e);
        }
      }
      return object;
    }
    return value;
  }

  private void logChange(String key) {
    if (changeLog == null) {
      changeLog = new Bundle();
    }
    changeLog.putBoolean(key, true);
  }
}
