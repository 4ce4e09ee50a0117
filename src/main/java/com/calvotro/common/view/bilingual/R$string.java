/*
 * Holds constant integer resource ids for two string resources.
 */
package com.calvotro.common.view.bilingual;

public final class R$string {
    public static final int error = 2131820856;
    public static final int resource_not_found = 2131821248;
}
