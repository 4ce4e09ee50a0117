/*
 * Wraps a list of TipSuggestion entries as a response; createInstance stores the given list
 * reference itself and returns the new object.
 */
package com.calvotro.core.api.tip_suggestions.responses;

import com.calvotro.core.api.tip_suggestions.TipSuggestion;

import java.util.List;

public class TipSuggestionsListResponse {
  public List<TipSuggestion> tips;

  public static TipSuggestionsListResponse createInstance(List<TipSuggestion> tips) {
    TipSuggestionsListResponse response = new TipSuggestionsListResponse();
    response.tips = tips;
    return response;
  }
}
