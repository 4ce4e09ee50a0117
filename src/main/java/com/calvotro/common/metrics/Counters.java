/*
 * Caches counts by name and writes them to the metrics provider in batches. increment and set
 * change the cache under mLock, and a value arriving in an empty cache schedules the delayed
 * flush. queueFlushNow takes the whole cache and inserts one row per name on the async thread
 * pool. A refused batch is merged back and rescheduled. The shared instance is held only weakly.
 */
package com.calvotro.common.metrics;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.calvotro.common.ThreadValues;
import com.calvotro.common.analytics.ALog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Records counts: increments of one name add up until the next flush, a set value replaces what
 * was cached for its name.
 */
public final class Counters extends DelayedMetrics {
  /**
   * Once no caller holds the instance it may be collected, and instance() then makes a new one.
   */
  private static WeakReference<Counters> REFERENCE = new WeakReference<Counters>(null);

  private final Object mLock = new Object();
  private final HashMap<String, Long> mInsertCache = new HashMap<String, Long>();

  //per calling thread metric data
  private final ThreadValues mValues = new ThreadValues();

  protected UnstableContentResolverClient client;
  {
    // Runs after the DelayedMetrics constructor, so mResolver is already set.
    client = new UnstableContentResolverClient(mResolver, MetricsContract.Metric.CONTENT_URI);
  }

  private Counters(Context context) { super(context); }

  /**
   * Checked here without a lock, then again in init under the class lock, so racing threads get
   * one instance.
   */
  public static Counters instance(Context context) {
    Counters counters = REFERENCE.get();
    if (counters == null) {
      counters = init(context);
    }
    return counters;
  }

  public void increment(String name) { add(name, 1, true); }

  public void set(String name, long value) { add(name, value, false); }

  private void add(String name, long value, boolean increment) {
    final boolean shouldFlush;
    synchronized (mLock) {
      shouldFlush = mInsertCache.isEmpty();
      Long cached = mInsertCache.get(name);
      // Two increments of "x" cache 2; set("x", 5) then an increment gives 6.
      mInsertCache.put(name, increment && cached != null ? cached + value : value);
    }
    if (shouldFlush) queueFlushDelayed();
  }

  @Override protected void queueFlushNow() {
    final HashMap<String, Long> inserts;
    synchronized (mLock) {
      // Copied and cleared under the lock, so values recorded during the write start a new batch.
      inserts = new HashMap<String, Long>(mInsertCache);
      mInsertCache.clear();
    }
    if (!inserts.isEmpty()) {
      final Runnable runnable = new Runnable() {
        @Override public void run() {
          for (Map.Entry<String, Long> insert : inserts.entrySet()) {
            insertBlocking(insert.getKey(), insert.getValue());
          }
        }
      };
      try {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
      } catch (RejectedExecutionException e) {
        synchronized (mLock) {
          for (Map.Entry<String, Long> insert : inserts.entrySet()) {
            Long cached = mInsertCache.get(insert.getKey());
            // Newer values add to the refused ones: refused 3 plus newer 2 gives 5.
            mInsertCache.put(insert.getKey(), cached == null ? insert.getValue() : cached + insert.getValue());
          }
        }
        queueFlushDelayed();
      }
    }
  }

  private static synchronized Counters init(Context context) {
    Counters counters = REFERENCE.get();
    if (counters == null) {
      counters = new Counters(context);
      REFERENCE = new WeakReference<Counters>(counters);
    }
    return counters;
  }

  /**
   * A failed insert is logged, not retried.
   */
  public void insertBlocking(final String pointName, final long value) {
    if (shouldSendMetrics()) {
      final String name = getPointName(pointName);
      final ContentValues values = mValues.get();
      values.put(MetricsContract.Metric.NAME, name);
      values.put(MetricsContract.Metric.VALUE, value);
      try {
        client.insert(values, null);
      } catch (Exception e) {
        ALog.w(this, "failed to insert count %s of %s: %s", name, value, e);
      }
    } else {
      ALog.d(this, "skipping count %s of %s", pointName, value);
    }
  }
}
