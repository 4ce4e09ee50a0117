/*
 * Checks when SignatureHelperV3 asks for a signature on screen or a line on paper. The decision is
 * tested from the amount against a 2500 threshold, the card's CVM result, paper tips, the gateway
 * and flag bits. requires fills both tip arguments from one value, so they vary together except in
 * the direct constructor calls.
 */
package com.calvotro.common2.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvotro.sdk.v3.payments.CardEntryType;
import com.calvotro.sdk.v3.payments.CardTransaction;
import com.calvotro.sdk.v3.payments.CvmResult;
import com.calvotro.sdk.v3.payments.Payment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureHelperV3Test {
  private static final long THRESHOLD = 2500;

  private static boolean requires(Payment payment, long amount, CvmResult cvm, boolean tipsOnPaper, boolean usGateway, int flags) {
    return new SignatureHelperV3(payment, amount, cvm, tipsOnPaper, tipsOnPaper, THRESHOLD, usGateway, flags).isRequiresSignature();
  }

  @Test
  public void withoutACvmTheMerchantThresholdAndPaperTipsDecide() {
    // Without a CVM, 2500 needs a signature and 2499 does not, unless tips go on paper.
    assertTrue(requires(null, 2500, null, false, true, 0));
    assertFalse(requires(null, 2499, null, false, true, 0));
    assertTrue(requires(null, 2499, null, true, true, 0));
    // The 0x10 bit turns the signature off even at the threshold, and a negative amount needs
    // none.
    assertFalse("no-signature flag", requires(null, 2500, null, false, true, 0x10));
    assertFalse("a refund", requires(null, -2500, null, false, true, 0));
    // The extra trailing true makes the threshold amount need no signature.
    assertFalse("entry disabled", new SignatureHelperV3(null, 2500, null, false, false, THRESHOLD, true, 0, true).isRequiresSignature());
  }

  @Test
  public void theCardsCvmDecidesExceptContactlessWithoutCvmOnAUsGateway() {
    // A signature CVM requires one even at 100, while PIN requires none even at 5000.
    assertTrue(requires(null, 100, CvmResult.SIGNATURE, false, true, 0));
    assertTrue(requires(null, 100, CvmResult.SIGNATURE_AND_PIN, false, true, 0));
    assertFalse(requires(null, 5000, CvmResult.PIN, false, true, 0));

    Payment tap = new Payment().setCardTransaction(new CardTransaction().setEntryType(CardEntryType.EMV_CONTACTLESS));
    // Contactless without a CVM follows the threshold on a US gateway and needs nothing on any
    // other gateway.
    assertTrue(requires(tap, 5000, CvmResult.NO_CVM_REQUIRED, false, true, 0));
    assertFalse(requires(tap, 100, CvmResult.NO_CVM_REQUIRED, false, true, 0));
    assertFalse(requires(tap, 5000, CvmResult.NO_CVM_REQUIRED, false, false, 0));
  }

  @Test
  public void aPaperSignatureLineNeedsPaperTipsOrTheTipLinesFlag() {
    assertFalse(new SignatureHelperV3(null, 5000, null, false, false, THRESHOLD, true, 0).isRequiresOnPaperSignature());
    // The 0x20 bit, or paper tips alone, gives a paper signature line.
    assertTrue(new SignatureHelperV3(null, 5000, null, false, false, THRESHOLD, true, 0x20).isRequiresOnPaperSignature());
    assertTrue(new SignatureHelperV3(null, 5000, null, true, false, THRESHOLD, true, 0).isRequiresOnPaperSignature());
  }
}
