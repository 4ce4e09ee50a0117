/*
 * Takes a snapshot of all live threads and their stack traces and writes them into one THREADS
 * value: each thread gets a header line with its state, followed by one tab-indented line per
 * stack frame.
 */
package com.calvotro.common2.crash.collector;

import android.content.Context;

import com.calvotro.common2.crash.DataMap;

import java.text.DateFormat;
import java.util.Map;
import java.util.Set;

public class ThreadCollector extends Collector {

    private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
    
    private String toString(Thread t, StackTraceElement[] trace) {
        StringBuilder sb = new StringBuilder();
        // Thread.toString() supplies the thread's name, priority and group before the state.
        sb.append(t);
        sb.append("[state=");
        sb.append(t.getState());
        sb.append("]\n");
        for (StackTraceElement element : trace) {
            sb.append("\t");
            sb.append(element.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    public Map<String,String> collect(Context context) {
        Map<String,String> properties = new DataMap();
        // One call gives a snapshot of every live thread's stack at that moment.
        Map<Thread,StackTraceElement[]> threads = Thread.getAllStackTraces();

        StringBuilder sb = new StringBuilder();
        Set<Thread> tset = threads.keySet();

        // Threads appear in the snapshot map's iteration order.
        for (Thread t : tset) {
            StackTraceElement[] trace = threads.get(t);
            sb.append(toString(t, trace));
        }

        properties.put("THREADS", sb.toString());

        return properties;
    }
}
