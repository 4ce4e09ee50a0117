/*
 * Checks that createOrderBlocking has queued its task by the time it returns. With one merchant
 * account and the requests provider in place, the account's tasks table must hold one POST to the
 * order's uri, keyed by the order id. The task's JSON body must ask for async handling and carry
 * the same request id as the task row.
 */
package com.calvotro.common.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.calvotro.content.Provider;
import com.calvotro.requests.RequestsProvider;
import com.calvotro.sdk.util.CloverAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {
    @Test
    public void aBlockingOrderPostIsInTheTaskQueueWhenTheCallReturns() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The merchant account whose tasks table is queried below.
        Account account = new Account("merchant", CloverAccount.ACCOUNT_TYPE);
        shadowOf(AccountManager.get(context)).addAccount(account);
        Robolectric.setupContentProvider(RequestsProvider.class, "com.calvotro.requests");

        // No waiting follows this call, so the query right after it depends on the call having
        // already queued the task.
        OrderManager.createOrderBlocking(context, "ORDER1");

        // The merchant account's tasks.
        Cursor tasks = context.getContentResolver().query(Provider.contentUri("com.calvotro.requests", "tasks", account), null, null, null, null);
        assertEquals(1, tasks.getCount());
        ContentValues row = new ContentValues();
        tasks.moveToFirst();
        // Copies the row into ContentValues so columns can be read by name.
        DatabaseUtils.cursorRowToContentValues(tasks, row);
        tasks.close();
        assertEquals("/v2/orders/ORDER1", row.getAsString("uri"));
        assertEquals("POST", row.getAsString("method"));
        assertEquals("ORDER1", row.getAsString("obj_key"));
        JSONObject body = new JSONObject(row.getAsString("post_data"));
        assertTrue(body.getBoolean("async"));
        // requestUuid in the body must equal the row's request_id, which ties the queued task to
        // its request.
        assertEquals(row.getAsString("request_id"), body.getString("requestUuid"));
    }
}
