/*
 * Empty marker type extended by the end-of-day callback interfaces.
 */
package com.calvotro.common2.eod;

public interface WeakReferenceAsyncTask$WeakReferenceListener {
}
