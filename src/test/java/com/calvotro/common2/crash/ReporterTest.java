/*
 * Checks the crash reporter. Once registered, an uncaught exception is written to a file in the
 * crash directory with the data collected about the app. The exception is then passed on to the
 * handler that was the default before, and the service that processes crashes is started.
 */
package com.calvotro.common2.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Process;

import java.io.File;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anUncaughtExceptionIsStoredWithTheCollectorsDataThenHandedOn() throws Exception {
        Throwable[] handedOn = new Throwable[1];
        // Set before register, so the reporter hands the exception on to this capturing handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn[0] = throwable);
        Reporter reporter = Reporter.getInstance(app);
        reporter.register();
        RuntimeException boom = new RuntimeException("boom");
        // Calls the handler directly rather than throwing, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        reporter.unregister();

        File[] files = Reporter.CRASH_DIR.listFiles();
        // Exactly one crash file is expected for the one exception.
        assertEquals(1, files.length);
        DataMap data = new DataMap();
        data.load(new FileReader(files[0]));
        assertTrue(data.get("STACK_TRACE").contains("boom"));
        assertEquals(app.getPackageName(), data.get("APP_PACKAGE"));
        assertEquals(Integer.toString(Process.myPid()), data.get("PID"));
        assertTrue(data.containsKey("MEMORY_MAX"));
        assertSame(boom, handedOn[0]);
        assertEquals("com.calvotro.intent.action.PROCESS_CRASHES", shadowOf(app).getNextStartedService().getAction());
    }
}
