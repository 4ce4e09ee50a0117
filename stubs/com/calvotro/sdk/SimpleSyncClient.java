// Stands in for the platform SDK: reads and writes the data blob that a sync provider keeps.
package com.calvotro.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * Talks to the provider at content://{authority} through call(): "getData" answers the blob under
 * "data", "updateData" stores the blob given under "data" for the object id given as the argument.
 */
public abstract class SimpleSyncClient {
  public static final String METHOD_GET_DATA = "getData";
  public static final String METHOD_UPDATE_DATA = "updateData";
  public static final String EXTRA_DATA = "data";

  protected final Context context;

  public SimpleSyncClient(Context context) {
    this.context = context;
  }

  protected abstract String getAuthority();

  private Uri getUri() {
    return Uri.parse("content://" + getAuthority());
  }

  /** Null when the provider is missing or holds nothing. */
  public byte[] getData() {
    Bundle result = context.getContentResolver().call(getUri(), METHOD_GET_DATA, null, null);
    return result == null ? null : result.getByteArray(EXTRA_DATA);
  }

  public void updateData(Object id, byte[] data) {
    Bundle extras = new Bundle();
    extras.putByteArray(EXTRA_DATA, data);
    context.getContentResolver().call(getUri(), METHOD_UPDATE_DATA, id == null ? null : String.valueOf(id), extras);
  }
}
