package com.calvotro.core.api.tip_suggestions;

/**
 * Carries no fields or behavior of its own.
 */
public class TipSuggestion {
}
