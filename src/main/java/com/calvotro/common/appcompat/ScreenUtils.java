/*
 * Resolves theme attributes to resource ids for action bar icons and navigation drawer header and
 * footer layouts, and sets the action bar background for test mode. Each icon and layout getter
 * goes through resolveThemeResourseIdAttribute, which throws rather than return an unusable id.
 * The test mode background is either a fixed drawable or the theme's actionBarBackground
 * attribute.
 */
package com.calvotro.common.appcompat;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import androidx.appcompat.app.ActionBar;

import com.calvotro.common2.CommonActivity;

public class ScreenUtils {
  public static boolean isLargeActionBar(Context context) {
    return context.getResources().getBoolean(R.bool.large_actionbar);
  }

  public static int getActionBarCloseIcon(Context context) {
    return resolveThemeResourseIdAttribute(context, R.attr.actionBarCloseIcon);
  }

  public static int getActionBarHamburgerIcon(Context context) {
    return resolveThemeResourseIdAttribute(context, R.attr.actionBarHamburgerIcon);
  }

  public static int getActionBarArrowBackIcon(Context context) {
    return resolveThemeResourseIdAttribute(context, R.attr.actionBarArrowBackIcon);
  }

  public static int getNavigationDrawerHeaderLayout(Context context) {
    return resolveThemeResourseIdAttribute(context, R.attr.navigationDrawerHeaderLayout);
  }

  public static int getNavigationDrawerFooterLayout(Context context) {
    return resolveThemeResourseIdAttribute(context, R.attr.navigationDrawerFooterLayout);
  }

  /**
   * Passing true to resolveAttribute follows references to the final value. A resourceId of 0
   * means the attribute held a literal value, such as an inline color, rather than a resource, so
   * that case fails too.
   */
  public static int resolveThemeResourseIdAttribute(Context context, int attribute) {
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = context.getTheme();
    if (theme.resolveAttribute(attribute, typedValue, true) && typedValue.resourceId > 0) {
      return typedValue.resourceId;
    } else {
      throw new RuntimeException("Couldn't resolve theme attribute, you must define it in your theme");
    }

  }
    /**
     * Test mode is shown only when the host has a Clover that reports testing; a null Clover
     * counts as normal mode.
     */
    public static void updateTestModeDisplay(final ActionBar actionBar, final CommonActivity host) {
      updateTestModeDisplay(host, actionBar, host.getClover() != null && host.getClover().isTesting());
    }

    public static void updateTestModeDisplay(final Context context, final ActionBar actionBar, final boolean displayTestMode) {
      if (displayTestMode) {
        actionBar.setBackgroundDrawable(
            (context.getResources().getDrawable(
                R.drawable.testmode)));
      } else {
          // Reads the single requested attribute at index 0 of the styled attributes, restoring
          // the theme's normal action bar background.
          actionBar.setBackgroundDrawable(context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarBackground}).getDrawable(0));
      }
    }
}
