package com.calvotro.appupdater2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.calvotro.appupdater.R;
import com.calvotro.appupdater2.domain.rx.RxEventBus;
import com.calvotro.appupdater2.services.AppInstaller;
import com.calvotro.appupdater2.services.AppInstallerService;
import com.calvotro.appupdater2.services.AppUninstallerService;
import com.calvotro.cloud.CloudServer;
import com.calvotro.service.installer.InstallerProvider;

import io.reactivex.subjects.Subject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The host's part of an install or uninstall for the start and the tests: the download provider behind
 * DownloadManager (Robolectric's records requests only), which fetches what the app asked for from
 * the stand-in cloud and tells the app with DOWNLOAD_COMPLETE; the platform installer program; and
 * the system binding the installer service.
 */
public final class InstallHost {
  private InstallHost() { }

  /** DownloadManager's downloads: each request, its destination file and status. Use with @Config(shadows). */
  @Implements(DownloadManager.class)
  public static class Downloads {
    /**
     * Entry values are {url, path, status as text}; the url is null for addCompletedDownload
     * entries. Insertion order is kept, so downloads finish in enqueue order.
     */
    private static final Map<Long, String[]> downloads = new LinkedHashMap<>(); // url, file, status
    private static final List<String> requested = new ArrayList<>();
    /**
     * add pre-increments, so after reset ids start at 1 and 0 is never issued.
     */
    private static long lastId;

    /**
     * The maps are static and outlive a test, so setUp calls this before each install run.
     */
    static synchronized void reset() {
      downloads.clear();
      requested.clear();
      lastId = 0;
    }

    /** The URLs of all requested downloads, in order. */
    public static synchronized List<String> requested() {
      // A copy, so callers can read it while downloads keep being added.
      return new ArrayList<>(requested);
    }

    private static synchronized long add(String url, String path, int status) {
      downloads.put(++lastId, new String[] {url, path, String.valueOf(status)});
      return lastId;
    }

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
      ShadowDownloadManager.ShadowRequest r = Shadow.extract(request);
      synchronized (Downloads.class) {
        // Kept in requested even after remove(), unlike downloads.
        requested.add(r.getUri().toString());
      }
      return add(r.getUri().toString(), r.getDestination().getPath(), DownloadManager.STATUS_PENDING);
    }

    @Implementation
    protected long addCompletedDownload(String title, String description, boolean scannable, String mimeType,
        String path, long length, boolean showNotification) {
      // A finished file gets its id at once with no url; finishDownloads never fetches it because
      // it is not pending.
      return add(null, path, DownloadManager.STATUS_SUCCESSFUL);
    }

    @Implementation
    protected int remove(long... ids) {
      int removed = 0;
      synchronized (Downloads.class) {
        for (long id : ids) {
          // Unknown ids count zero, so the result is the number actually removed.
          removed += downloads.remove(id) != null ? 1 : 0;
        }
      }
      return removed;
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
      MatrixCursor c = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
          DownloadManager.COLUMN_LOCAL_FILENAME});
      synchronized (Downloads.class) {
        // Only ids named in the query; removed or unknown ids give no row, so the app sees an
        // empty cursor.
        for (long id : ((ShadowDownloadManager.ShadowQuery) Shadow.extract(query)).getIds()) {
          String[] d = downloads.get(id);
          if (d != null) {
            c.addRow(new Object[] {id, Integer.parseInt(d[2]), d[1]});
          }
        }
      }
      return c;
    }

    @Implementation
    protected ParcelFileDescriptor openDownloadedFile(long id) throws FileNotFoundException {
      String[] d;
      synchronized (Downloads.class) {
        d = downloads.get(id);
      }
      // Only a successful download can be opened; pending or failed ones throw.
      if (d == null || !d[2].equals(String.valueOf(DownloadManager.STATUS_SUCCESSFUL))) {
        throw new FileNotFoundException("No downloaded file for " + id);
      }
      return ParcelFileDescriptor.open(new File(d[1]), ParcelFileDescriptor.MODE_READ_ONLY);
    }
  }

  /**
   * A device pointed at the stand-in cloud, with the platform installer program (a provider of
   * com.calvotro.service.installer) and no downloads yet.
   */
  public static void setUp(CloudServer cloud) {
    // Pointing at the cloud comes first; reset then clears downloads left by an earlier run.
    SyncHost.pointAtCloud(cloud);
    Downloads.reset();
    registerInstaller();
  }

  /** Registers the platform installer program (a provider of com.calvotro.service.installer). */
  public static void registerInstaller() {
    ProviderInfo info = new ProviderInfo();
    info.authority = InstallerProvider.AUTHORITY;
    info.packageName = "com.calvotro.service.installer";
    info.name = InstallerProvider.class.getName();
    // The provider is created and also registered with the package manager, so resolving its
    // authority finds it.
    Robolectric.buildContentProvider(InstallerProvider.class).create(info);
    shadowOf(app().getPackageManager()).addOrUpdateProvider(info);
  }

  /** Installs an APK of src/test/resources/cloud as the device had it before the app ran. */
  public static void installOnDevice(String apk) throws Exception {
    // Copied out of the resources to a real file, since archive info is read from a path.
    File installed = new File(app().getDir("device-apps", 0), apk);
    try (InputStream in = InstallHost.class.getResourceAsStream("/cloud/" + apk)) {
      Files.copy(in, installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    // The file must parse as an APK, otherwise info is null and the next line throws.
    PackageInfo info = app().getPackageManager().getPackageArchiveInfo(installed.getPath(), 0);
    // Points the installed package at the copied file.
    info.applicationInfo.sourceDir = installed.getPath();
    shadowOf(app().getPackageManager()).installPackage(info);
  }

  /**
   * The system installer's part for an ACTION_INSTALL_PACKAGE intent: installs the file it names
   * and tells the apps with PACKAGE_ADDED.
   */
  public static void systemInstall(Intent install) {
    // The intent's data must be a file URI whose path is the APK.
    PackageInfo info = app().getPackageManager().getPackageArchiveInfo(install.getData().getPath(), 0);
    info.applicationInfo.sourceDir = install.getData().getPath();
    shadowOf(app().getPackageManager()).installPackage(info);
    app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
  }

  /** Installed version code of a package, or -1. */
  public static int installedVersion(String packageName) {
    try {
      return app().getPackageManager().getPackageInfo(packageName, 0).versionCode;
    } catch (Exception e) {
      return -1;
    }
  }

  /** Starts the installer service with an action, as startService does, and binds it as the system would. */
  public static AppInstaller startInstaller(String action) {
    Intent intent = new Intent(app(), AppInstallerService.class).setAction(action);
    // Flags 0 and start id 1, as for a first start.
    AppInstallerService service = Robolectric.buildService(AppInstallerService.class, intent).create().startCommand(0, 1).get();
    AppInstaller installer = (AppInstaller) service.onBind(intent);
    // Registered so the app's bindService gets this same binder instead of starting another
    // service.
    shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), AppInstallerService.class),
        (android.os.IBinder) installer);
    return installer;
  }

  /** Starts the uninstaller service with the action the sync gives it, as startService does. */
  public static AppUninstallerService startUninstaller() {
    Intent intent = new Intent(app(), AppUninstallerService.class).setAction("ACTION_CHECK_N_UNINSTALL");
    return Robolectric.buildService(AppUninstallerService.class, intent).create().startCommand(0, 1).get();
  }

  /** The system's broadcast after a package was installed or removed. */
  public static void packageChanged(String action, String packageName) {
    app().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
    // Runs the receivers before returning.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The installer service's current state. */
  public static int state(AppInstaller installer) {
    // Blocks until the state observable emits at least once.
    return installer.getState().blockingFirst();
  }

  /**
   * Runs the device until the condition holds (at most 30 s): the main looper, and the download
   * provider finishing each requested download once the app listens for its completion.
   */
  public static void runUntil(BooleanSupplier condition) throws Exception {
    // A wall-clock deadline, e.g. started at t, the loop fails with "timed out" once t + 30000 ms
    // has passed.
    long end = System.currentTimeMillis() + 30_000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      // Downloads finish only once the app observes the event bus, so DOWNLOAD_COMPLETE is not
      // sent before it listens.
      if (((Subject<?>) RxEventBus.getObservable()).hasObservers()) {
        finishDownloads();
      }
      // A short pause lets the app's background threads make progress between rounds.
      Thread.sleep(5);
    }
    // One more round so work posted by the last step has run before the caller checks the screen.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void finishDownloads() throws Exception {
    // Pending entries are copied under the lock and fetched outside it, so the network work does
    // not hold the lock that the shadow's methods need.
    Map<Long, String[]> pending = new LinkedHashMap<>();
    synchronized (Downloads.class) {
      Downloads.downloads.forEach((id, d) -> {
        if (d[2].equals(String.valueOf(DownloadManager.STATUS_PENDING))) {
          pending.put(id, d);
        }
      });
    }
    for (Map.Entry<Long, String[]> download : pending.entrySet()) {
      String[] d = download.getValue();
      // Only https URLs work here; any other scheme fails this cast.
      HttpsURLConnection connection = (HttpsURLConnection) new URL(d[0]).openConnection();
      connection.setSSLSocketFactory(cloudTrust().getSocketFactory());
      int status = DownloadManager.STATUS_FAILED;
      // Any answer other than 200 marks the download failed; DOWNLOAD_COMPLETE is still sent so
      // the app sees the failure through query.
      if (connection.getResponseCode() == 200) {
        new File(d[1]).getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream()) {
          Files.copy(in, new File(d[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        status = DownloadManager.STATUS_SUCCESSFUL;
      }
      connection.disconnect();
      // The array is the one stored in downloads, so this updates the entry the shadow reports.
      d[2] = String.valueOf(status);
      // The cast makes putExtra store a primitive long; a Long would pick the Serializable
      // overload and not be read as a long id.
      app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app().getPackageName())
          .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) download.getKey()));
    }
  }

  private static SSLContext trust;

  /** Trusts the CA of the stand-in cloud's certificate (the one the app trusts on the dev target). */
  private static SSLContext cloudTrust() throws Exception {
    // Built once and reused by later downloads.
    if (trust == null) {
      KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
      // Loading from null creates an empty store, so only this one CA is trusted, not the
      // platform's.
      store.load(null, null);
      try (InputStream in = app().getResources().openRawResource(R.raw.com_calvotro_config_dev1_cert_ca_server)) {
        store.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
      }
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(store);
      trust = SSLContext.getInstance("TLS");
      trust.init(null, tmf.getTrustManagers(), null);
    }
    return trust;
  }

  private static Application app() {
    return RuntimeEnvironment.getApplication();
  }
}
