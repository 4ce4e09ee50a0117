/*
 * ErrorReport subtype with no added members; ANR and crash reports differ only by class.
 */
package com.calvotro.core.api.performance;

public class CrashReport extends ErrorReport {
}
