package com.calvotro.appupdater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Resources;

import com.calvotro.config.C;
import com.calvotro.config.CloverConfig;

import java.security.cert.CertificateEncodingException;

/**
 * The store-signature check that verify falls back on: a package passes only when it is signed
 * with the store's signing certificate (config cert apk_signing), the prod one on prod. With no
 * certificate configured nothing passes.
 */
final class KeyValidation {
  private KeyValidation() {
  }

  static boolean isValidStoreApp(Context context, PackageInfo packageInfo, boolean isProd) {
    // With isProd the prod config is read instead of the current one, so the prod certificate is
    // the one compared.
    CloverConfig config = isProd ? CloverConfig.newInstance(context, "prod") : CloverConfig.instance(context);
    // A package with no signatures fails.
    if (!config.has(C.cert.apk_signing) || packageInfo.signatures == null) {
      return false;
    }
    Signature store;
    try {
      store = new Signature(config.get(C.cert.apk_signing).getEncoded());
    } catch (CertificateEncodingException | Resources.NotFoundException e) {
      return false;
    }
    // One matching signature among the package's signatures is enough.
    for (Signature signature : packageInfo.signatures) {
      if (store.equals(signature)) {
        return true;
      }
    }
    return false;
  }
}
