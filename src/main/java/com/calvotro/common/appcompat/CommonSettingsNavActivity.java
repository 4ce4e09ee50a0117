package com.calvotro.common.appcompat;

import android.os.Bundle;

public abstract class CommonSettingsNavActivity extends CommonNavigationActivity {

	/**
	 * Sets up default action bar (ensures standardization of home screen icon)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the default action bar up indicator
		getSupportActionBar().setHomeAsUpIndicator(ScreenUtils.getActionBarCloseIcon(this));
	}

}
