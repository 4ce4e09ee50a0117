/*
 * Uploads one file to a URL as a multipart/form-data POST and returns the response body as text.
 * MultipartRequester.post builds a Request with per-call headers and streams the file into it
 * through addFilePart. It then has call() write the closing boundary, read the reply and
 * disconnect, and has handleResponse turn a non-success status into an HttpResponseException.
 * Request holds the connection, its output stream and a PrintWriter over that stream as shared
 * state, so every header must be set before the writer opens the stream, and each Request can be
 * called once. When mutual auth is on and the URL is HTTPS, a client-certificate TLS context is
 * installed before the connection is configured.
 */
package com.calvotro.http;

import android.content.Context;

import com.calvotro.config.CloverConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class MultipartRequester {

  private final Context context;
  /**
   * Decides whether each Request tries to install the client-certificate socket factory; it has
   * effect only on HTTPS connections.
   */
  private boolean mutualAuth;

  public MultipartRequester(Context context, boolean mutualAuth) {
    this.context = context;
    this.mutualAuth = mutualAuth;
  }

  /**
   * Each call opens its own connection, so the requester keeps no per-upload state.
   * fileInputStream is read to its end but never closed here, so the caller must close it. The
   * result is the body text with each line ended by "\n".
   */
  public String post(String url, String filename, InputStream fileInputStream,
      String accountId, boolean testing) throws IOException {

    Request request = new Request(context, mutualAuth, url,
        getDefaultHeaders(accountId, testing));

    request.addFilePart(filename, fileInputStream);

    Response response = request.call();

    return handleResponse(response);
  }

  private static Map<String, String> getDefaultHeaders(String accountId,
      boolean testing) {
    Map<String, String> headers = new HashMap<String, String>();

    // A new random id is made per call, so each upload carries its own request id.
    String requestId = UUID.randomUUID().toString();

    headers.put("X-Clover-Request-Id", requestId);
    headers.put("X-Clover-Async", Boolean.toString(false));

    // With no account id, the header is left out entirely rather than sent empty.
    if (accountId != null) {
      headers.put("X-Clover-Account-Id", accountId);
    }

    headers.put("X-Clover-Pay-Testing", Boolean.toString(testing));

    return headers;
  }

  private static String handleResponse(Response response)
      throws HttpResponseException {

    // Success is judged by CloverRequester's rule, so both requesters agree on which statuses
    // fail; the exception keeps the status, reason message and body for the caller.
    if (!CloverRequester.isStatusSuccess(response.getStatus())) {
      throw new HttpResponseException(response.getStatus(), response.message(),
          response.getBody());
    }

    return response.getBody();
  }

  /**
   * A one-shot upload: construct it, call addFilePart, then call(), in that order.
   */
  private static class Request {

    private String boundary;
    private HttpURLConnection conn;
    /**
     * True from setup until call() disconnects; a second call() then fails at its first check.
     */
    private boolean connected;
    /**
     * Header and boundary text goes through writer while the file bytes go straight to out; both
     * end in the same connection stream.
     */
    private OutputStream out;
    private PrintWriter writer;

    public Request(Context context, boolean useMutualAuth, String requestUrl,
        Map<String, String> headers) throws IOException {
      setup(context, useMutualAuth, requestUrl);

      for (Map.Entry<String, String> header : headers.entrySet()) {
        conn.setRequestProperty(header.getKey(), header.getValue());
      }

      this.writer = getWriter();
    }

    private void setup(Context context, boolean useMutualAuth, String requestUrl)
        throws IOException {
      // The boundary is the current time in milliseconds between "===" markers, so a request made
      // at millisecond 1234 uses "===1234===". Nothing escapes it, so those bytes must not appear
      // inside the file data.
      this.boundary = "===" + System.currentTimeMillis() + "===";

      URL url = fixUrl(requestUrl);

      this.conn = (HttpURLConnection) url.openConnection();
      this.connected = true;

      // A plain HTTP URL skips this TLS setup even when mutual auth is requested. Any failure
      // while loading keys or building the context becomes an IOException with the cause kept.
      if (useMutualAuth && (this.conn instanceof HttpsURLConnection)) {
        try {
          setSSLSocketFactory(context);
        } catch (Exception e) {
          throw new IOException(
              "unable to establish a secure connection with the server", e);
        }
      }

      this.conn.setUseCaches(false);
      this.conn.setDoOutput(true);
      this.conn.setDoInput(true);
      this.conn.setRequestMethod("POST");
      // The boundary travels in Content-Type so the server can split the body that is written
      // later.
      this.conn.setRequestProperty("Content-Type",
          "multipart/form-data; boundary=" + this.boundary);
    }

    /**
     * getOutputStream connects the request, so the constructor calls this only after every header
     * is set; later calls return the same writer. PrintWriter autoflush applies only to println,
     * printf and format, which is why every append sequence below is flushed explicitly.
     */
    private PrintWriter getWriter() throws IOException {

      PrintWriter writer;

      if (this.writer == null) {
        this.out = this.conn.getOutputStream();
        writer =
            new PrintWriter(new OutputStreamWriter(this.out), true);
      } else {
        writer = this.writer;
      }

      return writer;
    }

    /**
     * Normalizes the URL so that the POST is not sent with excessive '/'
     * characters in its URI.
     */
    private static URL fixUrl(String url)
        throws MultipartRequestException {

      URL rv;
      URI baseUri;
      URI fullUri;

      try {
        fullUri = new URI(url);

        // normalizes the relative path to strip out extra '/' char
        baseUri = fullUri.resolve("/");
      } catch (URISyntaxException e) {
        // A string that cannot be parsed as a URI is reported as MultipartRequestException with
        // the cause attached.
        throw new MultipartRequestException("invalid URL", e);
      }

      try {
        rv = baseUri.resolve(fullUri).toURL();
      } catch (MalformedURLException e) {
        // A URI that cannot be turned into a URL is reported the same way.
        throw new MultipartRequestException("invalid URL", e);
      }

      return rv;
    }

    public void addFilePart(String filename, InputStream fileInputStream)
        throws MultipartRequestException {

      // Guessed from the extension of the file name; a name it does not recognize gives null,
      // which the writer appends as the text "null".
      String contentType = URLConnection
          .guessContentTypeFromName(filename);

      // For boundary "===1234===" the part opens with "--===1234===\r\n", then the disposition
      // with field name "file", the content type and the transfer encoding, and a blank line that
      // ends the part headers.
      this.writer.append("--").append(this.boundary).append("\r\n");
      this.writer.append("Content-Disposition: form-data; ")
          .append("name=\"file\"; ")
          .append("filename=\"").append(filename).append("\"")
          .append("\r\n");
      this.writer.append("Content-Type: ")
          .append(contentType)
          .append("\r\n");
      this.writer.append("Content-Transfer-Encoding: binary").append("\r\n");
      this.writer.append("\r\n");
      // The writer must be flushed before raw bytes go to out, or buffered header text would land
      // after the file data.
      this.writer.flush();


      // Copies in chunks of up to 4096 bytes until read returns -1; an empty file yields a part
      // with no content.
      byte[] buffer = new byte[4096];
      int bytesRead = -1;

      try {
        while ((bytesRead = fileInputStream.read(buffer)) != -1) {
          out.write(buffer, 0, bytesRead);
        }

        out.flush();
      } catch (IOException e) {
        throw new MultipartRequestException(
            "unable to add file part to request", e);
      }

      // CRLF ends the file content so the closing boundary begins on its own line.
      this.writer.append("\r\n");
      this.writer.flush();
    }

    public Response call() throws IOException {
      if (!this.connected) {
        throw new MultipartRequestException("the connection has been closed");
      }

      // The part was already ended with CRLF by addFilePart; this writes the closing boundary
      // "--boundary--" that terminates the multipart body.
      this.writer.flush();
      // With boundary "===1234===" this writes "--===1234===--\r\n"; closing the writer also
      // closes out, which ends the request body.
      this.writer.append("--").append(this.boundary).append("--")
          .append("\r\n");
      this.writer.close();

      String body;
      BufferedReader responseReader = null;

      try {
        try {
          // Statuses of 400 and above are read from the error stream, which can be null when the
          // server sent no body; an empty stream is read instead, so the body becomes "".
          int status = this.conn.getResponseCode();
          InputStream rawStream =
              status >= 400 ? this.conn.getErrorStream() : this.conn.getInputStream();
          InputStream responseInputStream = new BufferedInputStream(
              rawStream != null ? rawStream : new ByteArrayInputStream(new byte[0]));

          responseReader =
              new BufferedReader(new InputStreamReader(responseInputStream));

          StringBuilder responseBuilder = new StringBuilder();

          String line = null;

          // readLine drops line endings, so each line gets "\n" again, and a body without a final
          // newline gains one.
          while ((line = responseReader.readLine()) != null) {
            responseBuilder.append(line).append("\n");
          }

          body = responseBuilder.toString();
        } catch (FileNotFoundException e) {
          body = "";
        }
      } finally {
        if (responseReader != null) {
          try {
            responseReader.close();
          } catch (IOException e) {
            this.conn.disconnect();
            this.connected = false;
            throw e;
          }
        }
        this.conn.disconnect();
        this.connected = false;
      }

      // The status and message are read after disconnect; this works only because the response
      // was already received and kept above.
      return new Response(this.conn.getResponseCode(), this.conn.getResponseMessage(), body);
    }

    /**
     * If no key store comes back, nothing changes and the connection keeps its default socket
     * factory. The key store is opened with a null password, and server certificates are checked
     * against the trust store taken from the config.
     */
    private void setSSLSocketFactory(Context context) throws Exception {
      CloverConfig cloverConfig = CloverConfig.instance(context);

      SSLContext ctx = null;

      KeyStore keyStore = DeviceClient.loadKeyStore(context);

      if (keyStore != null) {
        ctx = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory
            .getInstance(KeyManagerFactory.getDefaultAlgorithm());

        kmf.init(keyStore, null);

        TrustManagerFactory tmf = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm());

        tmf.init(DeviceClient.getServerTrustStore(cloverConfig));

        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
      }

      if (ctx != null) {
        ((HttpsURLConnection) this.conn).setSSLSocketFactory(ctx.getSocketFactory());
      }
    }
  }

  /**
   * Holds the status, reason message and body text taken from one call().
   */
  private static class Response {

    private int status;
    private String message;
    private String body;

    public Response(int status, String message, String body) {
      this.status = status;
      this.message = message;
      this.body = body;
    }

    public int getStatus() {
      return status;
    }

    public String message() {
      return message;
    }

    public String getBody() {
      return body;
    }
  }

}
