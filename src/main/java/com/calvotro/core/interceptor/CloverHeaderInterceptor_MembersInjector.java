/*
 * Static helpers that assign the interceptor's package-private fields directly, with no null
 * checks, so the factory can fill them after construction.
 */
package com.calvotro.core.interceptor;

import com.calvotro.core.AcceptLanguage;
import com.calvotro.core.model.CloverInfo;

public final class CloverHeaderInterceptor_MembersInjector {
  public static void injectCloverInfo(CloverHeaderInterceptor instance, CloverInfo cloverInfo) {
    instance.cloverInfo = cloverInfo;
  }

  public static void injectAcceptLanguage(
      CloverHeaderInterceptor instance, AcceptLanguage acceptLanguage) {
    instance.acceptLanguage = acceptLanguage;
  }
}
