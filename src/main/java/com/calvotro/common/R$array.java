/*
 * Holds one int identifier constant for the array resource named show_devices_list.
 */
package com.calvotro.common;

public final class R$array {
    public static final int show_devices_list = 2130903042;
}
