/*
 * Request body carrying a list of TipSuggestion entries on top of the CoreBaseRequest base.
 */
package com.calvotro.core.api.tip_suggestions.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.tip_suggestions.TipSuggestion;

import java.util.List;

public class TipSuggestionsListRequest extends CoreBaseRequest {
  public List<TipSuggestion> tips;
}
