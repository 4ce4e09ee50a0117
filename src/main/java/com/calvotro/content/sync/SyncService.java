/*
 * Keeps one sync adapter for the whole process, created once under a lock in onCreate and returned
 * as a binder by onBind, which the system calls after onCreate.
 */
package com.calvotro.content.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {
	private static SyncAdapter sSyncAdapter = null;
	private static final Object LOCK = new Object();

	@Override
	public void onCreate() {
		synchronized (LOCK) {
			if (sSyncAdapter == null) {
				sSyncAdapter = initAdapter();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return sSyncAdapter.getSyncAdapterBinder();
	}

	/**
	 * Subclasses may override this to supply their own adapter.
	 */
	protected SyncAdapter initAdapter() {
		return new SyncAdapter(getApplicationContext(), true);
	}
}
