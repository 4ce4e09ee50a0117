/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.calvotro.common.providers;

public class PrintJobFlags {
}
