/*
 * Adds Clover identification, device, merchant, timing and language headers to each outgoing
 * OkHttp request, then passes it down the chain. Values are read from CloverInfo and
 * AcceptLanguage on every request. Both fields are assigned by
 * CloverHeaderInterceptor_MembersInjector after construction, so cloverInfo must be set before the
 * first intercept call. A request id, async flag or pay-testing flag already on the request is
 * kept, and the other Clover headers are replaced.
 */
package com.calvotro.core.interceptor;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.calvotro.core.AcceptLanguage;
import com.calvotro.core.model.ActiveEmployeeTag;
import com.calvotro.core.model.CloverInfo;

import java.io.IOException;
import java.util.UUID;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CloverHeaderInterceptor implements Interceptor {
    /**
     * The build model and build id are URI-encoded and followed by a space, so the CloverInfo user
     * agent can be appended directly.
     */
    public static final String USER_AGENT_PREFIX = "clover/A/" + Uri.encode(Build.MODEL) + "/" + Uri.encode(Build.ID) + " ";

    private static final String TAG = CloverHeaderInterceptor.class.getSimpleName();


    /**
     * Left package-private so the members injector in the same package can assign it.
     */
    CloverInfo cloverInfo;

    @Inject
    AcceptLanguage acceptLanguage;


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder rb = request.newBuilder();

        // A request id supplied by the caller survives, and only requests without one get a random
        // UUID.
        if (chain.request().header("X-Clover-Request-Id") == null) {
            rb.header("X-Clover-Request-Id", UUID.randomUUID().toString());
        }

        // set auth-token
        if (cloverInfo.getAuthToken() != null) {
            rb.header("X-Clover-Auth-Token", cloverInfo.getAuthToken());
        }
        if (cloverInfo.getDeviceId() != null) {
            rb.header("X-Clover-Device", cloverInfo.getDeviceId());
        }
        if (cloverInfo.getDeviceSerial() != null) {
            rb.header("X-Clover-Device-Serial", cloverInfo.getDeviceSerial());
        }

        if (cloverInfo.getMerchantId() != null) {
            rb.header("X-Clover-Merchant-Id", cloverInfo.getMerchantId());
        }

        if (acceptLanguage != null) {
            // addHeader appends rather than replaces, so any Accept-Language already on the
            // request stays next to this value.
            rb.addHeader("Accept-Language", acceptLanguage.value());
        }

        rb.header("X-Clover-Time", Long.toString(System.currentTimeMillis()));

        rb.header("User-Agent", USER_AGENT_PREFIX + cloverInfo.getUserAgent());
        if (request.header("X-Clover-Async") == null) {
            rb.header("X-Clover-Async", "false");
        }

        if (request.header("X-Clover-Pay-Testing") == null) {
            rb.header("X-Clover-Pay-Testing", "false");
        }

        // This is an identity comparison with the singleton tag. Only requests tagged with
        // ActiveEmployeeTag.INSTANCE get the employee header, and a null employee id is logged
        // instead of sent.
        if (ActiveEmployeeTag.INSTANCE == request.tag(ActiveEmployeeTag.class)) {
            String employeeId = cloverInfo.getEmployeeId();
            if (employeeId == null) {
                Log.w(TAG, "Active Employee Id is null");
            } else {
                rb.header("X-Clover-Account-Id", employeeId);
            }
        }

        return chain.proceed(rb.build());
    }
}
