package com.calvotro.core;

import android.content.Context;

import java.util.Locale;

/**
 * The Accept-Language header value: the language tag of the context's current locale.
 */
public class AcceptLanguage {
    Context context;

    public String value() {
        Locale locale = context.getResources().getConfiguration().locale;
        // Gives a BCP 47 tag, e.g. "en-US".
        return locale.toLanguageTag();
    }
}
