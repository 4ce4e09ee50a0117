/*
 * Checks that PaymentRecordWrapper.remainingTaxableAmounts subtracts the refunded taxable amount
 * of each tax rate without changing the record it wraps.
 */
package com.calvotro.common.base;

import static org.junit.Assert.assertEquals;

import com.calvotro.core.api.payments.PaymentRecord;
import com.calvotro.core.api.taxrates.TaxableAmountRate;

import java.util.List;

import org.junit.Test;

public class PaymentRecordWrapperTest {
  @Test
  public void theRemainingTaxableAmountsLeaveThePaymentsOwnAmountsAsTheyAre() {
    PaymentRecord record = new PaymentRecord();
    record.taxableAmounts = List.of(new TaxableAmountRate("T1", "Sales tax", 800000L, 1000L));
    record.taxableAmountRefunds = List.of(new TaxableAmountRate("T1", "Sales tax", 800000L, 400L));
    PaymentRecordWrapper payment = new PaymentRecordWrapper(record);

    // A taxable amount of 1000 less 400 refunded leaves 600; a second call gives 600 again, and
    // the record still holds 1000.
    assertEquals(600L, (long) payment.remainingTaxableAmounts().get(0).taxableAmount);
    assertEquals(600L, (long) payment.remainingTaxableAmounts().get(0).taxableAmount);
    assertEquals(1000L, (long) record.taxableAmounts.get(0).taxableAmount);
  }
}
