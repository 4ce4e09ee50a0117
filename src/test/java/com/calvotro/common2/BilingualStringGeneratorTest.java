/*
 * Checks how the string generator combines one resource in a primary and a secondary language. By
 * default the two texts are joined with a line break, and the inline pattern joins them with a
 * slash. A text appears once when it has no second translation or when both languages are the
 * same, and locale tags may use an underscore or a hyphen.
 */
package com.calvotro.common2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BilingualStringGeneratorTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void twoLanguagesJoinPrimaryThenSecondaryInThePattern() {
    BilingualStringGenerator generator = BilingualStringGenerator.newInstance(context, "en_US", "fr-FR");
    // The primary English text comes first, then the French one, in the default pattern.
    assertEquals("Done\nOK", generator.getString(androidx.appcompat.R.string.abc_action_mode_done));
    generator.withPattern(BilingualStringGenerator.Pattern.INLINE);
    assertEquals("Search… / Rechercher…", generator.getString(androidx.appcompat.R.string.abc_search_hint));
  }

  @Test
  public void aStringWithoutTranslationOrASingleLanguageIsShownOnce() {
    BilingualStringGenerator generator = BilingualStringGenerator.newInstance(context, "en_US", "fr-FR");
    assertEquals("Other apps are out of date. Please update them.",
        generator.getString(com.calvotro.common.R.string.other_applications_are_out_of_date_toast));
    // "en-US" and "en_us" name one language, so only one copy comes back.
    assertEquals("Done", BilingualStringGenerator.newInstance(context, "en-US", "en_us").getString(androidx.appcompat.R.string.abc_action_mode_done));
  }
}
