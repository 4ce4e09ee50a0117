/*
 * Records Java heap figures from Runtime and native heap figures from Debug, each as a decimal
 * string of bytes.
 */
package com.calvotro.common2.crash.collector;

import android.content.Context;
import android.os.Debug;

import com.calvotro.common2.crash.DataMap;

import java.util.Map;

public class MemoryCollector extends Collector {
    @Override
    public Map<String, String> collect(Context context) {
        Map<String,String> properties = new DataMap();
        // maxMemory is the most the Java heap may grow to, while totalMemory is its current size,
        // of which freeMemory is unused.
        properties.put("MEMORY_MAX", Long.toString(Runtime.getRuntime().maxMemory()));
        properties.put("MEMORY_TOTAL", Long.toString(Runtime.getRuntime().totalMemory()));
        properties.put("MEMORY_FREE", Long.toString(Runtime.getRuntime().freeMemory()));
        properties.put("MEMORY_NATIVE_ALLOCATED", Long.toString(Debug.getNativeHeapAllocatedSize()));
        properties.put("MEMORY_NATIVE_FREE", Long.toString(Debug.getNativeHeapFreeSize()));
        properties.put("MEMORY_NATIVE_TOTAL", Long.toString(Debug.getNativeHeapSize()));
        return properties;
    }
}
