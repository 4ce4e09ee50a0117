/*
 * Writes a ScreenView with a custom dimension into an Android Parcel under Robolectric, reads it
 * back through CREATOR, and requires both hits to produce equal maps.
 */
package com.calvotro.ga.lib;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenViewTest {
  @Test
  public void aScreenViewHandedOnInAParcelKeepsItsCustomDimensions() {
    ScreenView hit = new ScreenView();
    hit.trackingId = "UA-1";
    hit.screenName = "Orders";
    hit.customDimensions.add(new CustomDimension(3, "retail"));
    Parcel parcel = Parcel.obtain();
    hit.writeToParcel(parcel, 0);
    // Writing leaves the parcel's position at its end, so it is rewound before createFromParcel
    // reads.
    parcel.setDataPosition(0);

    assertEquals(hit.toMap(), ScreenView.CREATOR.createFromParcel(parcel).toMap());
  }
}
