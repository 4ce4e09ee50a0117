/*
 * Static helpers that build Locales from language tags, read the main locale of a Resources
 * object, decide whether two Resources differ in language, and look for a bilingual string
 * generator along a Context's wrapper chain.
 */
package com.calvotro.common2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Build;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.util.Utils;
import com.calvotro.core.internal.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BilingualLocaleUtils {

  /**
   * Splits on underscore or hyphen, so "fr-CA" gives Locale("fr", "CA", ""); parts past the third
   * are dropped, and null or empty input returns null.
   */
  public static Locale constructLocaleFromLanguageTag(String languageTag) {
    if(Utils.nullOrEmpty(languageTag)) return null;
    String[] split = languageTag.split("_|-");

    String language = split[0];
    String country = "";
    String variant = "";
    if(split.length > 1) {
      country = split[1];
    }
    if(split.length > 2) {
      variant = split[2];
    }

    return new Locale(language, country, variant);
  }

  /**
   * Identical Resources or a missing second one never count as bilingual.
   */
  public static boolean isBilingual(final Resources first, final Resources second) {
    if(second == null || first.equals(second)) {
      return false;
    }

    Locale firstLocale = getPrimaryLocale(first);
    Locale secondLocale = getPrimaryLocale(second);
    boolean isBilingual = !isEqual(firstLocale, secondLocale);
    ALog.d(BilingualLocaleUtils.class, "primaryLocale=%s, secondaryLocale=%s, isBilingual=%s", firstLocale, secondLocale, isBilingual);
    return isBilingual;
  }

  /**
   * Only language and country count: en_US_POSIX matches en_US (both give "enUS"), but en does not
   * match en_US.
   */
  public static boolean isEqual(Locale first, Locale second) {
    return splitLocale(first).equalsIgnoreCase(splitLocale(second));
  }

  public static Locale getPrimaryLocale(final Resources resources) {
    // From Android N the first entry of the locale list is used; older releases expose a single
    // locale field.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? resources.getConfiguration().getLocales().get(0) : resources.getConfiguration().locale;
  }

  private static String splitLocale(Locale locale) {
    List<String> split = Lists.newArrayList(locale.toString().split("_|-"));
    List<String> firstTwo = (split.size() > 2) ? split.subList(0, 2) : split;
    StringBuilder sb = new StringBuilder();
    for (String s : firstTwo) {
      sb.append(s);
    }
    return sb.toString();
  }

  public static BilingualStringGenerator getParentBilingualStringGenerator(Context context) {
    // A provider returning null does not end the search; it stops with null at the first Context
    // that is not a ContextWrapper.
    while(context instanceof ContextWrapper) {
      if(context instanceof BilingualProvider) {
        BilingualStringGenerator bilingualStringGenerator = ((BilingualProvider) context).getBilingualStringGenerator();
        if (bilingualStringGenerator != null) {
          return bilingualStringGenerator;
        }
      }
      context = ((ContextWrapper)context).getBaseContext();
    }
    return null;
  }
}
