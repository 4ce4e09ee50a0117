/*
 * Holds a list of SupportCodeSeed records in one public field, which stays null until it is
 * assigned after construction.
 */
package com.calvotro.core.api.supportCodeSeed.responses;

import com.calvotro.core.api.supportCodeSeed.SupportCodeSeed;

import java.util.List;

public class SupportCodeSeedsResponse {
  public List<SupportCodeSeed> supportCodeSeeds;          // The provided supportCodeSeeds
	public SupportCodeSeedsResponse() {
		
	}
}
