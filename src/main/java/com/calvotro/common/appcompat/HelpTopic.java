/*
 * Defines three help topic codes, 0 to 2, in a source-retained annotation that serves as a
 * constant holder.
 */
package com.calvotro.common.appcompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HelpTopic {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Topic {
        int APP_SPECIFIC_HELP = 0;
        int LEGAL = 1;
        int PRIVACY = 2;
    }

}
