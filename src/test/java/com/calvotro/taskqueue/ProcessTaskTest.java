/*
 * Runs ProcessTask over a task database against a loopback HTTPS server and checks each task's
 * state and try count afterwards. The server answers each request with a status taken from a
 * script the test fills in. setUp builds that server from a PKCS12 key store, writes its host and
 * port into two secure settings, clears two static fields and opens the database. tearDown stops
 * the server and closes the database. Each test inserts identical POST tasks, queues statuses,
 * calls process() one or more times and reads rows back by id.
 */
package com.calvotro.taskqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.calvotro.config.CloverConfig;
import com.calvotro.core.CoreNetwork;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ProcessTaskTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /** The statuses the server answers with, one a request; 200 once they are used up. */
  private final Deque<Integer> statuses = new ConcurrentLinkedDeque<>();
  /**
   * Holds one entry per request, as method, URI and X-Clover-Retries value ("null" when the header
   * is absent). The server's handler thread appends to it under the list's own lock.
   */
  private final List<String> requests = new ArrayList<>();
  private HttpsServer server;
  private TaskQueueDatabase database;

  /**
   * Ignores every callback, so the tests read outcomes from the database rows alone.
   */
  private final TaskQueueListener listener = new TaskQueueListener() {
    @Override public void onTaskResult(String queue, Task t, String result) { }
    @Override public void onTaskStateChange(String queue, Task t) { }
    @Override public void onQueueUnprocessedCount(String queue, int size) { }
  };

  @Before
  public void setUp() throws Exception {
    char[] password = "standin".toCharArray();
    KeyStore keys = KeyStore.getInstance("PKCS12");
    keys.load(getClass().getResourceAsStream("/cloud/server.p12"), password);
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    // The same password opens both the key store and the private key inside it.
    keyManagers.init(keys, password);
    SSLContext ssl = SSLContext.getInstance("TLS");
    // Null trust managers and a null random source fall back to the JSSE defaults; only the server
    // side needs a key.
    ssl.init(keyManagers.getKeyManagers(), null, null);
    // Port 0 lets the system pick a free port, which is read back below for the local-ip setting.
    server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/", exchange -> {
      synchronized (requests) {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
            + exchange.getRequestHeaders().getFirst("X-Clover-Retries"));
      }
      // Takes the next scripted status; once the deque is empty, poll gives null and the server
      // answers 200.
      Integer status = statuses.poll();
      byte[] body = "{}".getBytes();
      exchange.sendResponseHeaders(status != null ? status : 200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();

    Settings.Secure.putString(context.getContentResolver(), "clover_target", "dev");
    Settings.Secure.putString(context.getContentResolver(), "clover_local_ip",
        server.getAddress().getHostString() + ":" + server.getAddress().getPort());
    // Robolectric keeps static fields from test to test: the config and network are made anew.
    clear(CloverConfig.class, "INSTANCE");
    clear(CoreNetwork.class, "sCoreNetwork");
    database = new TaskQueueDatabase(context, "test-tasks");
  }

  @After
  public void tearDown() {
    server.stop(0);
    database.close();
  }

  /**
   * Nulls a static field by reflection. setAccessible reaches private fields, and the null
   * receiver works only because the field is static.
   */
  private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
    Field field = owner.getDeclaredField(name);
    field.setAccessible(true);
    field.set(null, null);
  }

  /**
   * Adds one row that POSTs an empty app list and returns its row id. The first test shows that an
   * untouched row reads PENDING with 0 tries.
   */
  private long insert() {
    return database.insert(new Task.Builder().method(Method.POST).uri("/v2/internal/android_apps")
        .postData("{\"apps\":[]}").build().toValues());
  }

  private String stateOf(long id) {
    // The row id goes straight into the selection. The result reads "STATE tries", for example
    // "FAILED 1", and the assertion fails if no row has that id.
    try (Cursor c = database.query(new String[] {"state", "tries"}, "_id=" + id, null, null)) {
      assertTrue(c.moveToFirst());
      return c.getString(0) + " " + c.getInt(1);
    }
  }

  private boolean process() {
    // Builds a fresh ProcessTask on the same database for each run and returns the result of
    // call().
    return new ProcessTask(context, database, listener).call();
  }

  @Test
  public void answersMoveTasksToTheirStatesAndA503StopsTheRunUntilTheRetry() {
    long ok = insert();
    long rejected = insert();
    long busy = insert();
    long later = insert();
    // Answers go to the tasks in insertion order: 200 succeeds, 499 abandons, and 503 fails the
    // third task and ends the run. The fourth task is never sent, and call() returns false.
    statuses.add(200);
    statuses.add(499);
    statuses.add(503);

    assertFalse(process());
    assertEquals("SUCCEEDED 1", stateOf(ok));
    assertEquals("ABANDONED 1", stateOf(rejected));
    assertEquals("FAILED 1", stateOf(busy));
    assertEquals("PENDING 0", stateOf(later));

    // The script is now empty, so every request gets 200. The retried task reaches 2 tries, and
    // the fourth logged request carries a retries header of 1.
    assertTrue(process());
    assertEquals("SUCCEEDED 2", stateOf(busy));
    assertEquals("SUCCEEDED 1", stateOf(later));
    assertEquals("POST /v2/internal/android_apps 1", requests.get(3));
  }

  @Test
  public void aNetworkFailureLeavesTheTaskFailedForTheNextRun() {
    long task = insert();
    // With the server stopped there is no HTTP status at all, yet the task still counts one try
    // and is left FAILED.
    server.stop(0);

    assertFalse(process());
    assertEquals("FAILED 1", stateOf(task));
  }
}
