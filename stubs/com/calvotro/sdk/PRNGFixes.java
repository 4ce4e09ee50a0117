// Stands in for the platform SDK: the secure-random fix for old Android releases, which this host does not need.
package com.calvotro.sdk;

public final class PRNGFixes {
  private PRNGFixes() {
  }

  /** The host's SecureRandom is sound, so there is nothing to install. */
  public static void apply() {
  }
}
