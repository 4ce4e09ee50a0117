/*
 * Search view fixed to the plain style: toolbar layout, transparent field background.
 */
package com.calvotro.common.appcompat.views;

import android.content.Context;

public class ToolbarSearchViewPlainStyle extends ToolbarSearchView {
  public ToolbarSearchViewPlainStyle(Context context) {
    super(context, SEARCH_VIEW_STYLE_PLAIN);
  }
}
