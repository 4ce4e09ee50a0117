/*
 * Callback receiving an integer status code when setup completes.
 */
package com.calvotro.common2;

public interface OnSetupCompleteListener {
	void onSetupComplete(int statusCode);   
}
