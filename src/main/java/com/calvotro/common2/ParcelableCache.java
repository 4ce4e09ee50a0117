/*
 * Plugs Parcel marshalling into Cache: write stores a value's marshalled bytes, read rebuilds the
 * value with the subclass's Creator, and sizeOf charges the memory cache by the marshalled length.
 * I/O failures are only logged; a failed read gives null, which Cache.get treats as a miss.
 */
package com.calvotro.common2;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.common.analytics.ALog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A Cache of Parcelables, kept on disk as their marshalled parcel bytes.
 */
public abstract class ParcelableCache<T extends Parcelable> extends Cache<T> {

  protected ParcelableCache(CacheParams cacheParams) {
    super(cacheParams);
  }

  protected abstract Parcelable.Creator<T> getCreator();

  @Override
  protected T read(InputStream in) {
    try {
      return unmarshall(readBytes(in), getCreator());
    } catch (IOException e) {
      ALog.e(this, e, "Read failed");
      return null;
    }
  }

  @Override
  protected void write(OutputStream out, T value) {
    try {
      out.write(marshall(value));
    } catch (IOException e) {
      ALog.e(this, e, "Write failed");
    }
  }

  /**
   * Size in KiB, at least 1.
   */
  @Override
  protected int sizeOf(T value) {
    // Integer division rounds down, so 3000 bytes count as 2 KiB and anything under 1024 bytes
    // counts as 1; each call marshals the value again.
    return Math.max(1, marshall(value).length / 1024);
  }

  public static byte[] marshall(Parcelable value) {
    Parcel parcel = Parcel.obtain();
    try {
      value.writeToParcel(parcel, 0);
      return parcel.marshall();
    } finally {
      // Recycling in finally returns the parcel to the pool even when writeToParcel throws.
      parcel.recycle();
    }
  }

  public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
    Parcel parcel = Parcel.obtain();
    try {
      parcel.unmarshall(bytes, 0, bytes.length);
      // unmarshall leaves the position at the end of the data; rewinding lets the Creator read
      // from the first byte.
      parcel.setDataPosition(0);
      return creator.createFromParcel(parcel);
    } finally {
      parcel.recycle();
    }
  }

  /**
   * Reads the stream to its end; the caller closes it.
   */
  public static byte[] readBytes(InputStream in) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) != -1) {
      bytes.write(buffer, 0, n);
    }
    return bytes.toByteArray();
  }
}
