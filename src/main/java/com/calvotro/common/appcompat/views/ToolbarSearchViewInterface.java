package com.calvotro.common.appcompat.views;

import android.text.TextWatcher;

/**
 * A common API shared by the search views in this package.
 */
public interface ToolbarSearchViewInterface {

  /**
   * Sets the text to display as a hint to the user in the query text field.
   * Shown only when there is no text typed by the user.
   * @param hint
   */
  public void setHint(String hint);

  /**
   * Adds a listener to listen for each text change typed in the Search field.
   * @param textWatcher
   */
  public void setTextChangedListener(final TextWatcher textWatcher);

  /**
   * Sets a query string in the editable field.
   * @param query
   */
  public void setQuery(String query);

  /**
   * Gets the current string in the edit field.
   * @return Current string in edit field.
   */
  public String getQuery();

}
