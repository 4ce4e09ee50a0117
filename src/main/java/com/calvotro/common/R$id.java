/*
 * Holds int identifier constants for id resources, one static final field per name, listed so that
 * ascending values follow the alphabetical order of the names.
 */
package com.calvotro.common;

public final class R$id {
    public static final int amount = 2131361878;
    /**
     * The constants button0, button00, button1 through button9 and buttonBack take twelve
     * consecutive values from 2131361940 to 2131361951, so button00 sits between button0 and
     * button1 rather than after button9, and no digit can be turned into its id by adding it to
     * one base value.
     */
    public static final int button0 = 2131361940;
    public static final int button00 = 2131361941;
    public static final int button1 = 2131361942;
    public static final int button2 = 2131361943;
    public static final int button3 = 2131361944;
    public static final int button4 = 2131361945;
    public static final int button5 = 2131361946;
    public static final int button6 = 2131361947;
    public static final int button7 = 2131361948;
    public static final int button8 = 2131361949;
    public static final int button9 = 2131361950;
    public static final int buttonBack = 2131361951;
    public static final int header_viewstub = 2131362107;
    public static final int help_text = 2131362111;
    public static final int menu_connection_state = 2131362200;
    public static final int menu_device_selector = 2131362202;
    public static final int menu_help = 2131362206;
    public static final int menu_refresh = 2131362210;
    public static final int menu_search = 2131362212;
    public static final int menu_syncing = 2131362214;
    public static final int menu_user_group = 2131362216;
    public static final int menu_user_logout = 2131362217;
    public static final int menu_user_menu = 2131362218;
    public static final int numpad_viewstub = 2131362275;
    public static final int title = 2131362514;
}
