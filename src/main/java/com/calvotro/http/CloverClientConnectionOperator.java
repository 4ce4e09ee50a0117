package com.calvotro.http;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;

/**
 * The connection operator of CloverThreadSafeClientConnManager: opens connections through the
 * socket factories registered for each scheme.
 */
public class CloverClientConnectionOperator extends DefaultClientConnectionOperator {

  public CloverClientConnectionOperator(SchemeRegistry schemes) {
    // Adds no behaviour; the registry decides which socket factory opens a connection for each
    // scheme.
    super(schemes);
  }
}
