package com.calvotro.common.fragments;

/**
 * Marker interface.
 */
public interface AvocadoType {
}
