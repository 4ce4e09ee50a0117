package com.calvotro.common.appcompat.filters;

public interface FilterDialogInterface<T extends Filter> {
    /**
     * Called with the new filter each time it changes through the dialog.
     */
    public static interface Listener<T> {
        public void onFilterChanged(T filter);
    }

    /**
     * Sets the listener for the Filter when it is changed through the Dialog interface
     */
    public void setListener(Listener<T> listener);
}
