/*
 * Stores a single object of type T as JSON in an app-private file, with subclasses naming the file
 * and the class. read deserializes the whole file and returns null on any failure. write first
 * copies the current readable contents to a timestamped backup and then overwrites the main file.
 * Errors on either side are logged and never thrown to the caller.
 */
package com.calvotro.common2.persistence;

import android.content.Context;

import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.Json;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class JsonPersistence<T> {
    private static final String TAG = JsonPersistence.class.getSimpleName();
    protected final Context context;

    public JsonPersistence(Context context) {
        this.context = context;
    }

    public abstract String getPersistenceFilename();

    public abstract Class<T> getPersistenceClass();

    /**
     * A missing file is logged only at info level because it is the normal first-run case; other
     * I/O or JSON errors are logged as errors. Both return null.
     */
    public T read() {
        InputStream inputStream = null;
        try {
            inputStream = context.openFileInput(getPersistenceFilename());
            return Json.mapper.readValue(inputStream, getPersistenceClass());
        } catch (FileNotFoundException e) {
            ALog.i(this, e, "unable to read data");
        } catch (IOException e) {
            ALog.e(this, e, "unable to read data");
        } finally {
            if (inputStream != null) {
                try { inputStream.close(); } catch (IOException e) { /* ignore */ }
            }
        }
        return null;
    }

    /**
     * Each successful read leaves a new file named filename-<millis>.bak, and these files are
     * never removed here. When nothing readable exists yet, no backup is made.
     */
    private void backup() {
        T data = this.read();
        if (data != null) {
            this.write(data, getPersistenceFilename() + "-" + System.currentTimeMillis() + ".bak");
        }
    }

    /**
     * The backup must run before the overwrite, because MODE_PRIVATE truncates the main file and
     * would lose the previous state.
     */
    public void write(T data) {
        backup();
        this.write(data, getPersistenceFilename());
    }

    private void write(T data, String filename) {
        OutputStream outputStream = null;
        try {
            // MODE_PRIVATE truncates any existing file.
            outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
            Json.mapper.writeValue(outputStream, data);
        } catch (IOException e) {
            ALog.e(this, e, "unable to write data");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    /* ignore */
                }
            }
        }
    }
}
