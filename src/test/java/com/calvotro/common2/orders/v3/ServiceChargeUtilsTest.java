package com.calvotro.common2.orders.v3;

import static org.junit.Assert.assertEquals;

import com.calvotro.sdk.v3.base.ServiceCharge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceChargeUtilsTest {

  @Test
  public void theChargeIsItsPercentageOfTheSubtotalRoundedHalfUp() {
    // 125000 is 12.5%; 12.5% of 1004 is 125.5.
    ServiceCharge charge = new ServiceCharge().setPercentageDecimal(125000L);
    assertEquals(126L, ServiceChargeUtils.calculateAmount(charge, 1004L));
    assertEquals(0L, ServiceChargeUtils.calculateAmount(null, 1004L));
    assertEquals(0L, ServiceChargeUtils.calculateAmount(new ServiceCharge(), 1004L));
  }
}
