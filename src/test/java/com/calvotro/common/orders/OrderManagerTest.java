package com.calvotro.common.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calvotro.sdk.util.CloverAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {
    /** The engine's task-queue provider: keeps the rows inserted into it. */
    public static class TasksProvider extends ContentProvider {
        final List<Uri> uris = new ArrayList<>();
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            uris.add(uri);
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aBlockingOrderPostIsInTheTaskQueueWhenTheCallReturns() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account("merchant", CloverAccount.ACCOUNT_TYPE);
        shadowOf(AccountManager.get(context)).addAccount(account);
        TasksProvider tasks = Robolectric.setupContentProvider(TasksProvider.class, "com.calvotro.requests");

        OrderManager.createOrderBlocking(context, "ORDER1");

        assertEquals(1, tasks.rows.size());
        ContentValues row = tasks.rows.get(0);
        assertEquals("/v2/orders/ORDER1", row.getAsString("uri"));
        assertEquals("POST", row.getAsString("method"));
        assertEquals("ORDER1", row.getAsString("obj_key"));
        assertEquals("merchant", tasks.uris.get(0).getQueryParameter("account_name"));
        JSONObject body = new JSONObject(row.getAsString("post_data"));
        assertTrue(body.getBoolean("async"));
        assertEquals(row.getAsString("request_id"), body.getString("requestUuid"));
    }
}
