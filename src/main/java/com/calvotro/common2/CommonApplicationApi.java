/*
 * Application-level services an activity reaches through getCommonApplication, including security
 * and analytics flags.
 */
package com.calvotro.common2;

import com.calvotro.http.CloverRequester;

public interface CommonApplicationApi {
  CommonDependencies getCommonDependencies();

  @Deprecated
  CloverRequester getCloverRequester();

  boolean needsAppAuthToken();

  boolean isSystemSecure();
  boolean isAnalytics();
}
