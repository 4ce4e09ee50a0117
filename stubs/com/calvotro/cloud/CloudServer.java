// Stands in for the cloud: a loopback HTTPS server for the app catalogue, its files and the installed-apps report.
package com.calvotro.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves GET /v2/internal/android_apps from the APK and patch files it is given: package name,
 * versions and label are read from each APK's manifest, the hash is its SHA-256, the URL points
 * at /files/ on this server. Accepts the installed-apps report (POST /v2/internal/android_apps)
 * and keeps the bodies it got. {@link #failWith} makes the catalogue answer an error instead.
 * Patches made by {@link #addPatchFrom} take the plainest file-by-file v1 form, the one the
 * archive-patcher stand-in (FileByFileV1DeltaApplier) reads: no ranges, one delta over the whole files.
 */
public class CloudServer {
  private final HttpsServer server;
  private final Map<String, App> apps = new LinkedHashMap<>();
  private final Map<String, File> files = new LinkedHashMap<>();
  private final List<String> reports = new ArrayList<>();
  private volatile int errorStatus;
  private volatile String errorBody;

  /**
   * Listens on 127.0.0.1 (any free port) with the key and certificate chain of a PKCS12 key store.
   */
  public CloudServer(InputStream pkcs12, char[] password) throws Exception {
    // The JDK's own key store and TLS: the server runs beside the app, not inside it.
    KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
    keyStore.load(pkcs12, password);
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keyStore, password);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(keyManagers.getKeyManagers(), null, null);
    server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/v2/internal/android_apps", this::apps);
    server.createContext("/files/", this::file);
    server.start();
  }

  /** The host and port, as the local-ip setting takes it. */
  public String hostAndPort() {
    return "127.0.0.1:" + server.getAddress().getPort();
  }

  public String url(String path) {
    return "https://" + hostAndPort() + path;
  }

  /** Adds an app to the catalogue, or replaces the one with its package name. */
  public synchronized App addApk(File apk) throws IOException {
    App app = App.read(apk);
    app.url = url("/files/" + apk.getName());
    app.file = apk;
    apps.put(app.packageName, app);
    files.put(apk.getName(), apk);
    return app;
  }

  /** Offers a patch from the installed version fromVersionCode to the catalogue's APK. */
  public synchronized void addPatch(String packageName, int fromVersionCode, File patch) {
    apps.get(packageName).patches.put(fromVersionCode, url("/files/" + patch.getName()));
    files.put(patch.getName(), patch);
  }

  /** Offers a patch from an older APK of a catalogue app to the catalogue's APK, made by {@link #writePatch}. */
  public synchronized void addPatchFrom(File oldApk) throws IOException {
    App old = App.read(oldApk);
    File patch = File.createTempFile(old.packageName + "-" + old.versionCode + "-", ".patch");
    patch.deleteOnExit();
    try (OutputStream out = new FileOutputStream(patch)) {
      writePatch(Files.readAllBytes(oldApk.toPath()), Files.readAllBytes(apps.get(old.packageName).file.toPath()), out);
    }
    addPatch(old.packageName, old.versionCode, patch);
  }

  /**
   * The plainest file-by-file v1 patch, raw-deflated: "GFbFv1_0", flags 0, the old size, no ranges to
   * inflate or to deflate again, and one bsdiff delta over the whole files, whose one control entry
   * adds the old bytes to the first bytes of the new file and carries the rest as extra bytes.
   */
  static void writePatch(byte[] old, byte[] neu, OutputStream out) throws IOException {
    int common = Math.min(old.length, neu.length);
    ByteArrayOutputStream delta = new ByteArrayOutputStream();
    delta.write("ENDSLEY/BSDIFF43".getBytes(StandardCharsets.US_ASCII));
    for (long n : new long[] {neu.length, common, neu.length - common, 0}) {
      for (int i = 0; i < 8; i++) {
        delta.write((int) (n >>> (8 * i)));
      }
    }
    for (int i = 0; i < common; i++) {
      delta.write(neu[i] - old[i]);
    }
    delta.write(neu, common, neu.length - common);
    DataOutputStream patch = new DataOutputStream(new DeflaterOutputStream(out, new Deflater(9, true)));
    patch.writeBytes("GFbFv1_0");
    patch.writeInt(0);
    patch.writeLong(old.length);
    patch.writeInt(0);
    patch.writeInt(0);
    patch.writeInt(1);
    patch.writeByte(0);
    for (long n : new long[] {0, old.length, 0, neu.length, delta.size()}) {
      patch.writeLong(n);
    }
    delta.writeTo(patch);
    patch.close();
  }

  /** Stops serving a file, which then answers 404. */
  public synchronized void removeFile(String name) {
    files.remove(name);
  }

  public synchronized void removeApp(String packageName) {
    apps.remove(packageName);
  }

  /** Makes the catalogue answer this status and body; status 0 serves it again. */
  public void failWith(int status, String body) {
    errorStatus = status;
    errorBody = body;
  }

  /** The installed-apps reports received, oldest first. */
  public synchronized List<String> reports() {
    return new ArrayList<>(reports);
  }

  public void stop() {
    server.stop(0);
  }

  private void apps(HttpExchange exchange) throws IOException {
    if ("POST".equals(exchange.getRequestMethod())) {
      InputStream in = exchange.getRequestBody();
      if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
        in = new GZIPInputStream(in);
      }
      synchronized (this) {
        reports.add(new String(readAll(in), StandardCharsets.UTF_8));
      }
      send(exchange, 200, "{}");
    } else if (errorStatus != 0) {
      send(exchange, errorStatus, errorBody);
    } else {
      send(exchange, 200, catalogue());
    }
  }

  private synchronized String catalogue() {
    StringBuilder json = new StringBuilder("{\"apps\":[");
    String separator = "";
    int priority = 0;
    for (App app : apps.values()) {
      json.append(separator).append(app.toJson(priority++));
      separator = ",";
    }
    return json.append("]}").toString();
  }

  private void file(HttpExchange exchange) throws IOException {
    File file;
    synchronized (this) {
      file = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
    }
    if (file == null) {
      send(exchange, 404, "{\"code\":\"not_found\",\"message\":\"no such file\"}");
      return;
    }
    exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
    exchange.sendResponseHeaders(200, file.length());
    try (OutputStream out = exchange.getResponseBody()) {
      Files.copy(file.toPath(), out);
    }
  }

  private static void send(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  /** One catalogue entry, read from an APK. */
  public static final class App {
    public String packageName;
    public String label;
    public int versionCode;
    public String versionName;
    public String hash;
    public String url;
    File file;
    final Map<Integer, String> patches = new LinkedHashMap<>();

    static App read(File apk) throws IOException {
      App app = new App();
      byte[] manifest;
      try (ZipFile zip = new ZipFile(apk)) {
        ZipEntry entry = zip.getEntry("AndroidManifest.xml");
        if (entry == null) {
          throw new IOException(apk + " has no manifest");
        }
        manifest = readAll(zip.getInputStream(entry));
      }
      readManifest(manifest, app);
      try {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(apk.toPath()))) {
          hex.append(String.format("%02x", b));
        }
        app.hash = hex.toString();
      } catch (Exception e) {
        throw new IOException(e);
      }
      if (app.label == null) {
        app.label = app.packageName;
      }
      return app;
    }

    String toJson(int priority) {
      StringBuilder patchInfo = new StringBuilder("[");
      String separator = "";
      for (Map.Entry<Integer, String> patch : patches.entrySet()) {
        patchInfo.append(separator).append("{\"versionCode\":").append(patch.getKey())
            .append(",\"patchUrl\":").append(quote(patch.getValue())).append('}');
        separator = ",";
      }
      return "{\"uid\":" + quote(Integer.toHexString(packageName.hashCode())) + ",\"name\":" + quote(label)
          + ",\"packageName\":" + quote(packageName) + ",\"hash\":" + quote(hash) + ",\"url\":" + quote(url)
          + ",\"versionName\":" + quote(versionName) + ",\"versionCode\":" + versionCode
          + ",\"priority\":" + priority + ",\"cloverApp\":" + packageName.startsWith("com.calvotro.")
          + ",\"patchInfo\":" + patchInfo.append(']') + "}";
    }

    private static String quote(String s) {
      return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * Reads package, versionCode, versionName (manifest element) and label (application element)
     * from a binary XML manifest: a string pool, then start-element chunks with their attributes.
     */
    private static void readManifest(byte[] xml, App app) throws IOException {
      ByteBuffer buf = ByteBuffer.wrap(xml).order(ByteOrder.LITTLE_ENDIAN);
      String[] strings = null;
      int position = buf.getShort(2) & 0xffff;
      while (position + 8 <= xml.length) {
        int type = buf.getShort(position) & 0xffff;
        int headerSize = buf.getShort(position + 2) & 0xffff;
        int size = buf.getInt(position + 4);
        if (type == 0x0001) {
          strings = readStringPool(buf, position);
        } else if (type == 0x0102 && strings != null) {
          int ext = position + headerSize;
          String element = strings[buf.getInt(ext + 4)];
          int attributeStart = buf.getShort(ext + 8) & 0xffff;
          int attributeSize = buf.getShort(ext + 10) & 0xffff;
          int count = buf.getShort(ext + 12) & 0xffff;
          for (int i = 0; i < count; i++) {
            int a = ext + attributeStart + i * attributeSize;
            String name = strings[buf.getInt(a + 4)];
            int raw = buf.getInt(a + 8);
            int dataType = buf.get(a + 15) & 0xff;
            int data = buf.getInt(a + 16);
            String value = raw >= 0 ? strings[raw] : dataType == 0x03 ? strings[data] : null;
            if ("manifest".equals(element)) {
              if ("package".equals(name)) {
                app.packageName = value;
              } else if ("versionCode".equals(name)) {
                app.versionCode = value != null ? Integer.parseInt(value) : data;
              } else if ("versionName".equals(name)) {
                app.versionName = value;
              }
            } else if ("application".equals(element) && "label".equals(name)) {
              app.label = value;
            }
          }
        }
        if (size <= 0) {
          break;
        }
        position += size;
      }
      if (app.packageName == null) {
        throw new IOException("No package name in the manifest");
      }
    }

    private static String[] readStringPool(ByteBuffer buf, int chunk) {
      int count = buf.getInt(chunk + 8);
      boolean utf8 = (buf.getInt(chunk + 16) & 0x100) != 0;
      int stringsStart = chunk + buf.getInt(chunk + 20);
      String[] strings = new String[count];
      for (int i = 0; i < count; i++) {
        int p = stringsStart + buf.getInt(chunk + (buf.getShort(chunk + 2) & 0xffff) + i * 4);
        if (utf8) {
          p += (buf.get(p) & 0x80) != 0 ? 2 : 1;
          int length = buf.get(p) & 0xff;
          if ((length & 0x80) != 0) {
            length = ((length & 0x7f) << 8) | (buf.get(p + 1) & 0xff);
            p++;
          }
          strings[i] = new String(buf.array(), p + 1, length, StandardCharsets.UTF_8);
        } else {
          int length = buf.getShort(p) & 0xffff;
          if ((length & 0x8000) != 0) {
            length = ((length & 0x7fff) << 16) | (buf.getShort(p + 2) & 0xffff);
            p += 2;
          }
          strings[i] = new String(buf.array(), p + 2, length * 2, StandardCharsets.UTF_16LE);
        }
      }
      return strings;
    }
  }
}
