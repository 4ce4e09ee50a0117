/*
 * Holds int identifier constants for layout resources, among them keypad and numpad layouts and
 * the keypad_view2 and keypad_view3 header, numpad and template layouts.
 */
package com.calvotro.common;

public final class R$layout {
    public static final int device_selector_spinner_item = 2131558486;
    public static final int keypad = 2131558519;
    public static final int keypad_view2_header = 2131558526;
    public static final int keypad_view3_header = 2131558527;
    public static final int keypad_view3_numpad = 2131558528;
    public static final int keypad_view3_template = 2131558529;
    public static final int numpad = 2131558564;
    public static final int popup_help = 2131558572;
}
