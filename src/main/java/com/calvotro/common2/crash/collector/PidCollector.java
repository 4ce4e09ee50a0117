/*
 * Adds the current process id under PID. When the activity manager lists a running process with
 * that id, it also adds that process's name under PROCESS_NAME.
 */
package com.calvotro.common2.crash.collector;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.calvotro.common2.crash.DataMap;

import java.util.List;
import java.util.Map;

/**
 * Records the id and name of the process the report is made in.
 */
public class PidCollector extends Collector {
    @Override
    public Map<String, String> collect(Context context) {
        Map<String,String> properties = new DataMap();
        int pid = Process.myPid();
        properties.put("PID", Integer.toString(pid));
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an activity manager or a process list, only PID is recorded. The loop does not
        // stop at a match, so a later entry with the same pid overwrites the name.
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    properties.put("PROCESS_NAME", info.processName);
                }
            }
        }
        return properties;
    }
}
