package com.calvotro.appupdater2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.calvotro.service.installer.InstallerProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * The host's part of an install or uninstall for the start and the tests: the platform installer
 * program and the apps the device holds.
 */
public final class InstallHost {
  private InstallHost() { }

  /** Registers the platform installer program (a provider of com.calvotro.service.installer). */
  public static void registerInstaller() {
    ProviderInfo info = new ProviderInfo();
    info.authority = InstallerProvider.AUTHORITY;
    info.packageName = "com.calvotro.service.installer";
    info.name = InstallerProvider.class.getName();
    Robolectric.buildContentProvider(InstallerProvider.class).create(info);
    shadowOf(app().getPackageManager()).addOrUpdateProvider(info);
  }

  /** Installs an APK of src/test/resources/cloud as the device had it before the app ran. */
  public static void installOnDevice(String apk) throws Exception {
    File installed = new File(app().getDir("device-apps", 0), apk);
    try (InputStream in = InstallHost.class.getResourceAsStream("/cloud/" + apk)) {
      Files.copy(in, installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    PackageInfo info = app().getPackageManager().getPackageArchiveInfo(installed.getPath(), 0);
    info.applicationInfo.sourceDir = installed.getPath();
    shadowOf(app().getPackageManager()).installPackage(info);
  }

  /** Installed version code of a package, or -1. */
  public static int installedVersion(String packageName) {
    try {
      return app().getPackageManager().getPackageInfo(packageName, 0).versionCode;
    } catch (Exception e) {
      return -1;
    }
  }

  /** Runs the main looper until the condition holds (at most 30 s). */
  public static void runUntil(BooleanSupplier condition) throws Exception {
    long end = System.currentTimeMillis() + 30_000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Application app() {
    return RuntimeEnvironment.getApplication();
  }
}
