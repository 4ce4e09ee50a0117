// Stands in for the platform SDK: a JCA provider of the "CloverKeyStore" key store, filled from the key-store provider.
package com.calvotro.keystore;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;

public class CloverKeyStoreProvider extends Provider {
  public static final String NAME = "CloverKeyStore";
  private static Context sContext;
  private static CertificateFactory sCertificateFactory;

  private CloverKeyStoreProvider() {
    super(NAME, 1.0, "Key store backed by the device's key-store provider");
    put("KeyStore." + NAME, Spi.class.getName());
  }

  /** Registers the provider once; later calls only update the context and certificate factory. */
  public static synchronized void install(Context context, CertificateFactory certificateFactory) {
    sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    sCertificateFactory = certificateFactory;
    if (Security.getProvider(NAME) == null) {
      Security.addProvider(new CloverKeyStoreProvider());
    }
  }

  /** A read-only key store: load() copies the provider's key into an in-memory store that answers the rest. */
  public static class Spi extends KeyStoreSpi {
    private KeyStore store;

    @Override
    public void engineLoad(InputStream stream, char[] password) throws IOException, CertificateException {
      try {
        store = KeyStore.getInstance(KeyStore.getDefaultType());
        store.load(null, null);
        Bundle result = sContext.getContentResolver().call(CloverKeyStoreContract.CONTENT_URI,
            CloverKeyStoreContract.METHOD_GET_KEY, null, null);
        if (result == null) {
          return;
        }
        PrivateKey key = KeyFactory.getInstance(result.getString(CloverKeyStoreContract.EXTRA_KEY_ALGORITHM))
            .generatePrivate(new PKCS8EncodedKeySpec(result.getByteArray(CloverKeyStoreContract.EXTRA_PRIVATE_KEY)));
        Collection<? extends Certificate> chain = sCertificateFactory.generateCertificates(
            new ByteArrayInputStream(result.getByteArray(CloverKeyStoreContract.EXTRA_CERTIFICATES)));
        store.setKeyEntry(result.getString(CloverKeyStoreContract.EXTRA_ALIAS), key, new char[0],
            chain.toArray(new Certificate[0]));
      } catch (CertificateException e) {
        throw e;
      } catch (Exception e) {
        throw new IOException("Could not load the device key", e);
      }
    }

    private KeyStore store() {
      if (store == null) {
        throw new IllegalStateException("Key store not loaded");
      }
      return store;
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
      try {
        return store().getKey(alias, new char[0]);
      } catch (Exception e) {
        return null;
      }
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
      try {
        return store().getCertificateChain(alias);
      } catch (Exception e) {
        return null;
      }
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
      try {
        return store().getCertificate(alias);
      } catch (Exception e) {
        return null;
      }
    }

    @Override
    public Date engineGetCreationDate(String alias) {
      try {
        return store().getCreationDate(alias);
      } catch (Exception e) {
        return null;
      }
    }

    @Override
    public Enumeration<String> engineAliases() {
      try {
        return store().aliases();
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }

    @Override
    public boolean engineContainsAlias(String alias) {
      try {
        return store().containsAlias(alias);
      } catch (Exception e) {
        return false;
      }
    }

    @Override
    public int engineSize() {
      try {
        return store().size();
      } catch (Exception e) {
        return 0;
      }
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
      try {
        return store().isKeyEntry(alias);
      } catch (Exception e) {
        return false;
      }
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
      try {
        return store().isCertificateEntry(alias);
      } catch (Exception e) {
        return false;
      }
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
      try {
        return store().getCertificateAlias(cert);
      } catch (Exception e) {
        return null;
      }
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
      throw new UnsupportedOperationException("read-only");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
      throw new UnsupportedOperationException("read-only");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) {
      throw new UnsupportedOperationException("read-only");
    }

    @Override
    public void engineDeleteEntry(String alias) {
      throw new UnsupportedOperationException("read-only");
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
      throw new UnsupportedOperationException("read-only");
    }
  }
}
