/*
 * Starts the return-to-merchant activity in portrait and checks that it shows the dialog fragment
 * asking for the device back, found by its simple class name as the tag.
 */
package com.calvotro.common2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvotro.sdk.fragment.ReturnToMerchantDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonActivitySetupTest.TestApplication.class)
public class ReturnToMerchantActivityTest {

  @Test
  @Config(qualifiers = "port")
  public void inPortraitAsksForTheDeviceBack() {
    ReturnToMerchantActivity activity = Robolectric.buildActivity(ReturnToMerchantActivity.class).setup().get();
    // Runs the main looper's pending work, so the fragment transaction posted during setup is done
    // before the lookup.
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(activity.getFragmentManager().findFragmentByTag(ReturnToMerchantDialogFragment.class.getSimpleName()));
  }
}
