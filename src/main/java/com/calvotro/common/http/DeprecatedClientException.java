/*
 * AppException subtype that Callback.onTransportError answers with an upgrade prompt.
 */
package com.calvotro.common.http;

import com.calvotro.common.AppException;

public class DeprecatedClientException extends AppException {
}
