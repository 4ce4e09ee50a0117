/*
 * Subtype of ErrorReport that adds no fields or behaviour of its own.
 */
package com.calvotro.core.api.performance;

public class ANRReport extends ErrorReport {
}
