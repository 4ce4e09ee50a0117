/*
 * A sorted string map that saves itself as "key=value" lines and reads them back. load() reverses
 * the escaping that store() applies to multi-line values, the string constructor parses through
 * load(), and toString() renders through store().
 */
package com.calvotro.common2.crash;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataMap extends TreeMap<String, String> {

    public DataMap() {
    }

    public DataMap(String properties) {
        this();
        Reader r = new StringReader(properties);
        try {
            load(r);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // not synchronized
    public void store(Writer out) throws IOException {
        Iterator<String> keys = keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = get(key);
            // Null and empty values are both written as "key=", and load() reads that back as an
            // empty string, so a null does not survive a round trip.
            if (value == null || value.length() == 0) {
                out.write(String.format("%s=\n", key));
            } else {
                // escape newlines when saving
                if (value.contains("\n")) {
                    // Puts a backslash before each newline, so the value "a\nb" is written as
                    // "k=a\" on one line and "b" on the next.
                    value = value.replace("\n", "\\\n");
                }
                out.write(String.format("%s=%s\n", key, value));
            }
        }
    }

    public void load(Reader in) throws IOException {
        BufferedReader r = new BufferedReader(in);

        StringBuilder buf = new StringBuilder();
        String line = null;
        while ((line = r.readLine()) != null) {
            // readLine() drops line terminators, so appending '\n' to each line normalizes them
            // and makes the last entry end in '\n' as the pattern requires.
            buf.append(line).append('\n');
        }

        String properties = buf.toString();

        // one entry per line, continued across lines ending in an escaped newline
        Pattern p = Pattern.compile("(?:.*?\\\\\\n)*.*\\n");

        // For the text "k=a\" newline "b" newline, the repeated group takes "k=a\" and its
        // newline, then ".*\n" takes "b\n", giving one entry.
        Matcher m = p.matcher(properties);
        while (m.find()) {
            String group = m.group(0);
            String[] keyValues = group.split("=", 2);
            // A line with no '=' splits into a single part and is stored with a null value.
            if (keyValues.length == 1) {
                put(keyValues[0], null);
            } else if (keyValues.length == 2) {
                // Continuing the trace, the value part "a\" newline "b\n" becomes "a\nb\n", and
                // the next line removes the trailing newline to give "a\nb".
                String value = keyValues[1].replace("\\\n", "\n");
                value = value.substring(0, value.length() - 1);
                put(keyValues[0], value);
            }
        }
    }

    @Override
    public String toString() {
        // Rendering goes through store(), so the text uses the same escaped format that load()
        // parses.
        StringWriter w = new StringWriter();
        try {
            this.store(new PrintWriter(w));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return w.getBuffer().toString();
    }
}
