/*
 * Specializes the generic Cache for Bitmaps. Entries are decoded with BitmapFactory on read,
 * compressed with the params' format and quality on write, and weighed in kilobytes by sizeOf.
 */
package com.calvotro.common2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.InputStream;
import java.io.OutputStream;

public class ImageCache extends Cache<Bitmap> {
  private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
  /**
   * JPEG at quality 70 applies unless a caller changes the public fields on ImageCacheParams.
   */
  private static final int DEFAULT_COMPRESS_QUALITY = 70;

  public static class ImageCacheParams extends CacheParams {

    public Bitmap.CompressFormat compressFormat;
    public int compressQuality;

    public  ImageCacheParams() {
      super();
      this.compressFormat = DEFAULT_COMPRESS_FORMAT;
      this.compressQuality = DEFAULT_COMPRESS_QUALITY;
    }

    public ImageCacheParams(Context context, String diskCacheDirectoryName) {
      super(context, diskCacheDirectoryName);
      this.compressFormat = DEFAULT_COMPRESS_FORMAT;
      this.compressQuality = DEFAULT_COMPRESS_QUALITY;

    }

  }

  public ImageCache(ImageCacheParams cacheParams) {
    super(cacheParams);
  }

  @Override
  protected Bitmap read(InputStream in) {
    return BitmapFactory.decodeStream(in);
  }

  @Override
  protected void write(OutputStream out, Bitmap value) {
    // The cast depends on mCacheParams being the ImageCacheParams passed to this class's only
    // constructor.
    value.compress(((ImageCacheParams)mCacheParams).compressFormat, ((ImageCacheParams)mCacheParams).compressQuality, out);
  }

  @Override
  protected int sizeOf(Bitmap bitmap) {
    // Size is in whole kilobytes, rounded down but never below 1: a 500-byte bitmap counts as 1
    // and a 2,097,152-byte one as 2048.
    int bitmapSize = getBitmapSize(bitmap) / 1024;
    return bitmapSize == 0 ? 1 : bitmapSize;
  }

  /**
   * Get the size in bytes of a bitmap.
   * @param bitmap The bitmap to measure
   * @return The bitmap size
   */
  public static int getBitmapSize(Bitmap bitmap) {
    if (bitmap == null) {
      return 0;
    }
    // From KitKat on, getAllocationByteCount reports the whole backing allocation, which can
    // exceed getByteCount when a bitmap reuses a larger buffer.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return bitmap.getAllocationByteCount();
    }
    return bitmap.getByteCount();
  }
}
