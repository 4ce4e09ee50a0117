/*
 * Cuts a View into horizontal strips no taller than maxBitmapHeight and renders each into an
 * RGB_565 bitmap, walking bottom-up when reverse is set and top-down otherwise. One bitmap is
 * reused for full-height strips, so each returned bitmap must be used before next is called again.
 */
package com.calvotro.common2.printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ViewBitmapProvider implements PrinterBitmapProvider  {
  private int top;
  private int bottom;
  private boolean reverse = true;
  private int maxBitmapHeight;
  private Bitmap bitmap = null;
  private View view;

  public ViewBitmapProvider(final View view, final int maxBitmapHeight, final boolean reverse) {
    this.view = view;
    this.maxBitmapHeight = maxBitmapHeight;
    this.reverse = reverse;
    if(reverse) {
      // The view must already be laid out, since its height is read only once here for the reverse
      // walk.
      this.bottom = view.getHeight();
    }
  }

  @Override
  public boolean hasNext() {
    if(reverse) {
      return bottom > 0;
    } else {
      return !(top >= view.getHeight());
    }
  }

  @Override
  public Bitmap next() {
    if (reverse) {
      // E.g. with height 1000 and max 400, the strips are 600–1000, 200–600, then 0–200, after
      // which bottom is -200 and hasNext is false.
      this.top = Math.max(0, bottom - maxBitmapHeight);
      int bitmapHeight = this.bottom - this.top;
      draw(top, bitmapHeight);
      this.bottom -= maxBitmapHeight;
    } else {
      int bitmapHeight = Math.min(view.getHeight() - this.top, maxBitmapHeight);
      draw(top, bitmapHeight);
      this.top += maxBitmapHeight;
    }

    return bitmap;
  }

  private void draw(int top, int bitmapHeight){
    if(bitmap == null || bitmapHeight < maxBitmapHeight) {
      // full-height slices reuse the bitmap; a shorter slice needs a new one
      bitmap = Bitmap.createBitmap(view.getWidth(), bitmapHeight, Bitmap.Config.RGB_565);
    }
    Canvas c = new Canvas(bitmap);
    // Shifting by -top places the strip's first row at the bitmap's top edge.
    c.translate(0, -top);
    view.draw(c);
  }

  @Override
  public void clear() {
    if(bitmap != null) {
      bitmap.recycle();
    }
    bitmap = null;
    view = null;
  }
}
