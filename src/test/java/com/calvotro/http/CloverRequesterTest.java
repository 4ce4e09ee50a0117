/*
 * Runs the HTTP requester against a loopback HttpServer that is started on a free port before each
 * test and stopped after it. The server's one handler records the method and URI, the headers and
 * the body of the latest request into fields, and answers with whatever status and answer hold, so
 * a test sets those before calling. Tests make calls through offMain on a worker thread and check
 * the headers sent with a POST, the refusal when called directly on the test thread, and how error
 * answers become HttpResponseException.
 */
package com.calvotro.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloverRequesterTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private HttpServer server;
  private String base;
  private int status = 200;
  private String answer = "ok";
  private String method;
  private Headers headers;
  private String body;

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      method = exchange.getRequestMethod() + " " + exchange.getRequestURI();
      headers = exchange.getRequestHeaders();
      ByteArrayOutputStream in = new ByteArrayOutputStream();
      // The body is read completely before the response is sent.
      try (InputStream is = exchange.getRequestBody()) {
        is.transferTo(in);
      }
      body = in.toString(StandardCharsets.UTF_8.name());
      byte[] out = answer.getBytes(StandardCharsets.UTF_8);
      // Passing the byte length sends a fixed-length response that matches the bytes written next.
      exchange.sendResponseHeaders(status, out.length);
      try (OutputStream os = exchange.getResponseBody()) {
        os.write(out);
      }
    });
    server.start();
    // The base URL is built from the bound address, so requests reach the port the system picked.
    base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  /** Runs the request off the main thread, since the client refuses to run on it. */
  private <T> T offMain(Callable<T> call) throws Exception {
    try {
      return Executors.newSingleThreadExecutor().submit(call).get();
    } catch (ExecutionException e) {
      throw (Exception) e.getCause();
    }
  }

  private CloverRequester requester() {
    // Each call builds a requester over a device client that uses the default SSL socket factory.
    return CloverRequester.getInstance(context, DeviceHttpClient.newInstance(context, SSLSocketFactory.getSocketFactory()));
  }

  @Test
  public void aPostCarriesTheBodyAccountTestingAndEncryptionHeaders() throws Exception {
    CloverRequest request = new CloverRequest.PostBuilder().url(base + "/v2/items").body("{\"a\":1}")
        .accountId("EMP1").testing(true).encrypted(true).build();

    assertEquals("ok", offMain(() -> requester().post(request)));
    assertEquals("POST /v2/items", method);
    assertEquals("{\"a\":1}", body);
    assertEquals("EMP1", headers.getFirst("X-Clover-Account-Id"));
    assertEquals("true", headers.getFirst("X-Clover-Pay-Testing"));
    // encrypted(true) adds the encrypted=pgp parameter to the JSON content type.
    assertEquals("application/json; charset=utf-8; encrypted=pgp", headers.getFirst("Content-Type"));
    // The request id and time vary from run to run, so the test only checks that they are present.
    assertNotNull(headers.getFirst("X-Clover-Request-Id"));
    assertNotNull(headers.getFirst("X-Clover-Time"));
  }

  @Test
  public void theClientRefusesTheMainThread() {
    try {
      // Called directly, not through offMain.
      requester().get(base + "/v2/items");
      fail();
    } catch (Exception e) {
      assertEquals("This thread forbids HTTP requests", e.getMessage());
    }
  }

  @Test
  public void errorAnswersBecomeHttpResponseExceptions() throws Exception {
    status = 499;
    // A JSON error body is also parsed, and the parsed response's text includes its code.
    answer = "{\"code\":7,\"message\":\"declined\"}";
    try {
      offMain(() -> requester().get(base + "/v2/items"));
      fail();
    } catch (HttpResponseException e) {
      assertEquals(499, e.getStatusCode());
      assertEquals(answer, e.getErrorBody());
      assertTrue(e.getErrorResponse().toString().contains("Code=7"));
    }

    status = 503;
    // A body that is not JSON is still kept as the error body, but no parsed response is produced.
    answer = "busy";
    try {
      offMain(() -> requester().delete(base + "/v2/items/1"));
      fail();
    } catch (HttpResponseException e) {
      assertEquals(503, e.getStatusCode());
      assertEquals("busy", e.getErrorBody());
      assertNull(e.getErrorResponse());
    }
  }
}
