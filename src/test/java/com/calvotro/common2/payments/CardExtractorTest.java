package com.calvotro.common2.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.os.Parcel;

import com.calvotro.core.api.payments.PaymentCard;
import com.calvotro.core.external.tlv.emv.Tag;
import com.calvotro.core.external.tlv.emv.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardExtractorTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private static TagCollection whitelisted(String track1, String track2) {
    TagCollection tags = new TagCollection();
    tags.addTag(new Tag(Type.WHITELISTED_TRACK1_DATA, track1.getBytes()));
    tags.addTag(new Tag(Type.WHITELISTED_TRACK2_DATA, track2.getBytes()));
    return tags;
  }

  private PaymentCard extract(TagCollection tags) throws CardExtractor.BuildCardException {
    return new CardExtractor(context, tags, new TxDetails(), "key-1").getPaymentCard();
  }

  @Test
  public void aWhitelistedSwipeGivesAPlainCardThatSurvivesTheParcel() throws Exception {
    TagCollection tags = whitelisted("%B4111111111111111^DOE/JANE^2512101?", ";4111111111111111=2512101?");
    Parcel parcel = Parcel.obtain();
    tags.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    PaymentCard card = extract(TagCollection.CREATOR.createFromParcel(parcel));
    parcel.recycle();

    assertFalse(card.encrypted);
    assertEquals("JANE", card.firstName);
    assertEquals("DOE", card.lastName);
    assertEquals("1225", card.exp);
    assertEquals("1111", card.last4);
    assertEquals("411111", card.first4);
  }

  @Test
  public void controlCharactersAndBytesPastAsciiAreRefused() {
    assertThrows(CardExtractor.NonAsciiTrackDataException.class,
        () -> extract(whitelisted("%B4111111111111111^DOE/JANE^2512101?\u0007", ";4111111111111111=2512101?")));
    assertFalse(CardExtractor.isAsciiPrintable((byte) 0x7F));
    assertFalse(CardExtractor.isAsciiPrintable((byte) 0xC3));
  }
}
