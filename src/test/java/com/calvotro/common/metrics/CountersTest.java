/*
 * Checks that Counters gathers metric updates and writes them to the metrics content provider once
 * the flush delay has passed. Two increments of one name add up to 2, and two sets of another name
 * keep the last value, 3. Each name reaches the provider prefixed with the app's package name and
 * a dot. MetricsProvider is registered under the metrics authority and records the last value
 * inserted under each name.
 */
package com.calvotro.common.metrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountersTest {
    /** The metrics program's provider: keeps the last value inserted under each name. */
    public static class MetricsProvider extends ContentProvider {
        /**
         * A concurrent map, because the test polls it while inserts may arrive on another thread.
         */
        final Map<String, Long> values = new ConcurrentHashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues cv) {
            values.put(cv.getAsString(MetricsContract.Metric.NAME), cv.getAsLong(MetricsContract.Metric.VALUE));
            // Returns a uri that ends in the number of distinct names seen so far.
            return Uri.withAppendedPath(uri, String.valueOf(values.size()));
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void incrementsAddUpAndSetsReplaceUntilTheDelayedFlush() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MetricsProvider provider = Robolectric.setupContentProvider(MetricsProvider.class, MetricsContract.AUTHORITY);
        ProviderInfo info = new ProviderInfo();
        info.authority = MetricsContract.AUTHORITY;
        info.packageName = "com.calvotro.metrics";
        info.name = MetricsProvider.class.getName();
        // Makes the package manager report a provider for the metrics authority, in the metrics
        // package.
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);

        Counters counters = Counters.instance(context);
        counters.increment("install.notification");
        counters.increment("install.notification");
        counters.set("taskqueue.queue.size", 7);
        counters.set("taskqueue.queue.size", 3);
        // Moves the main looper on by the flush delay so the delayed flush runs.
        shadowOf(Looper.getMainLooper()).idleFor(DelayedMetrics.FLUSH_DELAY_MS, TimeUnit.MILLISECONDS);

        String prefix = context.getPackageName() + ".";
        // Polls up to 100 times at 20 ms, about 2 seconds, until both names have arrived.
        for (int i = 0; i < 100 && provider.values.size() < 2; i++) {
            Thread.sleep(20);
        }
        // 1 + 1 gives 2 for the increments, and the second set replaced 7 with 3.
        assertEquals(Long.valueOf(2), provider.values.get(prefix + "install.notification"));
        assertEquals(Long.valueOf(3), provider.values.get(prefix + "taskqueue.queue.size"));
    }
}
