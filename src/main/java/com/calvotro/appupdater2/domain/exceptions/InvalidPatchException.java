package com.calvotro.appupdater2.domain.exceptions;

/**
 * Will be thrown if the patch application fails
 */

public class InvalidPatchException extends Exception {
    /**
     * Only wraps a cause; the message comes from the cause's toString().
     */
    public InvalidPatchException(Throwable cause) {
        super(cause);
    }
}
