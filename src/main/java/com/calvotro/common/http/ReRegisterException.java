/*
 * AppException subtype that has only a no-argument constructor.
 */
package com.calvotro.common.http;

import com.calvotro.common.AppException;

public class ReRegisterException extends AppException {
  public ReRegisterException() {
    super();
  }
}
