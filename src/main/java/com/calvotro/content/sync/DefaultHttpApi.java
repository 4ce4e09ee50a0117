/*
 * Sends GET, POST, PUT and DELETE requests through a wrapped HttpClient and turns each HTTP status
 * into a returned body, a null, or an exception. Each verb method builds a request and hands it to
 * execute, which reads the whole entity into a string, releases the entity, and wraps status and
 * body in a Response. The verb method then switches on the status code, and each verb accepts its
 * own set of codes. close shuts down the client's connection manager, so it belongs after the last
 * request made through this instance.
 */
package com.calvotro.content.sync;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Default implementation of HttpApi based upon Android's HttpClient.
 */
public class DefaultHttpApi implements HttpSync.HttpApi {
    public static final String TAG = DefaultHttpApi.class.getSimpleName();

    /**
     * Shared by every request this instance sends; close shuts down its connection manager.
     */
    private final HttpClient mHttpClient;

    public DefaultHttpApi() {
        // For callers that supply no client, creates an Android HttpClient with a fixed user-agent
        // string.
        this(AndroidHttpClient.newInstance("NSync"));
    }

    public DefaultHttpApi(HttpClient httpClient) {
        mHttpClient = httpClient;
    }

    /**
     * Holds the status line and body exactly as execute read them; content stays null when the
     * response carried no entity.
     */
    protected static final class Response {
        private final StatusLine mStatus;
        private final String mContent;

        public Response(StatusLine status, String content) {
            mStatus = status;
            mContent = content;
        }

        public StatusLine getStatus() {
            return mStatus;
        }

        public String getContent() {
            return mContent;
        }
    }

    /* Execute an HTTP method and return the result.
     */
    protected Response execute(HttpUriRequest method) {
        // The guard skips building the log string unless DEBUG logging is enabled for TAG.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, method.getMethod() + " " + method.getURI());
        }

        try {
            HttpResponse response = mHttpClient.execute(method);
            HttpEntity entity = response.getEntity();

            // The inner finally makes consumeContent run even when reading the body throws, so the
            // entity is released on every path.
            try {
                StatusLine status = response.getStatusLine();
                String content = null;
                if (entity != null) {
                    content = EntityUtils.toString(entity);
                }
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "=> " + status);
                }
                return new Response(status, content);
            } finally {
                if (entity != null) {
                    entity.consumeContent();
                }
            }
        } catch (Exception e) {
            // Everything thrown above, including IOExceptions from the network, reaches callers
            // only as an unchecked RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
    }

    /* {@inheritDoc}
	 */
    @Override public String get(String url) {
        Response response = execute(new HttpGet(url));

        int code = response.getStatus().getStatusCode();
        // A 200 returns the body and a 404 returns null, so a missing resource is not an error; a
        // 200 with no entity also yields null and looks the same. Any other code, such as 500,
        // throws with the status line and body in the message.
        switch (code) {
            case HttpStatus.SC_OK:
                return response.getContent();
            case HttpStatus.SC_NOT_FOUND:
                return null;
            default:
                throw new RuntimeException(response.getStatus() + ": " + response.getContent());
        }
    }

    /* {@inheritDoc}
	 */
    @Override public String post(String url, String entity) {
        HttpPost post = new HttpPost(url);
        try {
            // The body is encoded as UTF-8, and any failure while building the entity becomes an
            // IllegalArgumentException before any request is sent.
            post.setEntity(new StringEntity(entity, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException("illegal entity", e);
        }
        Response response = execute(post);

        int code = response.getStatus().getStatusCode();
        // 200, 201 and 202 return the body, while 404 and 409 throw IllegalStateException carrying
        // only the status line. Because IllegalStateException extends RuntimeException, a caller
        // must catch it before RuntimeException to tell the two kinds of failure apart.
        switch (code) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
            case HttpStatus.SC_ACCEPTED:
                return response.getContent();
            case HttpStatus.SC_NOT_FOUND:
            case HttpStatus.SC_CONFLICT:
                throw new IllegalStateException(response.getStatus().toString());
            default:
                throw new RuntimeException(response.getStatus() + ": " + response.getContent());
        }
    }

    /* {@inheritDoc}
	 */
    @Override public String put(String url, String entity) {
        // Uses the same UTF-8 entity and the same status handling as post.
        HttpPut put = new HttpPut(url);
        try {
            put.setEntity(new StringEntity(entity, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalArgumentException("illegal entity", e);
        }
        Response response = execute(put);

        int code = response.getStatus().getStatusCode();
        switch (code) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
            case HttpStatus.SC_ACCEPTED:
                return response.getContent();
            case HttpStatus.SC_NOT_FOUND:
            case HttpStatus.SC_CONFLICT:
                throw new IllegalStateException(response.getStatus().toString());
            default:
                throw new RuntimeException(response.getStatus() + ": " + response.getContent());
        }
    }

    /* {@inheritDoc}
	 */
    @Override public void delete(String url) {
        Response response = execute(new HttpDelete(url));

        int code = response.getStatus().getStatusCode();
        // A 404 counts as success here, so deleting something already gone returns normally; 409
        // throws IllegalStateException, and any other code throws RuntimeException with the body.
        switch (code) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_ACCEPTED:
            case HttpStatus.SC_NO_CONTENT:
            case HttpStatus.SC_NOT_FOUND:
                return;
            case HttpStatus.SC_CONFLICT:
                throw new IllegalStateException(response.getStatus().toString());
            default:
                throw new RuntimeException(response.getStatus() + ": " + response.getContent());
        }
    }

    @Override public void close() {
        ClientConnectionManager manager = mHttpClient.getConnectionManager();
        manager.shutdown();
    }
}
