/*
 * Wraps a BinRanges value in a response object; createInstance stores the given value in the
 * public field and returns the new instance.
 */
package com.calvotro.core.api.terminal.responses;

import com.calvotro.core.api.terminal.BinRanges;

public class BinRangesResponse {
	public BinRanges binRanges;

	public static BinRangesResponse createInstance(BinRanges binRanges) {
		BinRangesResponse response = new BinRangesResponse();
		response.binRanges = binRanges;
		return response;
	}
}
