/*
 * Thread-safe HttpClient connection manager whose only override makes it open connections through
 * a CloverClientConnectionOperator built from the same scheme registry.
 */
package com.calvotro.http;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class CloverThreadSafeClientConnManager extends ThreadSafeClientConnManager {

    public CloverThreadSafeClientConnManager(HttpParams params, SchemeRegistry schreg) {
        super(params, schreg);
    }

    @Override
    protected ClientConnectionOperator createConnectionOperator(SchemeRegistry schreg) {
        return new CloverClientConnectionOperator(schreg);
    }
}
