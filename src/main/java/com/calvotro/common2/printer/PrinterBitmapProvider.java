/*
 * Iterator-style source of bitmaps for printing, plus a clear operation.
 */
package com.calvotro.common2.printer;

import android.graphics.Bitmap;

public interface PrinterBitmapProvider {
    boolean hasNext();
    Bitmap next();
    void clear();
}
