package com.calvotro.common.metrics;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Base of the metric recorders: values are cached and flushed to the metrics provider a short
 * while after the first of a batch arrives.
 */
public abstract class DelayedMetrics {
  /** How long a batch collects before it is flushed. */
  protected static final long FLUSH_DELAY_MS = 10 * 1000;

  protected final Context mContext;
  protected final ContentResolver mResolver;
  /**
   * queueFlushNow is called on the main thread.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  private final Runnable mFlush = new Runnable() {
    @Override public void run() { queueFlushNow(); }
  };

  protected DelayedMetrics(Context context) {
    // The application context, where there is one, keeps a long-lived recorder from holding an
    // activity.
    mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    mResolver = mContext.getContentResolver();
  }

  /** Flushes after FLUSH_DELAY_MS; an earlier pending flush is replaced. */
  protected void queueFlushDelayed() {
    // Removing first leaves at most one pending flush.
    mHandler.removeCallbacks(mFlush);
    mHandler.postDelayed(mFlush, FLUSH_DELAY_MS);
  }

  /** Hands the cached values to the provider. */
  protected abstract void queueFlushNow();

  /** Metrics are sent only where the device has the metrics provider. */
  protected boolean shouldSendMetrics() {
    return mContext.getPackageManager().resolveContentProvider(MetricsContract.AUTHORITY, 0) != null;
  }

  /** The point name is prefixed with the package of the app that records it. */
  protected String getPointName(String name) {
    // Point "orders" recorded by package "a.b" is named "a.b.orders".
    return mContext.getPackageName() + "." + name;
  }

  /** The tags as one JSON object of name to value, or null when there are none. */
  protected String getTagsJson(List<Tag> tags) {
    if (tags == null || tags.isEmpty()) {
      return null;
    }
    JSONObject json = new JSONObject();
    try {
      for (Tag tag : tags) {
        // A repeated name keeps its last value, and a null value removes the name. A null name
        // throws, and then all the tags become null. a=1, b=2 gives {"a":"1","b":"2"}.
        json.put(tag.name, tag.value);
      }
    } catch (JSONException e) {
      return null;
    }
    return json.toString();
  }
}
