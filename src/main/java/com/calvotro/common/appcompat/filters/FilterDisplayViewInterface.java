package com.calvotro.common.appcompat.filters;

/**
 * A view that can display a filter.
 */

public interface FilterDisplayViewInterface<T extends Filter> {
    /**
     * Change or update the currently displaying filter
     */
    public void displayFilter(T filter);
}
