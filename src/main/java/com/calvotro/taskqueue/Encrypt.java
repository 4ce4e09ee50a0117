package com.calvotro.taskqueue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.calvotro.common.metrics.UnstableContentResolverClient;
import com.calvotro.config.C;
import com.calvotro.config.CloverConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class Encrypt {
  private static Encrypt instance;

  public static byte[] pgpEncrypt(Context context, byte[] keyRings, String fingerprint, byte[] message) throws IllegalArgumentException {
    UnstableContentResolverClient client =
      new UnstableContentResolverClient(
        context.getContentResolver(),
        Uri.parse("content://com.calvotro.crypt.pgp"));
    Bundle callBundle = new Bundle();
    callBundle.putByteArray("keyRings", keyRings);
    callBundle.putString("fingerprint", fingerprint);
    callBundle.putByteArray("message", message);

    // The provider's "encrypt" method gets keyRings, fingerprint and message in the bundle; a null
    // reply yields null rather than an exception.
    Bundle result = client.call("encrypt", null, callBundle, null);
    return result != null ? result.getByteArray("encrypted") : null;
  }

  synchronized static Encrypt getInstance(Context context) {
    if (instance == null) {
      // Keeps the application context rather than the caller's own context.
      instance = new Encrypt(context.getApplicationContext());
    }
    return instance;
  }

  synchronized static Encrypt getInstance() {
    if (instance == null) {
      throw new AssertionError("instance is null");
    }
    return instance;
  }

  private final Context context;

  private Encrypt(Context context) {
    this.context = context;
  }

  byte[] pgpEncrypt(byte[] message) throws IOException {
    InputStream keyRings = CloverConfig.instance(context).get(C.pgp.tx_public);
    String fingerprint = CloverConfig.instance(context).get(C.string.pgp_fingerprint_tx_public);
    return pgpEncrypt(context, readBytes(keyRings), fingerprint, message);
  }

  private static byte[] readBytes(InputStream inputStream) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int num;
    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
    while ( (num = inputStream.read(buffer)) != -1) {
      bos.write(buffer, 0, num);
    }
    return bos.toByteArray();
  }
}
