/*
 * Checks the receipt logo sync: the receiver starts the sync service, which takes the logo URL
 * from the bound merchant service's properties, fetches the logo from a local HTTP server and
 * stores it where the printer code reads it. A changed logo is stored and announced with a
 * broadcast, an unchanged one is not announced again, and a failed fetch keeps the stored logo.
 * The server answers with whatever status and bytes the fields hold at request time.
 */
package com.calvotro.common2.logosync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.calvotro.common2.printer.BitmapUtils;
import com.calvotro.engine.MerchantService;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiptLogoSyncTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private HttpServer server;
  /**
   * Volatile because the server's handler thread reads it while the test thread changes it.
   */
  private volatile int status = 200;
  /**
   * Changing an element changes what the next fetch returns.
   */
  private final byte[] logo = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system pick a free port; the URL below reads back the one it chose.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/logos/receipt.png", exchange -> {
      // The body is sent even with an error status, so the failed-fetch case shows the service
      // goes by the status, not by getting bytes.
      exchange.sendResponseHeaders(status, logo.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(logo);
      }
    });
    server.start();

    MerchantService merchants = new MerchantService();
    merchants.activeMerchantId = "M1";
    Bundle properties = new Bundle();
    properties.putString("receiptLogoUrl",
        "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/logos/receipt.png");
    merchants.setProperties("M1", properties);
    // Binding the merchant service intent hands the sync service this object, with merchant M1 and
    // its logo URL.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.calvotro.intent.action.MERCHANT_SERVICE").setPackage("com.calvotro.engine"),
        new ComponentName("com.calvotro.engine", "MerchantService"), merchants);
  }

  @After
  public void tearDown() {
    // Stopping with no delay frees the port before the next test.
    server.stop(0);
  }

  @Test
  public void theReceiverStartsTheReceiptLogoService() {
    new ReceiptLogoSyncReceiver().onReceive(app, new Intent());

    assertEquals(ReceiptLogoSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
  }

  @Test
  public void aNewLogoIsStoredAndAnnouncedButNotWhenUnchangedOrWhenTheFetchFails() throws Exception {
    runService();
    assertArrayEquals(logo, storedLogo());
    assertEquals(1, logoChangedBroadcasts());

    // The second run gets the same bytes, so the count stays at 1; the count covers all runs so
    // far.
    runService();
    assertEquals(1, logoChangedBroadcasts());

    // A 500 status with a changed last byte: the count stays 1 and the old bytes stay stored.
    status = 500;
    logo[6] = 4;
    runService();
    assertEquals(1, logoChangedBroadcasts());
    // Puts the byte back, so the array again holds what the first run stored.
    logo[6] = 3;
    assertArrayEquals(logo, storedLogo());
  }

  /** Starts the service and waits until its worker thread is done, running the main looper meanwhile. */
  private void runService() throws Exception {
    // The service does its work on its own thread, so the test cannot read the result as soon as
    // startCommand returns.
    ReceiptLogoSyncService service = Robolectric.buildService(ReceiptLogoSyncService.class).create().startCommand(0, 1).get();
    // A 20 second cap ends the wait even if the service never stops itself.
    long end = System.currentTimeMillis() + 20000;
    while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    // Destroys the service directly, so each run works on a new instance.
    service.onDestroy();
  }

  /** The logo as the printer code reads it. */
  private byte[] storedLogo() throws Exception {
    try (DataInputStream in = new DataInputStream(BitmapUtils.getBitmapInputStream(app, ReceiptLogoSync.FILE_NAME))) {
      // Sizes the array by available(), taking it as the full length of the stored file.
      byte[] stored = new byte[in.available()];
      in.readFully(stored);
      return stored;
    }
  }

  private long logoChangedBroadcasts() {
    // Counts every such broadcast since the test began, not per run.
    return shadowOf(app).getBroadcastIntents().stream()
        .filter(intent -> ReceiptLogoSyncService.ACTION_RECEIPT_LOGO_CHANGED.equals(intent.getAction())).count();
  }
}
