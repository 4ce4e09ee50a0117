/*
 * Search view fixed to the search box style with its card layout.
 */
package com.calvotro.common.appcompat.views;

import android.content.Context;

public class ToolbarSearchViewSearchBoxStyle extends ToolbarSearchView {
  public ToolbarSearchViewSearchBoxStyle(Context context) {
    super(context, SEARCH_VIEW_STYLE_SEARCH_BOX);
  }
}
