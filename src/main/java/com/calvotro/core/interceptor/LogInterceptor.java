/*
 * Logs each OkHttp call with an info line before and after it that gives the total time and
 * status. When the tag is loggable at DEBUG, it also logs headers and bodies in both directions.
 * Bodies are copied into okio buffers, gunzipped when Content-Encoding says gzip, and printed only
 * if their first bytes look like text. The response body is buffered in place without being
 * consumed, so the caller can still read it.
 */
package com.calvotro.core.interceptor;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public class LogInterceptor implements Interceptor {
    private static final String TAG = LogInterceptor.class.getSimpleName();

    /**
     * The message is formatted before the Log call, so the formatting cost is paid even when the
     * level is filtered out.
     */
    private static void logd(String fmt, Object... args) {
        Log.d(TAG, String.format(fmt, args));
    }

    private static void logi(String fmt, Object... args) {
        Log.i(TAG, String.format(fmt, args));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        logi("Executing request %s %s...", request.method(), request.url());

        long t1 = System.nanoTime();

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            // OkHttp gives application interceptors a null connection, and in that case the
            // protocol is left out of the log line.
            Connection connection = chain.connection();

            logd("Sending request %s on %s", request.url(), connection != null ? " " + connection.protocol() : "");
            logd("Request Headers:");
            Headers requestHeaders = request.headers();
            for (int i = 0, size = requestHeaders.size(); i < size; i++) {
                // never write the auth token to the log
                String value = "X-Clover-Auth-Token".equalsIgnoreCase(requestHeaders.name(i)) ? "<redacted>" : requestHeaders.value(i);
                logd("header -> %s : %s", requestHeaders.name(i), value);
            }
            logd("Request Body:");

            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer requestBodyBuffer = new Buffer();
                // The body is written into a local buffer, so reading it below drains only this
                // buffer.
                requestBody.writeTo(requestBodyBuffer);

                requestBodyBuffer = readGzipBody(requestBodyBuffer, requestHeaders);

                if (isPlaintext(requestBodyBuffer)) {
                    // contentLength() is the declared length before decoding and can be -1 when
                    // the length is unknown.
                    logd("Sending request %s on %s%n%s%nContentLength -> %d", request.url(), connection != null ? " " + connection.protocol() : "", requestBodyBuffer.readUtf8(), requestBody.contentLength());
                } else {
                    logd("Sending request %s on %s%n%s%nContentLength -> %d", request.url(), connection != null ? " " + connection.protocol() : "", "request body is binary - omitting", requestBody.contentLength());
                }
            } else {
                logd("Sending request %s on %s ", request.url(), connection != null ? " " + connection.protocol() : "");
            }
        }
        Response response = chain.proceed(request);

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            long t2 = System.nanoTime();
            // The nanosecond difference divided by 1e6 gives milliseconds, so 1,500,000 ns prints
            // as 1.5ms.
            logd("Received response for %s in %.1fms", response.request().url(), (t2 - t1) / 1e6d);
            logd("Response Headers:");
            Headers responseHeaders = response.headers();
            for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                logd("header -> %s: %s", responseHeaders.name(i), responseHeaders.value(i));
            }
            logd("Received response for %s in %.1fms", response.request().url(), (t2 - t1) / 1e6d);
            BufferedSource source = response.body().source();
            // Loads the whole response body into the source's buffer without consuming it, which
            // leaves it readable for the caller.
            source.request(Long.MAX_VALUE); // Buffer the entire body.

            Buffer buffer = source.buffer();
            buffer = readGzipBody(buffer, responseHeaders);

            // This is the size after any gzip decoding. It is boxed from a long and so never null,
            // which means the size fallbacks below are never taken.
            Long gzippedLength = buffer.size();

            if (isPlaintext(buffer)) {
                // Reading a clone leaves the shared source buffer intact when no gzip decoding
                // produced a separate copy.
                logd("Response message is %s %nbody -> %s %nContentLength -> %d", !response.message().isEmpty() ? response.message() : "", buffer.clone().readUtf8(), gzippedLength != null ? gzippedLength : buffer.size());
            } else {
                logd("Response message is %s %nbody -> %s %nContentLength -> %d", !response.message().isEmpty() ? response.message() : "", "response body is binary - ommitting", gzippedLength != null ? gzippedLength : buffer.size());
            }
        }
        long t3 = System.nanoTime();
        logi("Execution complete of request %s %s in %.1fms, status: %d (%s)", request.method(), request.url(), (t3 - t1) / 1e6d, response.code(), response.message());

        return response;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Samples at most 64 bytes and at most 16 code points, and an empty buffer counts as
            // text. A JSON body passes, while a leading NUL byte fails as a control character; tab
            // and newline pass as whitespace.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * For a gzip Content-Encoding, returns a new buffer with the decompressed bytes; otherwise it
     * returns the same buffer. A clone is decoded so the input stays readable. The finally block
     * closes the source even when corrupt data makes writeAll throw, and that IOException then
     * escapes intercept.
     */
    static Buffer readGzipBody(Buffer responseBody, Headers headers) throws IOException {
        if ("gzip".equalsIgnoreCase(headers.get("Content-Encoding"))) {

            GzipSource gzipSource = null;
            try {
                gzipSource = new GzipSource(responseBody.clone());
                Buffer gzippedResponseBuffer = new Buffer();
                gzippedResponseBuffer.writeAll(gzipSource);
                responseBody = gzippedResponseBuffer;
            } finally {
                if (gzipSource != null) {
                    gzipSource.close();
                }
            }
        }
        return responseBody;
    }
}
