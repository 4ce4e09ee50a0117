/*
 * Checks that CommonStartActivity, when no merchant is active, shows a merchant picker and
 * launches its target only after a choice is made. The engine's merchant service is replaced by an
 * in-process MerchantService subclass bound to the service intent. Picking an item makes that
 * merchant active and the callback announces it. The activity then calls getLaunchIntent, which
 * TargetStartActivity overrides to record the merchant id it tracks at that moment.
 */
package com.calvotro.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.calvotro.engine.MerchantService;
import com.calvotro.sdk.MerchantApplication;
import com.calvotro.sdk.service.IMerchantManagerCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = MerchantApplication.class)
public class CommonStartActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** Launches a target and notes which merchant the activity tracked at each launch. */
  static class TargetStartActivity extends CommonStartActivity {
    /**
     * One entry per getLaunchIntent call, holding the merchant id tracked at that moment or null,
     * so both the number of launches and their merchant can be asserted.
     */
    final List<String> launchedFor = new ArrayList<>();

    @Override
    protected Intent getLaunchIntent() {
      launchedFor.add(getMerchant() == null ? null : getMerchant().getId());
      return new Intent("com.calvotro.intent.action.TARGET");
    }
  }

  @Test
  public void aMerchantPickedInTheDialogLaunchesTheTargetOnceWithThatMerchantTracked() {
    // The engine's merchant service with two merchants, none active; every merchant has an active
    // employee, and making one active is announced through the callback, as the engine does.
    MerchantService service = new MerchantService() {
      private IMerchantManagerCallback callback;

      @Override public void registerCallback(IMerchantManagerCallback callback) { this.callback = callback; }
      @Override public Bundle getEmployee(String merchantId, String employeeId) {
        Bundle employee = new Bundle();
        employee.putString("employeeId", "E1");
        return employee;
      }

      @Override
      public boolean setActiveMerchantId(String merchantId) {
        // The base call stores the id first, so any lookup made in reaction to the callback
        // already sees the new active merchant.
        super.setActiveMerchantId(merchantId);
        try {
          // The name sent with the change is read from the properties set below, so choosing M2
          // announces "Corner Bistro".
          callback.onActiveChanged(merchantId, getProperties(merchantId).getString("name"));
        } catch (RemoteException e) {
          throw new AssertionError(e);
        }
        return true;
      }
    };
    Bundle cafe = new Bundle();
    cafe.putString("name", "Corner Cafe");
    service.setProperties("M1", cafe);
    Bundle bistro = new Bundle();
    bistro.putString("name", "Corner Bistro");
    service.setProperties("M2", bistro);
    // Any bindService for this action and package now connects to the service object above.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.calvotro.intent.action.MERCHANT_SERVICE").setPackage("com.calvotro.engine"),
        new ComponentName("com.calvotro.engine", "MerchantService"), service);

    TargetStartActivity activity = Robolectric.buildActivity(TargetStartActivity.class).setup().get();
    // Runs the posted work of the bind so the picker dialog exists before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
    // The item is found by its label rather than a fixed position, so the click picks M2 whatever
    // order the picker lists the merchants in.
    shadowOf(picker).clickOnItem(Arrays.asList(shadowOf(picker).getItems()).indexOf("Corner Bistro"));
    shadowOf(Looper.getMainLooper()).idle();

    // Exactly one entry, M2: the target was launched once, and only after the pick made M2 the
    // tracked merchant.
    assertEquals(Arrays.asList("M2"), activity.launchedFor);
    assertEquals("com.calvotro.intent.action.TARGET", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    // No second start is queued, so the target was not launched again.
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
  }
}
