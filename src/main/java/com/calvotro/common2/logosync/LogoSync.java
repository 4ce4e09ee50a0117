package com.calvotro.common2.logosync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calvotro.http.CloverRequester;
import com.calvotro.http.DeviceHttpClient;
import com.calvotro.http.HttpResponseException;
import com.calvotro.sdk.service.IMerchantManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.util.EntityUtils;

/**
 * Keeps a copy of one of the merchant's logos in a file of the app's files directory, where the
 * printer code reads its images (printer.BitmapUtils). The logo's URL is a property of the active
 * merchant, read from the engine's merchant service; the image is public, so it is fetched with the
 * system's trusted CAs and no device certificate. Runs off the main thread.
 */
public abstract class LogoSync {
  private static final String MERCHANT_SERVICE_ACTION = "com.calvotro.intent.action.MERCHANT_SERVICE";
  private static final String MERCHANT_SERVICE_PACKAGE = "com.calvotro.engine";
  /**
   * Upper bound on the wait for onServiceConnected; past it the sync fails with an IOException.
   */
  private static final long BIND_TIMEOUT_SECONDS = 30;

  protected final Context context;

  protected LogoSync(Context context) {
    this.context = context;
  }

  /** The merchant property holding the logo's URL (one of impl.MerchantProperty). */
  protected abstract String getLogoUrlProperty();

  /** The file in the app's files directory that holds the logo. */
  public abstract String getFileName();

  /**
   * Fetches the logo and stores it; a merchant without the logo has its stored copy removed.
   * @return whether the stored logo changed
   * @throws IOException when the merchant service or the logo can't be had; the stored logo stays
   */
  public boolean sync() throws IOException, RemoteException, InterruptedException {
    // The merchant service is bound and released for this read alone, before any network call.
    String url = getMerchantProperties().getString(getLogoUrlProperty());
    if (TextUtils.isEmpty(url)) {
      // True only when a stored file was removed. With nothing stored, nothing changed and no
      // broadcast is due.
      return context.deleteFile(getFileName());
    }
    byte[] logo = fetch(url);
    // Same bytes as on disk: the file is not rewritten and readers are not told to reload. With no
    // stored file readStored gives null, which never equals the fetched array.
    if (Arrays.equals(logo, readStored())) {
      return false;
    }
    // MODE_PRIVATE replaces the old contents rather than appending to them.
    OutputStream out = context.openFileOutput(getFileName(), Context.MODE_PRIVATE);
    try {
      out.write(logo);
    } finally {
      out.close();
    }
    return true;
  }

  /** The active merchant's properties, from the merchant service bound for this call. */
  private Bundle getMerchantProperties() throws IOException, RemoteException, InterruptedException {
    // onServiceConnected is delivered on the main thread, and this queue hands the binder to the
    // waiting thread. Called on the main thread, the poll would block that delivery and always
    // time out.
    final BlockingQueue<IBinder> bound = new LinkedBlockingQueue<>();
    ServiceConnection connection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        bound.offer(service);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
      }
    };
    Intent intent = new Intent(MERCHANT_SERVICE_ACTION).setPackage(MERCHANT_SERVICE_PACKAGE);
    try {
      if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
        throw new IOException("Could not bind " + MERCHANT_SERVICE_ACTION);
      }
      IMerchantManager service = IMerchantManager.Stub.asInterface(bound.poll(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS));
      if (service == null) {
        throw new IOException("Timed out binding " + MERCHANT_SERVICE_ACTION);
      }
      Bundle properties = service.getProperties(service.getActiveMerchantId());
      return properties != null ? properties : new Bundle();
    } finally {
      // Runs on every path, including the timeout, so no binding outlives the call.
      context.unbindService(connection);
    }
  }

  private byte[] fetch(String url) throws IOException {
    DeviceHttpClient client = DeviceHttpClient.newInstance(context, SSLSocketFactory.getSocketFactory());
    try {
      HttpResponse response = client.execute(new HttpGet(url));
      // A response without an entity yields an empty array, which is then stored as a zero-length
      // logo.
      byte[] body = response.getEntity() != null ? EntityUtils.toByteArray(response.getEntity()) : new byte[0];
      int status = response.getStatusLine().getStatusCode();
      // Any non-success status throws, so an error body is never stored as the logo.
      if (!CloverRequester.isStatusSuccess(status)) {
        throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase(), null);
      }
      return body;
    } finally {
      client.close();
    }
  }

  /** The stored logo, or null when there is none. */
  private byte[] readStored() throws IOException {
    File file = context.getFileStreamPath(getFileName());
    if (!file.exists()) {
      return null;
    }
    // Sized from the file's length; readFully throws EOFException if the file turns out shorter
    // when read.
    byte[] stored = new byte[(int) file.length()];
    DataInputStream in = new DataInputStream(context.openFileInput(getFileName()));
    try {
      in.readFully(stored);
    } finally {
      in.close();
    }
    return stored;
  }
}
