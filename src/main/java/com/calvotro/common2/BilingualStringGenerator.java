/*
 * Formats string resources in two languages at once: each lookup is resolved against primary and
 * secondary Resources and, when the results differ, both are joined through a pattern string
 * resource. Whether the pair counts as bilingual is decided once in the constructor; withPattern
 * changes only the joining pattern.
 */
package com.calvotro.common2;

import android.content.Context;
import android.content.res.Resources;

import com.calvotro.common.R;
import com.calvotro.common.analytics.ALog;

import java.util.Collections;
import java.util.Locale;

public class BilingualStringGenerator implements StringGenerator {
  /**
   * Resource ids of the format strings that combine primary and secondary text; MULTILINE is the
   * default.
   */
  public static class Pattern {
    public final static int MULTILINE = R.string.pattern_bilingual_multiline;
    public final static int INLINE = R.string.pattern_bilingual_inline;
  }

  private int pattern;
  private Resources primaryResources;
  private Resources secondaryResources;
  private boolean isBilingual;

  public BilingualStringGenerator(Resources primaryResources, Resources secondaryResources) {
    this(primaryResources, secondaryResources, Pattern.MULTILINE);
  }

  public BilingualStringGenerator(Resources primaryResources, Resources secondaryResources, int pattern) {
    this.primaryResources = primaryResources;
    this.secondaryResources = secondaryResources;
    this.pattern = pattern;
    this.isBilingual = BilingualLocaleUtils.isBilingual(primaryResources, secondaryResources);
  }

  public static BilingualStringGenerator newInstance(Context context, String primary, String secondary) {
    Locale primaryLocale = BilingualLocaleUtils.constructLocaleFromLanguageTag(primary);
    if(primaryLocale == null) {
      // A missing or empty primary tag falls back to the device default locale.
      primaryLocale = Locale.getDefault();
    }

    Locale secondaryLocale = BilingualLocaleUtils.constructLocaleFromLanguageTag(secondary);
    if(secondaryLocale == null) {
      // A missing secondary tag reuses the primary locale, which makes the generator monolingual.
      secondaryLocale = primaryLocale;
    }

    Resources primaryResources = new LocalizedResources(context, primaryLocale).getResources();
    Resources secondaryResources = new LocalizedResources(context, secondaryLocale).getResources();
    return new BilingualStringGenerator(primaryResources, secondaryResources);
  }

  /**
   * Mutates this instance and returns it for chaining; isBilingual is not recomputed.
   */
  public BilingualStringGenerator withPattern(int pattern) {
    this.pattern = pattern;
    return this;
  }

  @Override
  public String getString(int resId) {
    return getString(resId, Collections.emptyList());
  }

  @Override
  public String getString(int resId, Object... args) {
    String primaryString = primaryResources.getString(resId, args);
    if(!isBilingual) {
      return primaryString;
    }

    String secondaryString = secondaryResources.getString(resId, args);
    // An identical result is taken as a missing translation, so the text is shown once instead of
    // twice.
    if(primaryString.equals(secondaryString)) {
      ALog.w(this, "No translation provided in locale=%s for resId=%d, string=%s", BilingualLocaleUtils.getPrimaryLocale(secondaryResources), resId, primaryString);
      return primaryString;
    }

    // Formats the pattern with the primary text first and the secondary text second.
    return primaryResources.getString(pattern, primaryString, secondaryString);
  }
}
