/*
 * Builds crash reports and hands them off for processing. collect() runs every collector and
 * merges their key/value output into one DataMap, report() adds the exception or message, and
 * store() writes the map as a uniquely named file in a crash directory on external storage. If a
 * file was written, process() starts a service in another package. One instance per process comes
 * from getInstance(), and register() installs it as the default uncaught-exception handler,
 * forwarding each exception to the handler that was there before.
 */
package com.calvotro.common2.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.crash.collector.AppInfoCollector;
import com.calvotro.common2.crash.collector.Collector;
import com.calvotro.common2.crash.collector.DeviceInfoCollector;
import com.calvotro.common2.crash.collector.EthernetInfoCollector;
import com.calvotro.common2.crash.collector.ExceptionCollector;
import com.calvotro.common2.crash.collector.InstalledPackagesCollector;
import com.calvotro.common2.crash.collector.LogcatCollector;
import com.calvotro.common2.crash.collector.MemoryCollector;
import com.calvotro.common2.crash.collector.PidCollector;
import com.calvotro.common2.crash.collector.ThreadCollector;
import com.calvotro.common2.crash.collector.TimeCollector;
import com.calvotro.common2.crash.collector.UsbInfoCollector;
import com.calvotro.common2.crash.collector.WifiInfoCollector;
import com.calvotro.sdk.util.CloverAccount;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * collects data from various detectors
 * writes out crash reporter file
 */
public class Reporter {
    public static final File CRASH_DIR = new File(Environment.getExternalStorageDirectory(), "crash");
    /**
     * collect() merges in list order with putAll, so when two collectors return the same key, the
     * later one's value wins.
     */
    private final List<Collector> COLLECTORS = new ArrayList<Collector>() {{
        add(new DeviceInfoCollector());
        add(new AppInfoCollector());
        add(new WifiInfoCollector());
        add(new EthernetInfoCollector());
        add(new UsbInfoCollector());
        add(new MemoryCollector());
        add(new TimeCollector());
        add(new ThreadCollector());
        add(new LogcatCollector());
        add(new InstalledPackagesCollector());
        add(new PidCollector());
    }};
    /**
     * Assigned only inside the synchronized getInstance(), so concurrent first calls still create
     * one instance.
     */
    private static Reporter INSTANCE;
    private final Context context;
    /**
     * The default handler in place when register() ran; the handler forwards to it so the
     * exception still reaches it after reporting.
     */
    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Reports an uncaught exception, then hands it on to the handler that was there before.
     */
    private final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                // Any failure while reporting is caught so the exception is still passed on below.
                report(throwable);
            } catch (Throwable t) {
                ALog.e(Reporter.this, t, "unable to report crash");
            }
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        }
    };

    private Reporter(Context context) {
        this.context = context;
    }

    public static synchronized Reporter getInstance(Context context) {
        if (INSTANCE == null) {
            // Keeps the application context, never the caller's own. The context from the first
            // call is kept and later arguments are ignored.
            INSTANCE = new Reporter(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public File store(DataMap data) {
        Writer w = null;
        File file = null;
        // The result of mkdirs() is ignored because the exists() check below covers both a failed
        // creation and a directory that was already there.
        CRASH_DIR.mkdirs();
        if (!CRASH_DIR.exists()) {
            ALog.e(this, "does not exist: %s", CRASH_DIR);
            return null;
        }
        long free = CRASH_DIR.getUsableSpace();
        // Needs at least 100,000,000 usable bytes; with less it returns null, so storeAndProcess()
        // does not start processing.
        if (free < 100000000L /* 100M */) {
            ALog.w(this, "free space: %s, not writing crash report", free);
            return null;
        }
        try {
            // A random UUID in the name gives each report its own file instead of overwriting an
            // earlier one.
            file = new File(CRASH_DIR, String.format("crash-%s.data", UUID.randomUUID().toString()));
            w = new FileWriter(file);
            data.store(w);
        } catch (IOException e) {
            ALog.e(this, e, "unable to persist crash file");
            file = null;
        } finally {
            try {
                if (w != null) {
                    w.close();
                }
            } catch (IOException e) {
            }
        }
        return file;
    }

    private DataMap collect() {
        DataMap crashData = new DataMap();
        for (Collector collector :COLLECTORS) {
            // Each collector runs in its own try, so one that throws loses only its own data and
            // the report keeps the rest.
            try {
                Map<String, String> collected = collector.collect(context);
                crashData.putAll(collected);
            } catch (Throwable t) {
                ALog.e(this, t, "problem collecting crash data");
            }
        }
        return crashData;
    }

    /**
     * Reports every uncaught exception of the process until unregister().
     */
    public synchronized void register() {
        // Makes register() idempotent; without it a second call would record this handler as its
        // own previous handler, and forwarding would recurse endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() == handler) {
            return;
        }
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public synchronized void unregister() {
        // Restores the earlier handler only if this one is still installed; if another handler
        // replaced it since, that one is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == handler) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        previousHandler = null;
    }

    public void report(Throwable throwable) {
        DataMap crashData = collect();
        // Exception data is added after the general collection, so its keys override any collector
        // key of the same name.
        crashData.putAll(new ExceptionCollector(throwable).collect(context));
        storeAndProcess(crashData);
    }

    public void report(String msg) {
        DataMap crashData = collect();
        if (msg != null) {
            // Set after collection, so MESSAGE overrides any collector value with that key; a null
            // message just leaves the key out.
            crashData.put("MESSAGE", msg);
        }
        storeAndProcess(crashData);
    }

    private void storeAndProcess(DataMap crashData) {
        File f = store(crashData);
        // Processing starts only when store() returned a file, so no service is started when the
        // directory is missing, space is short or writing failed.
        if (f != null) {
            process();
        }
    }

    public void process() {
        // An explicit package limits delivery of the intent to a service in that package; it
        // carries the account returned by CloverAccount.getAccount().
        Intent intent = new Intent("com.calvotro.intent.action.PROCESS_CRASHES").setPackage("com.calvotro.engine").putExtra("account", CloverAccount.getAccount(context));
        context.startService(intent);
    }
}
