/*
 * Base dialog fragment for editing a filter of type T: it keeps the filter it was given, plus a
 * clone that the subclass's view edits, and reports the clone to a listener only when the user
 * applies a real change. The three-argument constructor stores the filter and the reset flag in
 * the fragment arguments. After the framework re-creates the fragment through the no-argument
 * constructor, onAttach reads them back. onCreateDialog wraps the subclass's createView and
 * getTitle in an AlertDialog whose apply, cancel and optional reset buttons call applyChanges,
 * cancelChanges and resetToDefaults.
 */
package com.calvotro.common.appcompat.filters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.view.View;

import com.calvotro.common.appcompat.R;
import com.calvotro.common2.CommonFragment;

public abstract class FilterDialogFragment<T extends Filter> extends CommonFragment implements FilterDialogInterface<T> {
  public static final String ARG_FILTER = "filter";
  public static final String ARG_RESET_BTN = "reset";
  /**
   * Decides whether onCreateDialog adds the neutral reset button; when read back from the
   * arguments, a missing key defaults to true.
   */
  protected boolean showResetButton = true;

  protected T initialFilter;
  /**
   * Working copy the dialog edits; it is a clone, so comparing it with initialFilter in
   * applyChanges shows whether anything changed.
   */
  protected T currentFilter;
  /**
   * Set by the constructor, setListener or onAttach, and cleared in onDetach; applyChanges and
   * resetToDefaults both check it before acting.
   */
  @Nullable
  protected FilterDialogInterface.Listener<T> listener;

  /**
   * Used on re-creation; the filter and flag then come from the arguments in onAttach.
   */
  public FilterDialogFragment() {
  }

  public FilterDialogFragment(T initialFilter, boolean showResetButton, @Nullable FilterDialogInterface.Listener<T> listener) {
    this.listener = listener;
    this.initialFilter = initialFilter;
    this.currentFilter = (T) initialFilter.clone();
    this.showResetButton = showResetButton;
    // Fields are lost when the fragment is re-created, but arguments are kept, so the state is
    // copied there.
    saveArguments();
  }

  protected void saveArguments() {
    Bundle b = new Bundle();
    // Only a Parcelable filter can go into a Bundle; any other filter is not saved.
    if (initialFilter != null && initialFilter instanceof Parcelable) {
      b.putParcelable(ARG_FILTER, (Parcelable) initialFilter);
    }
    b.putBoolean(ARG_RESET_BTN, showResetButton);
    setArguments(b);
  }

  @SuppressWarnings("unchecked")
  protected void restoreArguments() {
    Bundle arguments = getArguments();
    if (arguments != null) {
      initialFilter = (T) arguments.getParcelable(ARG_FILTER);
      // The restored filter becomes the new baseline, and a fresh clone is made for editing.
      currentFilter = (T) initialFilter.clone();
      showResetButton = arguments.getBoolean(ARG_RESET_BTN, true);
    }
  }

  @Override
  public void setListener(FilterDialogInterface.Listener<T> listener) {
    this.listener = listener;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A listener set explicitly wins; otherwise a host activity that implements the listener
    // interface is used.
    if (listener == null && activity instanceof FilterDialogInterface.Listener) {
      listener = (FilterDialogInterface.Listener) activity;
    }
    // A non-null filter means the constructor already set the fields, so arguments are read only
    // after re-creation.
    if (initialFilter == null) {
      restoreArguments();
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Dropped so the fragment keeps no reference to a detached activity; the next onAttach can
    // pick one up again.
    listener = null;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View content = createView(getActivity(), savedInstanceState);
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
        .setView(content)
        .setTitle(getTitle())
        .setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            applyChanges();
          }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            cancelChanges();
          }
        });
    if (showResetButton) {
      builder.setNeutralButton(R.string.reset, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          resetToDefaults();
        }
      });
    }
    return builder.create();
  }


  protected void resetToDefaults() {
    if (listener != null) {
      // Resets the working copy and then takes the normal apply path, so the listener hears of it
      // only if the defaults differ from the initial filter.
      currentFilter.resetToDefault();
      applyChanges();
    }
  }

  protected void applyChanges() {
    // Uses Filter.equals, so a filter left unchanged, or edited and then set back, does not notify
    // the listener.
    if (listener != null && !initialFilter.equals(currentFilter)) {
      listener.onFilterChanged(currentFilter);
    }
  }

  /**
   * Does nothing here: the dialog closes on the button press and currentFilter is never reported.
   * Subclasses may override it.
   */
  protected void cancelChanges() {
  }

  /**
   * The view returned here becomes the dialog's content in onCreateDialog.
   */
  protected abstract View createView(Activity context, @Nullable Bundle savedInstanceState);
  protected abstract int getTitle();
}
