/*
 * A PreferenceFragment that adds no behavior of its own.
 */
package com.calvotro.common2;

import android.preference.PreferenceFragment;

public class CommonPreferenceFragment extends PreferenceFragment {
}
