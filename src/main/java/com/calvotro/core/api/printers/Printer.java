package com.calvotro.core.api.printers;

/**
 * Carries no fields or behavior of its own.
 */
public class Printer {
}
