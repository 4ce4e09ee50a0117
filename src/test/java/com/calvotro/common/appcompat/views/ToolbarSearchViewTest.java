/*
 * Two Robolectric tests of the toolbar search view. The first builds it in the search-box style,
 * lays it out as the activity's content, and checks that typed text reaches both the text watcher
 * and getQuery. The second builds it through the menu item builder, checks that it shows the
 * callback's hint, and checks that typing reaches onQueryChanged once the main looper has moved on
 * by 400 ms.
 */
package com.calvotro.common.appcompat.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.calvotro.common.appcompat.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolbarSearchViewTest {
  /**
   * A resumed activity, so the views added to it can be measured and laid out.
   */
  private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

  @Test
  public void theSearchBoxStyleLaysOutItsCardAndTakesATypedQuery() {
    ToolbarSearchView searchView = new ToolbarSearchView(activity, ToolbarSearchView.SEARCH_VIEW_STYLE_SEARCH_BOX);
    List<String> typed = new ArrayList<>();
    searchView.setTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
      @Override public void afterTextChanged(Editable s) { typed.add(s.toString()); }
    });
    activity.setContentView(searchView);
    // Running the looper lets layout happen, which the card width check depends on.
    shadowOf(Looper.getMainLooper()).idle();

    // A single setText call fires the watcher once, giving one entry in the list.
    searchView.getAutoCompleteTextView().setText("milk");

    assertEquals("[milk]", typed.toString());
    assertEquals("milk", searchView.getQuery());
    // A width above zero shows that the search-box card was measured and laid out.
    assertTrue(searchView.findViewById(R.id.search_box_card_view).getWidth() > 0);
  }

  @Test
  public void theSearchMenuItemShowsTheCallersHintAndReportsTheQueryOnceTypingPauses() {
    List<String> queries = new ArrayList<>();
    ToolbarSearchViewMenuItemBuilder builder = new ToolbarSearchViewMenuItemBuilder(new ToolbarSearchViewMenuItemBuilder.Callback() {
      @Override public String getQueryString() { return ""; }
      @Override public String getHint() { return "Search items"; }
      @Override public void onQueryChanged(String query) { queries.add(query); }
      @Override public Activity getContext() { return activity; }
    });
    // A PopupMenu supplies a real Menu for the builder to add the search item to.
    Menu menu = new PopupMenu(activity, null).getMenu();

    builder.createMenuItem(activity, menu, null);
    ToolbarSearchView searchView = (ToolbarSearchView) menu.findItem(R.id.menu_search).getActionView();
    // The hint comes from the callback's getHint.
    assertEquals("Search items", searchView.getAutoCompleteTextView().getHint().toString());
    searchView.getAutoCompleteTextView().setText("bread");
    // The query is reported only after typing pauses, so the looper is moved on 400 ms instead of
    // just idled.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

    // Exactly one report, for the single edit.
    assertEquals("[bread]", queries.toString());
  }
}
