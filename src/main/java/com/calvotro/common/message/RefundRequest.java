/*
 * Marked deprecated; an empty request type that adds nothing to CoreBaseRequest.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

@Deprecated
public class RefundRequest extends CoreBaseRequest {
}
