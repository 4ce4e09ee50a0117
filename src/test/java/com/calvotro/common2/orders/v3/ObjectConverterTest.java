/*
 * Checks the static ObjectConverter methods that move payment data between the v2 core models and
 * the v3 SDK models. Each test converts one way and then back, asserting field by field. Cards are
 * built fresh by swipedCard, so no state passes between tests. Together the tests pin what
 * survives a round trip, what is dropped and what input is refused.
 */
package com.calvotro.common2.orders.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.calvotro.core.api.payments.Payment;
import com.calvotro.core.api.payments.PaymentCard;
import com.calvotro.core.api.terminal.fd40.TransactionData;
import com.calvotro.sdk.v3.pay.PaymentRequestCardDetails;
import com.calvotro.sdk.v3.payments.CardType;
import com.calvotro.sdk.v3.payments.LineItemPayment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObjectConverterTest {

  /**
   * Only the masked tracks, zip and transaction data are set; name, expiry and card digits are
   * left for the converter to derive from the track strings.
   */
  private static PaymentCard swipedCard() {
    PaymentCard card = new PaymentCard();
    card.maskedTrack1 = "%B411111******1111^DOE/JANE^2512101?";
    card.maskedTrack2 = ";411111******1111=2512101?";
    card.zip = "94105";
    card.transactionData = new TransactionData();
    card.transactionData.txResult = TransactionData.TxResult.EMV_GO_ONLINE;
    card.transactionData.amount = 1250L;
    card.transactionData.tipAmount = 200L;
    return card;
  }

  @Test
  public void aV2CardGoesToV3AndBackWithTheDataItsTracksCarry() {
    PaymentRequestCardDetails v3 = ObjectConverter.getV3PaymentCardFromV2(swipedCard());
    assertEquals("JANE", v3.getFirstName());
    assertEquals("DOE", v3.getLastName());
    // The track holds the expiry as "2512" after the name field, and the v3 card is expected to
    // carry it reordered as "1225".
    assertEquals("1225", v3.getExp());
    assertEquals("1111", v3.getLast4());
    // The six leading digits that the mask leaves are expected in the field named first4, as they
    // stand.
    assertEquals("411111", v3.getFirst4());
    assertEquals(CardType.VISA, v3.getCardType());

    // Zip and the transaction result, amount and tip are set only on the v2 card, so their return
    // shows they pass through the v3 object.
    PaymentCard back = ObjectConverter.getV2PaymentCardFromV3(v3);
    assertEquals("JANE", back.firstName);
    assertEquals("1225", back.exp);
    assertEquals("94105", back.zip);
    assertEquals(TransactionData.TxResult.EMV_GO_ONLINE, back.transactionData.txResult);
    assertEquals(Long.valueOf(1250L), back.transactionData.amount);
    assertEquals(Long.valueOf(200L), back.transactionData.tipAmount);
  }

  @Test
  public void lineItemPaymentsKeepTheirSharesButNotTheirBinOnTheWayBack() {
    Payment.LineItem v2 = new Payment.LineItem();
    v2.id = "LINE1";
    // On the scale where 10000000 is a whole line, 5000000 is half of it.
    v2.percentage = 5000000L;
    v2.binName = "seat 1";
    List<LineItemPayment> v3 = ObjectConverter.getV3LineItemPaymentFromV2(Collections.singletonList(v2));
    assertEquals("seat 1", v3.get(0).getBinName());

    Payment.LineItem back = ObjectConverter.getV2LineItemPaymentFromV3(v3).get(0);
    assertEquals("LINE1", back.id);
    assertEquals(Long.valueOf(5000000L), back.percentage);
    // The bin name reaches v3 but is expected to be null after converting back.
    assertNull(back.binName);

    // An empty list and a null list both convert to null, not to an empty list.
    assertNull(ObjectConverter.getV3LineItemPaymentFromV2(new ArrayList<Payment.LineItem>()));
    assertNull(ObjectConverter.getV2LineItemPaymentFromV3(null));
  }

  @Test
  public void anEntryTypeTheV3ModelHasNoNameForIsRefused() {
    com.calvotro.core.api.payments.PaymentRecord.Card v2Card = new com.calvotro.core.api.payments.PaymentRecord.Card();
    // "TAPPED" has no v3 counterpart, and conversion is expected to throw rather than leave the
    // entry type null.
    v2Card.entryType = "TAPPED";
    assertThrows(IllegalArgumentException.class, () -> ObjectConverter.getV3CardTransactionFromV2(v2Card));
  }
}
