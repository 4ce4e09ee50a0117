/*
 * Base for crash data sources; collect() returns key/value pairs that Reporter merges into
 * reports.
 */
package com.calvotro.common2.crash.collector;

import android.content.Context;

import java.util.Map;

abstract public class Collector {
    public abstract Map<String,String> collect(Context context);
}
