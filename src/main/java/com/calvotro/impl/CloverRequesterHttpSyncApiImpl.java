/*
 * Carries the sync layer's HTTP calls over a CloverRequester, turning each relative path into a
 * full URL and mapping server status codes to what HttpSync expects. The cloud URI is read once in
 * the constructor, so later changes to it do not reach an existing instance. Reads return null for
 * 404, writes turn a 499 into an unchecked IllegalStateException with the original as its cause,
 * and every other HttpResponseException is rethrown unchanged.
 */
package com.calvotro.impl;

import android.content.Context;
import android.util.Log;

import com.calvotro.content.sync.HttpSync;
import com.calvotro.http.CloverRequester;
import com.calvotro.http.DeviceHttpClient;
import com.calvotro.http.HttpResponseException;

import java.io.IOException;

import org.apache.http.HttpStatus;

public class CloverRequesterHttpSyncApiImpl implements HttpSync.HttpApi {
    private static final String TAG = CloverRequesterHttpSyncApiImpl.class.getSimpleName();

    private final CloverRequester mClient;
    private final String mCloudUri;

    public CloverRequesterHttpSyncApiImpl(Context context) {
        mClient = CloverRequester.getInstance(context);
        mCloudUri = DeviceHttpClient.getCloudUri(context).toString();
    }

    /**
     * Plain concatenation with no separator added: a base of "base" and a path of "/items" give
     * "base/items", so paths must carry their own leading slash when the URI has no trailing one.
     */
    public String getUrl(String path) {
        return mCloudUri + path;
    }

    @Override
    public String get(String path) throws IOException {
        try {
            return mClient.get(getUrl(path));
        }
        catch(HttpResponseException e) {
            // treat 404's as null, otherwise, its an exception
            if(e.getStatusCode() == HttpStatus.SC_NOT_FOUND) // 404
            {
                return null;
            }
            else
            {
                throw e;
            }
        }
    }

    @Override
    public String post(String path, String data) throws IOException {
        try {
            return mClient.post(getUrl(path), data);
        }
        catch(HttpResponseException e) {
            if(e.getStatusCode() == 499) {
                throw new IllegalStateException(e);
            }
            else
            {
                throw e;
            }
        }
    }

    @Override
    public String put(String path, String data) throws IOException {
        try {
            return mClient.put(getUrl(path), data);
        }
        catch(HttpResponseException e) {
            if(e.getStatusCode() == 499) {
                throw new IllegalStateException(e);
            }
            else
            {
                throw e;
            }
        }
    }

    @Override
    public void delete(String path) throws IOException {
        try {
            mClient.delete(getUrl(path));
        }
        catch(HttpResponseException e) {
            if(e.getStatusCode() == 499) {
                throw new IllegalStateException(e);
            }
            else
            {
                throw e;
            }
        }
    }

    @Override
    public void close() {
        try {
            mClient.close();
        }
        catch (IOException e) {
            if(Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "exception on close", e);
            }
        }
    }
}
