/*
 * Records the current wall-clock time, the boot time derived from it, and the uptime since boot as
 * hours, minutes and seconds.
 */
package com.calvotro.common2.crash.collector;

import android.content.Context;
import android.os.SystemClock;

import com.calvotro.common2.crash.DataMap;

import java.text.DateFormat;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TimeCollector extends Collector {

    private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);

    @Override
    public Map<String,String> collect(Context context) {
        Map<String, String> properties = new DataMap();

        long time = System.currentTimeMillis();
        long elapsedTime = SystemClock.elapsedRealtime();
        properties.put("TIME_NOW", DATE_FORMAT.format(time));
        // Boot time is the current time minus milliseconds since boot, so if the wall clock was
        // changed after boot, this shifts with it.
        properties.put("TIME_BOOT", DATE_FORMAT.format(time - elapsedTime));

        // Takes the minutes and seconds left over after whole hours and minutes. For 3,723,000 ms
        // that gives 1 h, 62 - 60 = 2 min and 3723 - 3720 = 3 s, so "01:02:03". Hours do not wrap,
        // so 26 hours prints as "26:...".
        String humanElapsedTime = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(elapsedTime),
                TimeUnit.MILLISECONDS.toMinutes(elapsedTime) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(elapsedTime)),
                TimeUnit.MILLISECONDS.toSeconds(elapsedTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedTime)));

        properties.put("TIME_UP", humanElapsedTime);

        return properties;
    }
}
