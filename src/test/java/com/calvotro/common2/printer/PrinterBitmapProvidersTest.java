/*
 * Checks the three bitmap providers that printing draws from: slicing a laid-out view, decoding
 * files and handing out a fixed list. Each provider is drained through hasNext and next. clear is
 * then checked to release what the provider held, either deleting its files or recycling its
 * bitmaps.
 */
package com.calvotro.common2.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterBitmapProvidersTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /** A receipt view 40 px wide: 150 px red over 100 px blue, laid out. */
  private View receipt() {
    LinearLayout layout = new LinearLayout(app);
    layout.setOrientation(LinearLayout.VERTICAL);
    View top = new View(app);
    top.setBackgroundColor(Color.RED);
    layout.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
    View bottom = new View(app);
    bottom.setBackgroundColor(Color.BLUE);
    layout.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
    // Measuring and laying out at exactly 40 by 250 gives the view a size to draw at; a view never
    // laid out has none.
    layout.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
    layout.layout(0, 0, 40, 250);
    return layout;
  }

  /** Each slice's height and the colours of its first and last rows. */
  private static List<String> slices(PrinterBitmapProvider provider) {
    List<String> slices = new ArrayList<>();
    while (provider.hasNext()) {
      Bitmap b = provider.next();
      // Each entry reads like "100:red-blue": the height, then the colours of the first and last
      // rows.
      slices.add(b.getHeight() + ":" + name(b.getPixel(0, 0)) + "-" + name(b.getPixel(0, b.getHeight() - 1)));
    }
    return slices;
  }

  private static String name(int pixel) {
    // Any other colour shows as hex, so a blank or shifted slice stands out.
    return pixel == Color.RED ? "red" : pixel == Color.BLUE ? "blue" : Integer.toHexString(pixel);
  }

  @Test
  public void aViewIsCutIntoSlicesTopDownOrBottomUp() {
    // Top-down with height 100: rows 0–99 are red, rows 100–199 run from red into blue at row 150,
    // and the last 50 rows are blue.
    assertEquals(Arrays.asList("100:red-red", "100:red-blue", "50:blue-blue"),
        slices(new ViewBitmapProvider(receipt(), 100, false)));
    // Bottom-up: rows 150–249 come first as blue, then rows 50–149 as red, then the 50 rows left
    // at the top.
    assertEquals(Arrays.asList("100:blue-blue", "100:red-red", "50:red-red"),
        slices(new ViewBitmapProvider(receipt(), 100, true)));
  }

  private void writePng(String name, int width, int color) throws IOException {
    // A solid PNG 8 pixels high, written to the app's private files.
    Bitmap bitmap = Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(color);
    try (FileOutputStream out = app.openFileOutput(name, 0)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  @Test
  public void filesAreDecodedInOrderScaledTowardTheWidthAndDeletedOnClear() throws IOException {
    writePng("wide.png", 1600, Color.RED);
    writePng("narrow.png", 300, Color.BLUE);
    FilesBitmapProvider provider = new FilesBitmapProvider(
        new ArrayList<>(Arrays.asList("wide.png", "narrow.png", "missing.png")), app, 384);

    Bitmap wide = provider.next();
    // 1600 comes out as 400, a quarter, still not below the 384 target; 300 is already below it
    // and is left as is.
    assertEquals(400, wide.getWidth());
    assertEquals(Color.RED, wide.getPixel(0, 0));
    Bitmap narrow = provider.next();
    assertEquals(300, narrow.getWidth());
    assertEquals(Color.BLUE, narrow.getPixel(0, 0));
    // A missing file yields null, after which the provider reports that nothing is left.
    assertNull(provider.next());
    assertFalse(provider.hasNext());

    provider.clear();
    // clear deletes both files it was given, leaving the files directory empty.
    assertArrayEquals(new String[0], app.fileList());
  }

  @Test
  public void aBufferedProviderHandsOutItsSlicesOnceInOrder() {
    Bitmap first = Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565);
    Bitmap second = Bitmap.createBitmap(4, 2, Bitmap.Config.RGB_565);
    StaticPrinterBitmapProvider provider = new StaticPrinterBitmapProvider(
        new StaticPrinterBitmapProvider(new ArrayList<>(Arrays.asList(first, second))));
    assertEquals(first, provider.next());
    assertEquals(second, provider.next());
    assertFalse(provider.hasNext());
    provider.clear();
    // clear recycles both bitmaps.
    assertEquals(true, first.isRecycled() && second.isRecycled());
  }
}
