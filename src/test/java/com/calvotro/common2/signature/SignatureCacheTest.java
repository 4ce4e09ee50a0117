/*
 * Checks that a signature cache stores a two-stroke signature under a payment key and returns it
 * both as an object and as a file whose bytes unmarshal to the same points, with null for an
 * unknown key. It also checks how transform and leftAlign move a signature's points into a view.
 * The signature() helper builds the fixture, and points() flattens it to one "x,y x,y" string per
 * stroke so that whole layouts compare as strings.
 */
package com.calvotro.common2.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.calvotro.common2.ParcelableCache;
import com.calvotro.common2.Signature2;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureCacheTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** Two strokes spanning (10,10) to (110,60). */
  private static Signature2 signature() {
    Signature2 signature = new Signature2();
    signature.startStroke(10, 10);
    signature.addToStroke(60, 60);
    signature.startStroke(110, 35);
    return signature;
  }

  /**
   * Each stroke becomes its points joined by spaces; trim drops the trailing space, so a one-point
   * stroke reads "110,35".
   */
  private static List<String> points(Signature2 signature) {
    List<String> points = new ArrayList<>();
    for (Signature2.Stroke stroke : signature.strokes) {
      StringBuilder s = new StringBuilder();
      for (Signature2.Point p : stroke.points) {
        s.append(p.x).append(',').append(p.y).append(' ');
      }
      points.add(s.toString().trim());
    }
    return points;
  }

  @Test
  public void aSignatureIsKeptOnDiskByPaymentAndReadBackWithItsPoints() throws IOException {
    SignatureCache cache = SignatureCache.getInstance(app);
    cache.put("PAYMENT1ABCDE", signature());

    assertEquals(List.of("10,10 60,60", "110,35"), points(cache.get("PAYMENT1ABCDE")));
    // The descriptor is read as a raw file, and try-with-resources closes the stream even if an
    // assertion fails.
    try (FileInputStream in = new FileInputStream(cache.getFileDescriptor("PAYMENT1ABCDE"))) {
      // The form a payment app's signature file has: PaymentDevice reads it so.
      assertEquals(List.of("10,10 60,60", "110,35"),
          points(ParcelableCache.unmarshall(ParcelableCache.readBytes(in), Signature2.CREATOR)));
    }
    // An unknown key gives null from both lookups rather than an exception.
    assertNull(cache.get("PAYMENT2ABCDE"));
    assertNull(cache.getFileDescriptor("PAYMENT2ABCDE"));
  }

  @Test
  public void aSignatureIsScaledToFitAViewCentredAndLeftAligned() {
    Signature2 kept = signature();
    // The strokes span 100 by 50; without expanding, scale stays 1 and the box is centred: x
    // shifts by (200-100)/2-10=40 and y by (200-50)/2-10=65, so 10,10 becomes 50,75.
    kept.transform(200, 200, false);
    assertEquals(List.of("50,75 100,125", "150,100"), points(kept));

    Signature2 expanded = signature();
    // Expanding scales by min(200/100, 200/50)=2, making the box 200 by 100; y then gets
    // (200-100)/2=50, so 60,60 becomes 100,150.
    expanded.transform(200, 200, true);
    assertEquals(List.of("0,50 100,150", "200,100"), points(expanded));

    Signature2 shrunk = signature();
    // Fitting 50 by 100 scales by 0.5 to a 50 by 25 box with y offset 37.5, so y values 37.5, 62.5
    // and 50 round to 38, 63 and 50; x already starts at 0 after leftAlign.
    shrunk.transform(50, 100, false);
    shrunk.leftAlign();
    assertEquals(List.of("0,38 25,63", "50,50"), points(shrunk));
  }
}
