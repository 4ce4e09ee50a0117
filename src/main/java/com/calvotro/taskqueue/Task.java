/*
 * Holds one queued request as an immutable value and converts it to and from storage forms.
 * toValues writes the non-null fields as database columns, Builder.cursor reads a stored row back,
 * and the Parcel constructor rebuilds a task from a Parcel. Tasks are made through Builder, which
 * can copy an existing task, change single fields, and optionally encrypt the post body through
 * Encrypt before build. equals and hashCode leave out postData whenever the task is marked
 * encrypted.
 */
package com.calvotro.taskqueue;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;

public class Task implements Parcelable {
  public final String uri;
  public final Method method;
  public final String employeeId;
  public final String postData;
  public final File postFile;
  public final TaskState state;
  public final Timestamp updated;
  public final Integer tries;
  /**
   * Tri-state flag: null means unset, and toValues then leaves the column to its table default of
   * 0.
   */
  public final Boolean encrypted;

  private Task(String uri, Method method, String employeeId, String postData, File postFile, TaskState state, Timestamp updated, Integer tries, Boolean encrypted) {
    this.uri = uri;
    this.method = method;
    this.employeeId = employeeId;
    this.postData = postData;
    this.postFile = postFile;
    this.state = state;
    this.updated = updated;
    this.tries = tries;
    this.encrypted = encrypted;
  }

  /**
   * Skips every null field, so an insert leaves those columns to their table defaults: state
   * PENDING, updated CURRENT_TIMESTAMP, tries 0 and encrypted 0.
   */
  public ContentValues toValues() {
    ContentValues values = new ContentValues();
    if (uri != null) {
      values.put("uri", uri);
    }
    if (method != null) {
      values.put("method", method.name());
    }
    if (employeeId != null) {
      values.put("employee_id", employeeId);
    }
    if (postData != null) {
      values.put("post_data", postData);
    }
    if (postFile != null) {
      values.put("post_file", postFile.getAbsolutePath());
    }
    if (state != null) {
      values.put("state", state.name());
    }
    if (updated != null) {
      // Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.fffffffff form that Builder.cursor parses
      // back with Timestamp.valueOf.
      values.put("updated", updated.toString());
    }
    if (tries != null) {
      values.put("tries", tries);
    }
    if (encrypted != null) {
      // Stored as 1 or 0, and cursor reads any nonzero value back as true.
      values.put("encrypted", encrypted ? 1 : 0);
    }
    return values;
  }

  @Override
  public String toString() {
    return new ReflectiveToString(this).toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || Task.class != o.getClass()) {
      return false;
    }
    Task that = (Task) o;
    if (employeeId != null ? !employeeId.equals(that.employeeId) : that.employeeId != null) {
      return false;
    }
    if (encrypted != null ? !encrypted.equals(that.encrypted) : that.encrypted != null) {
      return false;
    }
    if (method != that.method) {
      return false;
    }
    // This check runs only after the encrypted flags have matched, so both tasks agree on whether
    // postData is compared; encrypted bodies are left out of equality.
    if (!Boolean.TRUE.equals(encrypted)) {
      if (postData != null ? !postData.equals(that.postData) : that.postData != null) {
        return false;
      }
    }
    if (postFile != null ? !postFile.equals(that.postFile) : that.postFile != null) {
      return false;
    }
    if (state != that.state) {
      return false;
    }
    if (tries != null ? !tries.equals(that.tries) : that.tries != null) {
      return false;
    }
    if (updated != null ? !updated.equals(that.updated) : that.updated != null) {
      return false;
    }
    //noinspection RedundantIfStatement
    if (uri != null ? !uri.equals(that.uri) : that.uri != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = uri != null ? uri.hashCode() : 0;
    result = 31 * result + (method != null ? method.hashCode() : 0);
    result = 31 * result + (employeeId != null ? employeeId.hashCode() : 0);
    // Mirrors equals: postData is hashed only when equals compares it, so tasks that are equal
    // also hash equal.
    if (!Boolean.TRUE.equals(encrypted)) {
      result = 31 * result + (postData != null ? postData.hashCode() : 0);
    }
    result = 31 * result + (postFile != null ? postFile.hashCode() : 0);
    result = 31 * result + (state != null ? state.hashCode() : 0);
    result = 31 * result + (updated != null ? updated.hashCode() : 0);
    result = 31 * result + (tries != null ? tries.hashCode() : 0);
    result = 31 * result + (encrypted != null ? encrypted.hashCode() : 0);
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int i) {

  }

