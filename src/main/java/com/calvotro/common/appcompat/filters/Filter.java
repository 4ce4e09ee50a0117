package com.calvotro.common.appcompat.filters;

// Marker base class to group all filters
public abstract class Filter implements Cloneable {
}
