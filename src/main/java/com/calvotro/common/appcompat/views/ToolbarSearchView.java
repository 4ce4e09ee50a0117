/*
 * A search field that inflates one of two layouts chosen by a style constant and keeps a close
 * icon, held as the text view's right compound drawable, in step with whether there is text. The
 * style is fixed at construction and read by initViews. The plain style reuses the toolbar layout
 * with a transparent field background. When the field is a CustomAppCompatAutoCompleteTextView,
 * tapping the right drawable clears the text, and the internal watcher then removes the icon.
 */
package com.calvotro.common.appcompat.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.calvotro.common.appcompat.R;

/**
 * Custom search view with a search icon and a close icon. Close icon is enabled by default,
 * Call {@link #setCloseIconEnabled(boolean)} to change.
 */
public class ToolbarSearchView extends RelativeLayout implements ToolbarSearchViewInterface {

  public static final int SEARCH_VIEW_STYLE_TOOLBAR = 1;
  public static final int SEARCH_VIEW_STYLE_SEARCH_BOX = 2;
  public static final int SEARCH_VIEW_STYLE_PLAIN = 3;

  private int mStyle;
  private AutoCompleteTextView autoCompleteTextView;
  private TextWatcher textChangedListener;
  private View searchIconView;

  private boolean closeIconEnabled = true;

// Construction

  public ToolbarSearchView(Context context, AttributeSet attrs, int defStyleAttr, int style) {
    super(context, attrs, defStyleAttr);
    // The style has to be stored before initViews, which reads it to pick the layout.
    mStyle = style;
    initViews(context);
  }

  public ToolbarSearchView(Context context) {
    this(context, SEARCH_VIEW_STYLE_TOOLBAR);
  }

  public ToolbarSearchView(Context context, int style) {
    this(context, null, style);
  }

  public ToolbarSearchView(Context context, AttributeSet attrs, int style) {
    this(context, attrs, 0, style);
  }

// Initialization

  protected void initViews(Context context) {
    int layout = R.layout.toolbar_search_view;
    // SEARCH_VIEW_STYLE_PLAIN and any unknown value fall to default and use the toolbar layout.
    switch (mStyle) {
      case SEARCH_VIEW_STYLE_SEARCH_BOX:
        layout = R.layout.toolbar_search_view_search_box_style;
        break;
      case SEARCH_VIEW_STYLE_TOOLBAR:
      default:
        layout = R.layout.toolbar_search_view;
        break;
    }
    // With attachToRoot true the returned view is this view itself, so the lookups below search
    // the whole hierarchy.
    View layoutView = LayoutInflater.from(context).inflate(layout, this, true);

    if (mStyle == SEARCH_VIEW_STYLE_SEARCH_BOX) {
      CardView cardView = (CardView) layoutView.findViewById(R.id.search_box_card_view);
      LinearLayout.LayoutParams layoutParams;

      // On Lollipop and later the card gets margins equal to its rounded elevation on every side,
      // giving the native shadow room to draw; for example an elevation of 4.6 gives 5 pixel
      // margins. Older versions set the elevation from a dimension resource instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        int elevation = Math.round(cardView.getCardElevation());
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(elevation, elevation, elevation, elevation);
        cardView.setLayoutParams(layoutParams);
      } else {
        cardView.setCardElevation(getResources().getDimension(R.dimen.search_box_card_elevation));
      }
    }

    autoCompleteTextView = (AutoCompleteTextView) layoutView.findViewById(R.id.custom_search_text);
    searchIconView = layoutView.findViewById(R.id.custom_search_icon);
    // Runs once before the watcher is attached so the icon matches any text already in the layout;
    // closeIconEnabled is already true from its initializer.
    updateCloseIconVisibility();
    if (mStyle == SEARCH_VIEW_STYLE_PLAIN) {
      autoCompleteTextView.setBackgroundColor(Color.TRANSPARENT);
    }
    autoCompleteTextView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        updateCloseIconVisibility();
      }
    });
    if (autoCompleteTextView instanceof CustomAppCompatAutoCompleteTextView) {
      ((CustomAppCompatAutoCompleteTextView) autoCompleteTextView)
          .setRightDrawableOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
              // Clearing only non-empty text avoids firing text-change callbacks when there is
              // nothing to remove.
              if (autoCompleteTextView.getText().length() > 0) {
                autoCompleteTextView.setText("");
              }
            }
          });
    }
  }

  /**
   * Get the underlying {@link AutoCompleteTextView} from this {@link ToolbarSearchView}
   *
   * @return the text view
   */
  public AutoCompleteTextView getAutoCompleteTextView() {
    return autoCompleteTextView;
  }

  // Implementation

  @Override
  public void setHint(String hint) {
    autoCompleteTextView.setHint(hint);
  }

  @Override
  public void setTextChangedListener(final TextWatcher textWatcher) {
    // Only the last external watcher stays attached; the internal close-icon watcher is not stored
    // in this field and is never removed.
    if (textChangedListener != null) {
      autoCompleteTextView.removeTextChangedListener(textChangedListener);
    }
    autoCompleteTextView.addTextChangedListener(textWatcher);
    textChangedListener = textWatcher;
  }

  @Override
  public void setQuery(String query) {
    autoCompleteTextView.setText(query);
  }

  @Override
  public String getQuery() {
    return autoCompleteTextView.getText().toString();
  }

  // Public Interface

  public void setSearchIconEnabled(boolean enabled) {
    // GONE also takes the icon's space out of the layout.
    searchIconView.setVisibility(enabled ? VISIBLE : GONE);
  }

  public void setCloseIconEnabled(boolean enabled) {
    closeIconEnabled = enabled;
    updateCloseIconVisibility();
  }

  // Private

  private void updateCloseIconVisibility() {
    boolean hasText = autoCompleteTextView.getText().length() > 0;

    boolean shouldDisplayCloseIcon = closeIconEnabled && hasText;

    // Index 2 of getCompoundDrawables is the right drawable; the drawables are reset only when the
    // shown state differs from the wanted one. For example, with the icon enabled, typing "a" adds
    // it and deleting the last character removes it.
    boolean showingCloseIcon = autoCompleteTextView.getCompoundDrawables()[2] != null;
    if ((showingCloseIcon && !shouldDisplayCloseIcon) ||
      (!showingCloseIcon && shouldDisplayCloseIcon)) {
      // Passing null for left, top and bottom also clears any drawables set on those sides.
      autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
          shouldDisplayCloseIcon ? getResources().getDrawable(R.drawable.ic_menu_close_24dp) : null, null);
    }
  }

}
