package com.calvotro.ga.lib;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

/**
 * One Google Analytics hit, handed to the analytics provider as a Parcelable by CloverAnalytics.
 */
public abstract class Hit<T extends Hit<T>> implements Parcelable {
  public String trackingId = null;
  public String screenName = null;
  public String category = null;
  public String label = null;
  /**
   * A Long rather than long, so null (no value on this hit) stays apart from zero.
   */
  public Long value = null;
  public ArrayList<CustomDimension> customDimensions = new ArrayList<CustomDimension>();

  /**
   * Returns this as the concrete subclass type, so chained setters in subclasses need no casts.
   */
  protected abstract T self();

  /**
   * The hit as Measurement Protocol parameters.
   */
  public abstract Map<String, String> toMap();
}
