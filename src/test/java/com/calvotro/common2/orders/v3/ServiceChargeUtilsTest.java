/*
 * Checks ServiceChargeUtils in two ways: calculating a charge from its percentage, and reading the
 * merchant's enabled charge through the merchants content provider. The second test sets up two
 * sides that carry the same token. One side is rows stored for the account in the provider. The
 * other is a bound engine MerchantService whose active merchant holds that token. The test then
 * waits for MerchantManager to deliver the merchant before reading.
 */
package com.calvotro.common2.orders.v3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.calvotro.common2.FixedInjector;
import com.calvotro.engine.MerchantService;
import com.calvotro.merchants.MerchantsProvider;
import com.calvotro.provider.MerchantsContract;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.MerchantManager;
import com.calvotro.sdk.v3.base.ServiceCharge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceChargeUtilsTest {

  @Test
  public void theChargeIsItsPercentageOfTheSubtotalRoundedHalfUp() {
    // 125000 is 12.5%; 12.5% of 1004 is 125.5.
    ServiceCharge charge = new ServiceCharge().setPercentageDecimal(125000L);
    // Rounding half up takes 125.5 to 126 rather than 125.
    assertEquals(126L, ServiceChargeUtils.calculateAmount(charge, 1004L));
    // A null charge, or one without a percentage, comes to 0.
    assertEquals(0L, ServiceChargeUtils.calculateAmount(null, 1004L));
    assertEquals(0L, ServiceChargeUtils.calculateAmount(new ServiceCharge(), 1004L));
  }

  @Test
  public void theMerchantsEnabledChargeIsReadFromTheMerchantsProgramByTheMerchantsToken() {
    Application app = RuntimeEnvironment.getApplication();
    // Registers the provider under the authority the content resolver uses, so the inserts below
    // land in it.
    Robolectric.setupContentProvider(MerchantsProvider.class, "com.calvotro.merchants");
    // The rows below are stored under this account, so the account is added first.
    AccountManager.get(app).addAccountExplicitly(FixedInjector.ACCOUNT, null, null);
    ContentValues token = new ContentValues();
    token.put("name", "token");
    token.put("value", "T0K3N");
    app.getContentResolver().insert(MerchantsContract.LocalProperties.contentUriWithAccount(FixedInjector.ACCOUNT), token);
    ContentValues charge = new ContentValues();
    charge.put("id", "SC1");
    charge.put("percentageDecimal", 125000L);
    charge.put("enabled", true);
    app.getContentResolver().insert(MerchantsContract.ServiceCharge.contentUriWithAccount(FixedInjector.ACCOUNT), charge);
    // The engine's merchant service has the same merchant, with its token among its local properties.
    MerchantService service = new MerchantService();
    // "M2" is made active before its local properties are set, so the merchant delivered later is
    // this one.
    service.setActiveMerchantId("M2");
    Bundle local = new Bundle();
    local.putString("token", "T0K3N");
    service.setLocalProperties("M2", local);
    // Maps the service intent to this instance, so MerchantManager's bind reaches it instead of
    // finding nothing.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        new Intent("com.calvotro.intent.action.MERCHANT_SERVICE").setPackage("com.calvotro.engine"),
        new ComponentName("com.calvotro.engine", "MerchantService"), service);
    // An array holds the result because a lambda can only assign through an effectively final
    // reference.
    Merchant[] merchant = new Merchant[1];
    MerchantManager.get(app, manager -> merchant[0] = manager.getActive());
    // The connection and its callback run on the main looper; without idling, merchant[0] stays
    // null.
    shadowOf(Looper.getMainLooper()).idle();

    ServiceCharge read = ServiceChargeUtils.getEnabledServiceCharge(app, merchant[0]);
    assertEquals("SC1", read.getId());
    // The charge read back is 12.5%, giving the same 126 as the first test.
    assertEquals(126L, ServiceChargeUtils.calculateAmount(read, 1004L));
  }
}
