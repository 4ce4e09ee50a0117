// Stands in for the platform SDK: a printer the platform knows, as its printers provider lists it.
package com.calvotro.sdk.v1.printer;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Printer implements Parcelable {
  public final String uuid;
  public final String name;
  public final String type;

  private Printer(Builder builder) {
    uuid = builder.uuid;
    name = builder.name;
    type = builder.type;
  }

  public static class Builder {
    private String uuid;
    private String name;
    private String type;

    /** Takes the current row's uuid, name and type columns (those the cursor has). */
    public Builder cursor(Cursor cursor) {
      uuid = string(cursor, "uuid");
      name = string(cursor, "name");
      type = string(cursor, "type");
      return this;
    }

    private static String string(Cursor cursor, String column) {
      int index = cursor.getColumnIndex(column);
      return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public Printer build() {
      return new Printer(this);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(uuid);
    dest.writeString(name);
    dest.writeString(type);
  }

  public static final Parcelable.Creator<Printer> CREATOR = new Parcelable.Creator<Printer>() {
    @Override
    public Printer createFromParcel(Parcel in) {
      Builder builder = new Builder();
      builder.uuid = in.readString();
      builder.name = in.readString();
      builder.type = in.readString();
      return builder.build();
    }

    @Override
    public Printer[] newArray(int size) {
      return new Printer[size];
    }
  };
}
