package com.calvotro.common.metrics;

import android.net.Uri;

/**
 * The metrics provider of the device's metrics program: each row is one point with its name,
 * value and tags.
 */
public final class MetricsContract {
  private MetricsContract() { }

  /**
   * shouldSendMetrics() looks for a provider of this authority.
   */
  public static final String AUTHORITY = "com.calvotro.metrics";
  public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

  public interface MetricColumns {
    String NAME = "name";
    String VALUE = "value";
    String TAGS = "tags";
  }

  public static final class Metric implements MetricColumns {
    private Metric() { }

    public static final String CONTENT_DIRECTORY = "metrics";
    /**
     * The table uri is the authority uri plus "/metrics".
     */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);
  }
}
