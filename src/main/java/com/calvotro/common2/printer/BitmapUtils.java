package com.calvotro.common2.printer;

import android.content.Context;

import com.calvotro.common.analytics.ALog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Bitmaps waiting to print are files in the app's private files directory, named by the callers.
 */
public class BitmapUtils {

  /**
   * Opens the named file, or returns null when it can't be opened.
   */
  public static FileInputStream getBitmapInputStream(Context context, String fileName) {
    try {
      return context.openFileInput(fileName);
    } catch (FileNotFoundException e) {
      ALog.w(BitmapUtils.class, "%s", e);
      // Callers must check for null: a missing file is logged, not thrown.
      return null;
    }
  }

  /**
   * False when no file of that name existed or it could not be removed.
   */
  public static boolean deleteBitmap(Context context, String fileName) {
    return context.deleteFile(fileName);
  }
}
