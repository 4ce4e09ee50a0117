/*
 * Carries one request's provider, URI, schema, account and open helper to the Relation that
 * handles it. The fields are fixed at construction. The database getters go through the helper on
 * each call, so a database opens on first use and is shared with other requests that use the same
 * helper.
 */
package com.calvotro.content;

import android.accounts.Account;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class SQLContext {

	private final Provider mProvider;
	private final Uri mUri;
	private final Schema mSchema;
	private final Account mAccount;
	private final SQLiteOpenHelper mOpenHelper;

	public SQLContext(Provider provider, Uri uri, Schema schema,
			Account account, SQLiteOpenHelper openHelper) {
		super();
		this.mProvider = provider;
		this.mUri = uri;
		this.mSchema = schema;
		this.mAccount = account;
		this.mOpenHelper = openHelper;
	}

	public Provider getProvider() {
		return mProvider;
	}

	public Context getContext() {
		return getProvider().getContext();
	}

	public Uri getUri() {
		return mUri;
	}

	public Schema getSchema() {
		return mSchema;
	}

	public Account getAccount() {
		return mAccount;
	}

	public SQLiteDatabase getReadableDatabase() {
		return mOpenHelper.getReadableDatabase();
	}

	public SQLiteDatabase getWritableDatabase() {
		return mOpenHelper.getWritableDatabase();
	}

}