  public Task(Parcel in) {
    uri = in.readString();
    method = Method.valueOf(in.readString());
    employeeId = in.readString();
    postData = in.readString();
    postFile = new File(in.readString());
    state = TaskState.valueOf(in.readString());
    updated = Timestamp.valueOf(in.readString());
    tries = (Integer) in.readSerializable();
    // Any nonzero int reads as true.
    encrypted = in.readInt() != 0 ? true : false;
  }

  /**
   * Android uses this to rebuild tasks from a Parcel through the Parcel constructor.
   */
  public static final Parcelable.Creator<Task> CREATOR = new
      Parcelable.Creator<Task>() {

        @Override
        public Task createFromParcel(Parcel source) {
          return new Task(source);
        }

        @Override
        public Task[] newArray(int size) {
          return new Task[size];
        }
      };

  public static class Builder {
    private String uri = null;
    private Method method = null;
    private String employeeId = null;
    private String postData = null;
    private File postFile = null;
    private TaskState state = null;
    private Timestamp updated = null;
    private Integer tries = null;
    private Boolean encrypted = null;

    /**
     * Copies every field, including the encrypted flag, so a rebuilt task keeps an already
     * encrypted body unchanged and does not encrypt it again.
     */
    public Builder task(Task t) {
      this.uri = t.uri;
      this.method = t.method;
      this.employeeId = t.employeeId;
      this.postData = t.postData;
      this.postFile = t.postFile;
      this.state = t.state;
      this.updated = t.updated;
      this.tries = t.tries;
      this.encrypted = t.encrypted;
      return this;
    }

    public Builder uri(String uri) {
      this.uri = uri;
      return this;
    }

    public Builder method(Method method) {
      this.method = method;
      return this;
    }

    public Builder employeeId(String employeeId) {
      this.employeeId = employeeId;
      return this;
    }

    public Builder postData(String postData) {
      return postData(postData, false);
    }

    /**
     * encrypted is first reset to false and becomes true only when encryption returns text. If
     * encryption fails or postData is null, the plain value is kept and flagged false. A later
     * encrypted(...) call overrides the flag.
     */
    public Builder postData(String postData, boolean encrypt) {
      this.postData = postData;
      this.encrypted = false;
      if (encrypt) {
        String enc = encrypt(postData);
        if (enc != null) {
          this.postData = enc;
          this.encrypted = true;
        }
      }
      return this;
    }

    @Deprecated public Builder postFile(File postFile) {
      this.postFile = postFile;
      return this;
    }

    public Builder state(TaskState state) {
      this.state = state;
      return this;
    }

    public Builder updated(Timestamp updated) {
      this.updated = updated;
      return this;
    }

    public Builder tries(Integer tries) {
      this.tries = tries;
      return this;
    }

    public Builder encrypted(Boolean encrypted) {
      this.encrypted = encrypted;
      return this;
    }

    /**
     * Throws IllegalArgumentException when the method or state text is not a known enum name, or
     * when updated is not in Timestamp format.
     */
    public Builder cursor(Cursor c) throws IllegalArgumentException {
      uri(c.getString(c.getColumnIndex("uri")));
      method(Method.valueOf(c.getString(c.getColumnIndex("method"))));
      employeeId(c.getString(c.getColumnIndex("employee_id")));
      state(TaskState.valueOf(c.getString(c.getColumnIndex("state"))));
      updated(Timestamp.valueOf(c.getString(c.getColumnIndex("updated"))));
      tries(c.getInt(c.getColumnIndex("tries")));
      // postData here resets encrypted to false, so the flag has to be read from the row
      // afterwards, as the last step does.
      postData(c.getString(c.getColumnIndex("post_data")));
      String fn = c.getString(c.getColumnIndex("post_file"));
      postFile(fn != null ? new File(fn) : null);
      encrypted(c.getInt(c.getColumnIndex("encrypted")) != 0);
      return this;
    }

    /**
     * Returns the ciphertext as ASCII text. It returns null for null input and for any failure
     * other than missing UTF-8 support, which is rethrown as an unchecked exception.
     */
    private static String encrypt(String s) {
      if (s == null) {
        return null;
      }
      try {
        byte[] pgp = Encrypt.getInstance().pgpEncrypt(s.getBytes("UTF-8"));
        return new String(pgp, "ASCII");
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e);
      } catch (Exception e) {
        Log.e("taskqueue", "encryption failed", e);
        return null;
      }
    }

    public Task build() {
      return new Task(uri, method, employeeId, postData, postFile, state, updated, tries, encrypted);
    }
  }
}
