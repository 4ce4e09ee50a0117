package com.calvotro.common2.printer;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Provides a provider interface that supports iterating over a series of bitmaps
 * from either a PrinterBitmapProvider instance or a buffered collection of bitmaps
 */
public class StaticPrinterBitmapProvider implements PrinterBitmapProvider {
  /**
   * Slices are kept in order and handed out once each. The provider cannot be rewound.
   */
  private ArrayList<Bitmap> bitmaps;
  private int currentIdx = 0;

  /**
   * Drains the source provider eagerly, so every slice is held in memory at once.
   */
  public StaticPrinterBitmapProvider(PrinterBitmapProvider provider) {
    bitmaps = new ArrayList<>();
    while(provider.hasNext()) {
      Bitmap slice = provider.next();
      // A buffered provider's slices are bitmaps of their own and are taken as they are (as is a
      // missing one); other providers may draw their next slice into the bitmap handed out last,
      // so theirs are copied.
      boolean own = slice == null || provider instanceof StaticPrinterBitmapProvider;
      bitmaps.add(own ? slice : slice.copy(slice.getConfig(), false));
    }
  }

  public StaticPrinterBitmapProvider(ArrayList<Bitmap> bitmaps) {
    this.bitmaps = bitmaps;
  }

  @Override
  public boolean hasNext() {
    return bitmaps.size() > 0 && currentIdx  < bitmaps.size();
  }

  @Override
  public Bitmap next() {
    Bitmap bitmap = bitmaps.get(currentIdx);
    currentIdx++;
    return bitmap;
  }

  @Override
  public void clear() {
    for(Bitmap bitmap : bitmaps) {
      bitmap.recycle();
    }
    bitmaps = null;
    currentIdx = 0;
  }
}
