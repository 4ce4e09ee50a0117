package com.calvotro.common.util;

import android.util.Patterns;

/**
 * Checks that a text is an e-mail address before a receipt is sent to it.
 */
public final class EmailValidator {
  private static final EmailValidator INSTANCE = new EmailValidator();

  private EmailValidator() { }

  public static EmailValidator getInstance() {
    return INSTANCE;
  }

  public boolean isValid(String email) {
    // Surrounding spaces are trimmed before matching, and null is invalid.
    return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
  }
}
