// Stands in for the platform SDK: a merchant tender as the older (v1) API hands it over, in a Bundle.
package com.calvotro.sdk.v1.tender;

import android.os.Bundle;

public class Tender {
  private final Bundle data;

  /** Reads the keys id, label, labelKey, enabled and opensCashDrawer. */
  public Tender(Bundle data) {
    this.data = data == null ? new Bundle() : data;
  }

  public String getId() {
    return data.getString("id");
  }

  public String getLabel() {
    return data.getString("label");
  }

  public String getLabelKey() {
    return data.getString("labelKey");
  }

  public boolean getEnabled() {
    return data.getBoolean("enabled");
  }

  public boolean getOpensCashDrawer() {
    return data.getBoolean("opensCashDrawer");
  }
}
