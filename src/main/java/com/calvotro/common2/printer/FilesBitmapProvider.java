/*
 * Iterates over stored bitmap files and decodes each one downsampled toward a target print width.
 * next passes the previously returned bitmap as the decode target so its memory may be reused, so
 * a caller must be finished with one bitmap before asking for the next. clear drops that reference
 * and deletes every listed file through BitmapUtils.
 */
package com.calvotro.common2.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calvotro.common.analytics.ALog;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FilesBitmapProvider implements PrinterBitmapProvider {
    /**
     * Index of the next file to decode; it starts at 0 and only increases.
     */
    private int currentIdx;
    /**
     * The last decoded bitmap, offered as inBitmap for the next decode.
     */
    private Bitmap bitmap;
    private ArrayList<String> fileNames;
    private Context context;
    private int width;

    public FilesBitmapProvider(ArrayList<String> fileNames, Context context, int width) {
        this.fileNames = fileNames;
        this.context = context;
        this.width = width;
    }

    @Override
    public boolean hasNext() {
        return currentIdx < fileNames.size();
    }

    @Override
    public Bitmap next() {
        // A failed decode returns null, which also clears the reuse target; the index still
        // advances. Calling this past the end throws IndexOutOfBoundsException, so hasNext must be
        // checked first.
        bitmap = decodeSampledBitmapFromFile(context, fileNames.get(currentIdx), width, bitmap);
        currentIdx++;
        return bitmap;
    }

    @Override
    public void clear() {
        bitmap = null;
        for (String fileName : fileNames) {
            BitmapUtils.deleteBitmap(context, fileName);
        }
    }

    /**
     * Decodes in two passes over one stream: a bounds-only pass reads the dimensions, then a full
     * decode runs. The FileChannel is rewound between passes because the first pass consumed the
     * stream.
     */
    private static Bitmap decodeSampledBitmapFromFile(Context context,
                                                      String bitmapFilePath,
                                                      int reqWidth,
                                                      Bitmap inBitmap) {
        FileInputStream bitmapInputStream = BitmapUtils.getBitmapInputStream(context, bitmapFilePath);
        if (bitmapInputStream == null) {
            return null;
        }
        Bitmap result = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Disabling density scaling keeps the decoded size determined only by inSampleSize.
            options.inScaled = false;
            BitmapFactory.decodeStream(bitmapInputStream, null, options);

            options.inSampleSize = calculateInSampleSize(options, reqWidth);
            options.inJustDecodeBounds = false;
            // Reusing the bitmap works only if it can hold the new image; otherwise decoding may
            // throw or return null, and both cases lead to the retry below.
            options.inBitmap = inBitmap;

            try {
                FileChannel channel = bitmapInputStream.getChannel();
                channel.position(0);
                result = BitmapFactory.decodeStream(bitmapInputStream, null, options);
            } catch (IOException e) {
                ALog.w(FilesBitmapProvider.class, "%s", e);
                return null;
            } catch (Exception e) {
                // Without an inBitmap the failure cannot come from reuse, so a retry would not
                // help.
                if (null == inBitmap) {
                    ALog.w(FilesBitmapProvider.class, e, "Image decoding failed");
                    return null;
                } else {
                    result = null;
                }
            }

            // If decoding into inBitmap failed, try again without inBitmap.
            if (result == null) {
                // The retry allocates a fresh bitmap instead of reusing one.
                options.inBitmap = null;

                // Seek the stream back to the beginning before decoding again.
                try {
                    FileChannel channel = bitmapInputStream.getChannel();
                    channel.position(0);
                    result = BitmapFactory.decodeStream(bitmapInputStream, null, options);
                } catch (IOException e) {
                    ALog.w(FilesBitmapProvider.class, e, "Image decoding failed");
                    return null;
                }
            }
        } finally {
            try {
                bitmapInputStream.close();
            } catch (IOException e) {
                ALog.w(FilesBitmapProvider.class, e, "Image closing failed");
            }
        }

        return result;
    }

    /**
     * Returns a power of two. Example: an outWidth of 2000 with reqWidth 384 gives halfWidth 1000;
     * 1000 > 384 raises the size to 2, 500 > 384 raises it to 4, and 250 stops the loop, so the
     * image decodes about 500 wide. A width at or below reqWidth returns 1.
     */
    private static int calculateInSampleSize(final BitmapFactory.Options options,
                                             int reqWidth) {
        // Raw width of image
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (width > reqWidth) {
            final int halfWidth = width / 2;
            // Double the power-of-2 sample size while the sampled half width stays
            // larger than the requested width.
            while ((halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
