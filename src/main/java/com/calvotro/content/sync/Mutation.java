/*
 * Represents one recorded change to a synced item as stored in the mutation table: its type,
 * state, view, item UUID, timestamp, and new and old JSON content. New mutations come from
 * Type.build, which checks the content against the type and starts the mutation as PENDING. Stored
 * rows are read back with fromValues and written with toValues, using the column constants.
 * Timestamps are UTC strings with millisecond precision, formatted and parsed through one shared
 * formatter guarded by its lock.
 */
package com.calvotro.content.sync;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.calvotro.content.JsonContent;
import com.calvotro.content.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class Mutation implements BaseColumns {

  public static final String CONTENT_DIRECTORY = "_nsync_mutation";

  public static final String VIEW_NAME = "view_name";
  public static final String ITEM_UUID = "item_uuid";
  public static final String TYPE = "type";
  public static final String STATE = "state";
  public static final String NEW_CONTENT = "new_content";
  public static final String OLD_CONTENT = "old_content";
  public static final String DATE_TIME = "date_time";
  /**
   * Resolved from SyncProvider's base schema when the class loads, under the same name as
   * CONTENT_DIRECTORY.
   */
  public static final View VIEW = SyncProvider.BASE_SCHEMA.getView(CONTENT_DIRECTORY);

  /**
   * SimpleDateFormat is not thread-safe, so formatDateTime and parseDateTime use this shared
   * instance only while holding its lock.
   */
  public static final SimpleDateFormat DATE_TIME_FORMAT =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

  static {
    // UTC keeps the stored strings independent of the device's time zone, and the fixed-width
    // pattern makes them sort in time order as plain text.
    DATE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  private Long mId;
  private String mViewName;
  private String mItemUuid;
  private Type mType;
  private State mState;
  private String mNewContent;
  private String mOldContent;
  private String mDateTime;

  private Mutation() {
  }

  public Long getId() {
    return mId;
  }

  public Type getType() {
    return mType;
  }

  public State getState() {
    return mState;
  }

  public String getViewName() {
    return mViewName;
  }

  public String getItemUuid() {
    return mItemUuid;
  }

  public String getDateTime() {
    return mDateTime;
  }

  public String getNewContent() {
    return mNewContent;
  }

  public String getOldContent() {
    return mOldContent;
  }

  /**
   * Clears values first, so null new content leaves the map empty rather than holding stale
   * entries.
   */
  public void getNewContentValues(ContentValues values) {
    values.clear();
    if (getNewContent() != null) {
      JsonContent.toValues(getNewContent(), values);
    }
  }

  public void getOldContentValues(ContentValues values) {
    values.clear();
    if (getOldContent() != null) {
      JsonContent.toValues(getOldContent(), values);
    }
  }

  /**
   * Type and state are stored by enum name, which fromValues reads back with valueOf. _ID is
   * written only when known, so it is omitted for a mutation that was built but not yet stored.
   */
  public void toValues(ContentValues values) {
    values.clear();
    if (getId() != null) values.put(_ID, getId());
    values.put(TYPE, getType().name());
    values.put(STATE, getState().name());
    values.put(VIEW_NAME, getViewName());
    values.put(ITEM_UUID, getItemUuid());
    values.put(DATE_TIME, getDateTime());
    values.put(NEW_CONTENT, getNewContent());
    values.put(OLD_CONTENT, getOldContent());
  }

  /**
   * valueOf throws on a null or unrecognised type or state, so every row read here must carry both
   * columns.
   */
  static Mutation fromValues(ContentValues values) {
    Mutation mutation = new Mutation();
    if (values.containsKey(_ID)) mutation.mId = values.getAsLong(_ID);
    mutation.mType = Type.valueOf(values.getAsString(TYPE));
    mutation.mState = State.valueOf(values.getAsString(STATE));
    mutation.mViewName = values.getAsString(VIEW_NAME);
    mutation.mItemUuid = values.getAsString(ITEM_UUID);
    mutation.mDateTime = values.getAsString(DATE_TIME);
    mutation.mNewContent = values.getAsString(NEW_CONTENT);
    mutation.mOldContent = values.getAsString(OLD_CONTENT);
    return mutation;
  }

  public static String formatDateTime() {
    return formatDateTime(new Date());
  }

  public static String formatDateTime(long dateTime) {
    return formatDateTime(new Date(dateTime));
  }

  public static String formatDateTime(Date date) {
    synchronized (DATE_TIME_FORMAT) {
      return DATE_TIME_FORMAT.format(date);
    }
  }

  /**
   * Any parse failure, including null input, returns the epoch, new Date(0), instead of throwing.
   */
  public static Date parseDateTime(String dateTime) {
    try {
      synchronized (DATE_TIME_FORMAT) {
        return DATE_TIME_FORMAT.parse(dateTime);
      }
    } catch (Exception ignored) { }
    return new Date(0);
  }

  public enum Type {
    INSERT,
    UPDATE,
    DELETE,
    FAULT;

    /**
     * INSERT and UPDATE require new content, and INSERT must have no old content; DELETE and FAULT
     * accept either. A null date becomes the current UTC time.
     */
    public Mutation build(String viewName, String itemUuid, String date, String newContent,
        String oldContent) {
      if (newContent == null && (this == INSERT || this == UPDATE)) {
        throw new IllegalArgumentException("new content cannot be null for " + name());
      }
      if (oldContent != null && this == INSERT) {
        throw new IllegalArgumentException("old content must be null for INSERT");
      }
      if (date == null) date = formatDateTime();
      Mutation mutation = new Mutation();
      mutation.mType = this;
      mutation.mState = State.PENDING;
      mutation.mViewName = viewName;
      mutation.mItemUuid = itemUuid;
      mutation.mDateTime = date;
      mutation.mNewContent = newContent;
      mutation.mOldContent = oldContent;
      return mutation;
    }
  }

  public enum State {
    PENDING,
    APPLIED,
    ABORTED
  }
}
