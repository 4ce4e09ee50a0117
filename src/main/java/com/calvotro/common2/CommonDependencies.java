/*
 * Empty holder type returned by the application's getCommonDependencies.
 */
package com.calvotro.common2;

public class CommonDependencies {
}
