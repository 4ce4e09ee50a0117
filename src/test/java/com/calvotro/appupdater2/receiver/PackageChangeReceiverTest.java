/*
 * Sends package broadcasts to PackageChangeReceiver and checks what follows. It tests which
 * changes start AppInstallerService with the check-and-install action. It also tests how an added
 * package becomes an InstallEvent on the bus and, later, an install-done notice to that package's
 * own service and receiver. A third test shows a local-install broadcast with a file path
 * installing the APK. Each broadcast is delivered by idling the main looper, and reading a started
 * service removes the one returned.
 */
package com.calvotro.appupdater2.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.calvotro.appupdater2.InstallHost;
import com.calvotro.appupdater2.data.model.InstallEvent;
import com.calvotro.appupdater2.domain.rx.RxEventBus;
import com.calvotro.appupdater2.model.AppUpdater2Application;
import com.calvotro.appupdater2.services.AppInstallerService;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeReceiverTest {
  private final AppUpdater2Application app = (AppUpdater2Application) RuntimeEnvironment.getApplication();

  /**
   * Robolectric registers the manifest's receivers with their actions only, so a broadcast with a
   * package URI would miss them: the filters that name a data scheme are registered whole, as the
   * system reads the manifest.
   */
  @Before
  public void registerManifestFiltersWithData() {
    ComponentName component = new ComponentName(app, PackageChangeReceiver.class);
    for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(component)) {
      // Only filters that name a data scheme need this extra registration; the manifest's
      // action-only filters already reach the receiver.
      if (filter.countDataSchemes() > 0) {
        app.registerReceiver(new PackageChangeReceiver(), filter);
      }
    }
  }

  @Test
  public void aSelfUpdateAndTheRemovalOfAnEssentialAppStartCheckAndInstall() {
    send(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
    assertCheckAndInstallStarted();
    // Removing com.calvotro.engine starts the check again, while removing com.calvotro.help below
    // starts no service.
    send(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.calvotro.engine")));
    assertCheckAndInstallStarted();

    send(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.calvotro.help")));
    // The null holds only because the two services started earlier were already read off.
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test
  public void anAddedPackageIsAnInstallEventAndIsToldFiveSecondsLater() throws Exception {
    InstallHost.installOnDevice("help.apk");
    ComponentName service = new ComponentName("com.calvotro.help", "com.calvotro.help.InstallDoneService");
    ComponentName receiver = new ComponentName("com.calvotro.help", "com.calvotro.help.InstallDoneReceiver");
    IntentFilter installDone = new IntentFilter("com.calvotro.intent.action.APP_INSTALL_DONE");
    shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
    shadowOf(app.getPackageManager()).addIntentFilterForService(service, installDone);
    shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
    shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver, installDone);
    // Subscribing before the broadcast lets the observer see the event posted while the broadcast
    // is handled.
    TestObserver<InstallEvent> events = RxEventBus.getObservable().ofType(InstallEvent.class).test();

    send(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.calvotro.help")));

    events.assertValueCount(1);
    // The event arrives at once but no service has started yet; after five seconds of main-looper
    // time, the package's install-done service is started and the broadcast goes to its receiver.
    assertNull(shadowOf(app).getNextStartedService());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
    assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> receiver.equals(i.getComponent())
        && "com.calvotro.intent.action.APP_INSTALL_DONE".equals(i.getAction())));
  }

  @Test
  public void aLocalInstallOfADebugBuildGoesToThePlatformInstaller() throws Exception {
    InstallHost.registerInstaller();
    // The APK is copied into the cache directory so the broadcast can name a real file by its
    // path.
    File apk = new File(app.getCacheDir(), "help.apk");
    try (InputStream in = getClass().getResourceAsStream("/cloud/help.apk")) {
      Files.copy(in, apk.toPath());
    }

    send(new Intent("localInstall", Uri.parse("package:com.calvotro.help")).putExtra("filePath", apk.getPath()));

    // Version 3 is the version code the installer tests also find for com.calvotro.help after
    // installing help.apk.
    assertEquals(3, InstallHost.installedVersion("com.calvotro.help"));
  }

  private void send(Intent intent) {
    app.sendBroadcast(intent);
    // sendBroadcast only queues the delivery; idling runs the receiver before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void assertCheckAndInstallStarted() {
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(AppInstallerService.class.getName(), started.getComponent().getClassName());
    assertEquals("ACTION_CHECK_N_INSTALL", started.getAction());
  }
}
