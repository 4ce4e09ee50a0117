package com.calvotro.sdk;

import java.security.SecureRandom;

/**
 * Provides a shared PRNG, created after applying {@link PRNGFixes}.
 */
public final class PRNGUtils {

  /**
   * One instance is shared by every caller of getSecureRandom().
   */
  private static final SecureRandom PRNG;

  static {
    // Fixes must be applied before the first SecureRandom is built, or it is created without them.
    PRNGFixes.apply();
    PRNG = new SecureRandom();
    // An empty read forces seeding at class load rather than on first use.
    PRNG.nextBytes(new byte[0]);
  }

  /**
   * @return the initialized PRNG
   */
  public static final SecureRandom getSecureRandom() {
    return PRNG;
  }

}
