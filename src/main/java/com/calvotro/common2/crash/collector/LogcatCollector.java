/*
 * Runs the logcat command as a child process, reads everything it prints into one string and
 * returns it under the LOGCAT key. If starting or reading fails, the error is printed and whatever
 * was read so far is returned.
 */
package com.calvotro.common2.crash.collector;

import android.content.Context;

import com.calvotro.common2.crash.DataMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

public class LogcatCollector extends Collector {

    public LogcatCollector() {
    }

    private String fetch(Context context) {
        StringBuilder builder = new StringBuilder();
        Process process = null;
        BufferedReader in = null;
        try {
            // -d dumps the log and exits instead of following it, -t 1000 limits the dump to the
            // last 1000 lines, and -v time adds a timestamp to each line.
            String[] cmd = new String[]{"logcat", "-d", "-t", "1000", "-v", "time"};

            process = new ProcessBuilder()
                    .command(cmd)
                    .redirectErrorStream(false)
                    .start();

            in = new BufferedReader(new InputStreamReader(process.getInputStream()), 4 * 1024);
            String line;
            // The separator is empty before the first line, so the lines are joined by newlines
            // with none at the end.
            String separator = "";
            while ((line = in.readLine()) != null) {
                builder.append(separator);
                builder.append(line);
                separator = "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
            if (process != null) {
                // Destroys the process in finally so the child is ended whether reading finished
                // or failed.
                process.destroy();
            }
        }
        return builder.toString();
    }


    @Override
    public Map<String, String> collect(Context context) {
        Map<String, String> dataMap = new DataMap();
        dataMap.put("LOGCAT", fetch(context));
        return dataMap;
    }
}
