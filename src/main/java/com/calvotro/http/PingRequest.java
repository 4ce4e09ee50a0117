/*
 * Checks whether the server's ping endpoint can be reached. pingServer creates a fresh
 * AndroidHttpClient and passes it to preparePingRequest, which sets 15-second timeouts on that
 * client's params and builds a GET to the configured ping URI with headers from
 * CloverRequester.setHeaders. pingServer then executes the GET and closes the client in the
 * finally block. The outcome lands in a PingStatus, where pingSuccess means a connection was made,
 * not that the server answered 200.
 */
package com.calvotro.http;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.calvotro.config.C;
import com.calvotro.config.CloverConfig;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PingRequest {
    private static final String TAG = PingRequest.class.getSimpleName();

    /**
     * Milliseconds, used for the connect timeout, the socket read timeout and the wait for a
     * pooled connection.
     */
    private static final int PING_SOCKET_OPERATION_TIMEOUT = 15000;

    public static class PingStatus {
        public boolean pingSuccess;
        public int responseCode;

        @Override
        public String toString() {
            return "PingStatus{" + "responseCode=" + responseCode + ", pingSuccess=" + pingSuccess + '}';
        }
    }

    /**
     * Creates and returns an HTTP request to ping the cloud
     */
    public static HttpUriRequest getPingRequest(Context context){
        CloverConfig config = CloverConfig.instance(context);
        String ping = config.get(C.uri.ping).toString();
        HttpGet get = new HttpGet(ping);
        CloverRequester.setHeaders(get, null, null, null, false, false);
        return get;
    }

    /**
     * Changes the timeouts on the passed client's own params, so they apply to every later request
     * on that client and must be set before execute runs.
     */
    public static HttpUriRequest preparePingRequest(Context context, HttpClient client) {
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, PING_SOCKET_OPERATION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, PING_SOCKET_OPERATION_TIMEOUT);
        ConnManagerParams.setTimeout(params, PING_SOCKET_OPERATION_TIMEOUT);

        return getPingRequest(context);
    }

    /**
     * Pings the server.
     * @return status telling whether the ping end point could be reached and with which response code
     */
    public static PingStatus pingServer(Context context){
        Log.i(TAG, "+pingServer");
        PingStatus result = new PingStatus();
        result.pingSuccess = false;
        AndroidHttpClient client = AndroidHttpClient.newInstance(DeviceHttpClient.USER_AGENT_PREFIX);
        try{
            HttpUriRequest pingRequest = preparePingRequest(context, client);
            HttpResponse response = client.execute( pingRequest);
            CloverRequester.handleResponse(response);
            // Reported as 200 whenever handleResponse returns normally, without reading the
            // response's actual status line.
            result.responseCode = HttpStatus.SC_OK;
            result.pingSuccess = true;
        }catch (HttpResponseException ex) {
            result.responseCode = ex.getStatusCode();
            result.pingSuccess = true;  // Obviously something is wrong, but we did connect, instead of a socket error.
        }catch (IOException e){
            e.printStackTrace();
        }finally{
            if (client!= null){
                client.close();
            }
        }
        Log.i(TAG, "-pingServer - "+result);
        return result;
    }
}
