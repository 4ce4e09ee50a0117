/*
 * Buffers timing measurements in memory and writes them in batches, off the calling thread, to a
 * metrics content provider. record adds an item under mLock and, when the cache was empty,
 * schedules a delayed flush through DelayedMetrics. queueFlushNow, the overridden flush hook,
 * snapshots and clears the cache, then runs insertBlocking for each item on AsyncTask's thread
 * pool. A weak static reference shares one instance while it stays reachable, and the synchronized
 * init creates it lazily.
 */
package com.calvotro.common.metrics;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.calvotro.common.ThreadValues;
import com.calvotro.common.analytics.ALog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Records time-based measurements.
 */
public final class Timers extends DelayedMetrics {
  /**
   * Weak, so the shared instance can be garbage-collected once no caller holds it; instance then
   * builds a new one.
   */
  private static WeakReference<Timers> REFERENCE = new WeakReference<Timers>(null);

  private final Object mLock = new Object();
  private final ArrayList<CacheItem> mInsertCache = new ArrayList<CacheItem>();

  //per calling thread metric data
  private final ThreadValues mValues = new ThreadValues();

  protected UnstableContentResolverClient client;
  {
    // An instance initializer runs after the superclass constructor returns, so it sees whatever
    // that constructor left in mResolver.
    client = new UnstableContentResolverClient(mResolver, MetricsContract.Metric.CONTENT_URI);
  }

  private Timers(Context context) { super(context); }

  public static Timers instance(Context context) {
    // Unsynchronized fast path; init checks again under the class lock, so two racing callers
    // still end up sharing one instance.
    Timers timers = REFERENCE.get();
    if (timers == null) {
      timers = init(context);
    }
    return timers;
  }

  public void record(String name, long time) { record(name, time, null); }

  public void record(
      final String name, final long time,
      final List<Tag> tags) {
    final boolean shouldFlush;
    synchronized (mLock) {
      // Checked before the add, so only the call that finds the cache empty schedules a flush. For
      // example, with three records in a row, the first sees an empty cache and schedules, and the
      // next two do not.
      shouldFlush = shouldFlushLocked();
      mInsertCache.add(new CacheItem(name, time, tags));
    }
    if (shouldFlush) queueFlushDelayed();
  }

  private boolean shouldFlushLocked() { return mInsertCache.isEmpty(); }

  @Override protected void queueFlushNow() {
    final ArrayList<CacheItem> inserts;
    synchronized (mLock) {
      // The snapshot and clear happen under the lock, so records arriving during the flush start a
      // new batch and schedule their own flush.
      inserts = (ArrayList<CacheItem>)mInsertCache.clone();
      mInsertCache.clear();
    }
    if (!inserts.isEmpty()) {
      final Runnable runnable = new Runnable() {
        @Override public void run() {
          for (CacheItem insert: inserts) {
            // Runs in record order on one pool thread, since each insert is a blocking
            // content-provider call.
            insertBlocking(insert.name, insert.value, insert.tags);
          }
        }
      };
      try {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
      } catch (RejectedExecutionException e) {
        // restore the inserts so they can be attempted again later
        synchronized (mLock) {
          mInsertCache.addAll(inserts);
        }
        // The restored batch needs a flush scheduled again, because the record calls already
        // skipped scheduling for these items.
        queueFlushDelayed();
      }
    }
  }

  private static synchronized Timers init(Context context) {
    Timers timers = REFERENCE.get();
    if (timers == null) {
      timers = new Timers(context);
      REFERENCE = new WeakReference<Timers>(timers);
    }
    return timers;
  }

  /**
   * Writes nothing when shouldSendMetrics is false. A failed insert is logged and dropped, with no
   * retry.
   */
  public void insertBlocking(final String pointName, final long value, List<Tag> tags) {
    if (shouldSendMetrics()) {
      final String name = getPointName(pointName);
      // The same ContentValues is reused per thread, and each call overwrites the same three keys.
      final ContentValues values = mValues.get();
      values.put("name", name);
      values.put("value", value);
      values.put("tags", getTagsJson(tags));
      try {
        client.insert(values, null);
      } catch (Exception e) {
        ALog.w(this, "failed to insert timing %s of %s: %s", name, value, e);
      }
    } else {
      ALog.d(this, "skipping timing %s of %s", pointName, value);
    }
  }

  private static class CacheItem {
    final String name;
    final long value;
    final List<Tag> tags;

    public CacheItem(String name, long time, List<Tag> tags) {
      this.name = name;
      // value holds the time passed to record.
      this.value = time;
      this.tags = tags;
    }
  }

  public interface Stopwatch {
    void stop();
  }
}
