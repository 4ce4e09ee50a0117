/*
 * Builds the SyncApi stack for an account: an Android HttpClient is wrapped in DefaultHttpApi,
 * which goes with the shared Dispatch into HttpSync, and JsonSync wraps that. getHttpClient and
 * getHttpApi are public, overridable steps, so a subclass can swap the client or the HTTP layer
 * while getSyncApi keeps the chain.
 */
package com.calvotro.content.sync;

import android.accounts.Account;
import android.content.Context;
import android.net.http.AndroidHttpClient;

import org.apache.http.client.HttpClient;

/**
 * Default SyncFactory implementation.
 */
public class DefaultSyncFactory implements SyncApi.Factory {
    private final Dispatch mDispatch;

    public DefaultSyncFactory(Dispatch dispatch) {
        mDispatch = dispatch;
    }

    public Dispatch getDispatch() {
        return mDispatch;
    }

    public HttpClient getHttpClient(Context context, Account account) {
        return AndroidHttpClient.newInstance("NSync", context);
    }

    public HttpSync.HttpApi getHttpApi(Context context, Account account) {
        return new DefaultHttpApi(getHttpClient(context, account));
    }

    @Override
    public SyncApi getSyncApi(Context context, Account account) {
        HttpSync.HttpApi http = getHttpApi(context, account);
        // Every SyncApi from this factory routes through the same Dispatch, but each call creates
        // a new HttpClient.
        HttpSync sync = new HttpSync(context, account, http, mDispatch);
        return new JsonSync(sync);
    }
}
