/*
 * Checks that TaskQueue files tasks under the signed-in employee and that setDeferred marks only
 * the matching order's task. It sets up the merchants and requests providers, signs in employee
 * E1, inserts one POST task for each of two orders and defers O1. It then reads the tasks table
 * back, sorted by uri.
 */
package com.calvotro.common.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.calvotro.common2.FixedInjector;
import com.calvotro.content.Provider;
import com.calvotro.merchants.MerchantsProvider;
import com.calvotro.requests.RequestsProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {

  @Test
  public void tasksAreQueuedForTheSignedInEmployeeAndAnOrdersTasksCanBeDeferred() {
    Context context = RuntimeEnvironment.getApplication();
    Robolectric.setupContentProvider(MerchantsProvider.class, "com.calvotro.merchants");
    Robolectric.setupContentProvider(RequestsProvider.class, Task.AUTHORITY);
    FixedInjector.signIn(context, "E1", "EMPLOYEE");

    for (String orderId : new String[] {"O1", "O2"}) {
      // insert returns true for each stored task.
      assertTrue(TaskQueue.getInstance().insert(context, new Task.Builder().uri("/v2/orders/" + orderId)
          .method(Task.Method.POST).objectType(Task.ORDER_ID_TYPE).objectKey(orderId).build()));
    }
    // Defers only the task whose object type and key match order O1.
    TaskQueue.getInstance().setDeferred(context, Task.ORDER_ID_TYPE, "O1", true);

    List<String> rows = new ArrayList<>();
    try (Cursor c = context.getContentResolver().query(Provider.contentUri(Task.AUTHORITY, "tasks", FixedInjector.ACCOUNT),
        new String[] {"uri", "account_id", "deferred"}, null, null, "uri")) {
      while (c.moveToNext()) {
        rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
      }
    }
    // account_id holds the signed-in employee id; deferred is 1 for O1 and is read as null for O2,
    // so a task that was never deferred has no value rather than 0.
    assertEquals(List.of("/v2/orders/O1 E1 1", "/v2/orders/O2 E1 null"), rows);
  }
}
