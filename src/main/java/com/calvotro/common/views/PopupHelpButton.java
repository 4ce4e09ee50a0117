/*
 * An image button that opens and closes a PopupHelp in the same Activity. The help view's id comes
 * from the help attribute. The view itself is looked up when the button is attached to a window.
 * Each click flips the button's selected look and toggles the popup together.
 */
package com.calvotro.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calvotro.common.R;

public class PopupHelpButton extends ImageView {

  /**
   * Stays -1 unless the help attribute names a view id.
   */
  private int popupHelpId = -1;
  private PopupHelp popupHelp = null;
  /**
   * Stays in step with the popup's open state only while nothing else toggles that popup.
   */
  private boolean selected = false;

  public PopupHelpButton(Context context) {
    super(context);
    init(context, null);
  }

  public PopupHelpButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public PopupHelpButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    setPadding(getDimenDp(R.dimen.halfPadding), 0, 0, 0);
    setImageResource(R.drawable.help_popup_button);

    // Only buttons inflated with attributes get a click listener, so a button built in code does
    // not react to clicks.
    if (attrs != null) {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PopupHelpButton);
      popupHelpId = a.getResourceId(R.styleable.PopupHelpButton_help, -1);
      setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // toggle selection
          if (popupHelp != null) {
            selected = !selected;
            PopupHelpButton.this.setSelected(selected);
            popupHelp.toggle();
          }
        }
      });
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (! isInEditMode()) {
      // The context must be an Activity or this cast fails. If no view is found, popupHelp stays
      // null and clicks do nothing.
      popupHelp = (PopupHelp) ((Activity) getContext()).findViewById(popupHelpId);
    }
  }

  private int getDimenDp(int id) {
    // Truncates the dimension to an int, multiplies it by the density, then truncates again. For
    // example, 8 at density 1.5 gives 12.
    return (int) ((int) getResources().getDimension(id) * getResources().getDisplayMetrics().density);
  }

}
