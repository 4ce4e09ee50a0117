/*
 * Checks that KeyValidation.isValidStoreApp rejects a package whose only signature is built from
 * the hex string below, with its boolean argument both true and false.
 */
package com.calvotro.appupdater;

import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the application Context and the Android package classes on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyValidationTest {

  @Test
  public void aPackageWithoutTheStoreCertificateIsRefusedOnAndOffProd() {
    Context context = RuntimeEnvironment.getApplication();
    PackageInfo packageInfo = new PackageInfo();
    packageInfo.packageName = "com.example.app";
    packageInfo.signatures = new Signature[] { new Signature("30820122300d06092a") };
    assertFalse(KeyValidation.isValidStoreApp(context, packageInfo, true));
    assertFalse(KeyValidation.isValidStoreApp(context, packageInfo, false));
  }
}
